/*
 * Reads one boolean switch from the JVM system properties, giving the caller's default when the
 * property is absent.
 */
package unnamed;

/**
 * Debug switches of the ad SDK code, read from system properties: "debug.logging=true" turns on
 * AdsLogger. A switch that is not set gives the default.
 */
final class DebugSettings {
  static boolean getBoolean(final String key, final boolean defaultValue) {
    final String value = System.getProperty(key);
    // Only a present value is parsed: "TRUE " gives true, while "yes" gives false, not the
    // default.
    return (value == null) ? defaultValue : Boolean.parseBoolean(value.trim());
  }
}
