package unnamed;

final class ClassChecker {
  public static boolean classExists(final String className) {
    boolean b;
    try {
      // A class that is found also has its static initializers run. Only ClassNotFoundException is
      // caught here.
      Class.forName(className);
      b = true;
    } catch (ClassNotFoundException e) {
      b = false;
    }

    return b;
  }
}
