/*
 * One method per log level, each in a plain form and in a form taking a format string with
 * arguments, for whichever implementation AdsLogger writes through.
 */
package unnamed;

/**
 * Where AdsLogger sends its messages, one method per level.
 */
interface Logger {
  void logError(String message);

  void logErrorFormatted(String format, Object... args);

  void logDebug(String message);

  void logDebugFormatted(String format, Object... args);

  void logInfo(String message);

  void logInfoFormatted(String format, Object... args);

  void logWarning(String message);

  void logWarningFormatted(String format, Object... args);
}
