/*
 * Reports whether a class with the given name loads, returning false rather than throwing
 * ClassNotFoundException.
 */
package unnamed;

final class ClassChecker {
  public static boolean classExists(final String className) {
    try {
      Class.forName(className);
      return true;
    } catch (ClassNotFoundException e) {
      return false;
    }
  }
}
