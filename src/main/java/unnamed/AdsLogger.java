/*
 * Routes log calls at four levels through one static Logger, and lets each call through only when
 * logging is switched on. Every public method first asks isLoggingEnabled, which needs a non-null
 * logger and a true "debug.logging" value from DebugSettings, with debugLoggingEnabled as the
 * fallback. The installed logger is a NoOpLogger. Its formatted variants apply String.format, and
 * its message methods pass the text through splitIntoChunks and loop over the pieces. The
 * formatted entry points hand the format and arguments on unformatted, so formatting happens
 * inside the logger.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class AdsLogger {
  private static Logger logger;
  private static boolean debugLoggingEnabled;

  static {
    // Because this fallback is false, nothing passes the gate unless DebugSettings reports
    // "debug.logging" as true.
    AdsLogger.debugLoggingEnabled = false;
    AdsLogger.logger = new NoOpLogger((byte) 0);
  }

  // Splits the text into pieces of at most 1000 characters.
  static Iterable<String> splitIntoChunks(final String str) {
    final List<String> list = new ArrayList<String>();
    // Null or empty input yields an empty list. For example, a 2500-character string gives chunks
    // of 1000, 1000 and 500 characters, with the last end clamped by Math.min.
    if ((str != null) && (str.length() != 0)) {
      for (int i = 0; i < str.length(); i += 1000) {
        list.add(str.substring(i, Math.min(str.length(), i + 1000)));
      }
    }

    return list;
  }

  public static void logError(final String tag, final String message) {
    if (isLoggingEnabled()) {
      AdsLogger.logger.logError(message);
    }
  }

  public static void logErrorFormatted(final String tag, final String message, final Object... args) {
    if (isLoggingEnabled()) {
      new StringBuilder("AmazonMobileAds ").append(tag);
      AdsLogger.logger.logErrorFormatted(message, args);
    }
  }

  private static boolean isLoggingEnabled() {
    // The setting is read again on every call rather than cached here.
    return (AdsLogger.logger != null) && DebugSettings.getBoolean("debug.logging", AdsLogger.debugLoggingEnabled);
  }

  public static void logDebug(final String tag, final String message) {
    if (isLoggingEnabled()) {
      AdsLogger.logger.logDebug(message);
    }
  }

  public static void logDebugFormatted(final String tag, final String message, final Object... args) {
    if (isLoggingEnabled()) {
      new StringBuilder("AmazonMobileAds ").append(tag);
      AdsLogger.logger.logDebugFormatted(message, args);
    }
  }

  public static void logInfo(final String tag, final String message) {
    if (isLoggingEnabled()) {
      AdsLogger.logger.logInfo(message);
    }
  }

  public static void logInfoFormatted(final String tag, final String message, final Object... args) {
    if (isLoggingEnabled()) {
      new StringBuilder("AmazonMobileAds ").append(tag);
      AdsLogger.logger.logInfoFormatted(message, args);
    }
  }

  public static void logWarning(final String tag, final String message) {
    if (isLoggingEnabled()) {
      AdsLogger.logger.logWarning(message);
    }
  }

  public static void logWarningFormatted(final String tag, final String message, final Object... args) {
    if (isLoggingEnabled()) {
      new StringBuilder("AmazonMobileAds ").append(tag);
      AdsLogger.logger.logWarningFormatted(message, args);
    }
  }

  /**
   * Implements every level of Logger. The byte constructor only delegates to the private one,
   * which lets the outer class create instances.
   */
  static final class NoOpLogger implements Logger {
    private NoOpLogger() {
    }

    NoOpLogger(final byte unused) {
      this();
    }

    @Override
    public final void logError(final String message) {
      final Iterable<String> chunks = splitIntoChunks(message);
      for (final String chunk : chunks) {

      }
    }

    @Override
    public final void logErrorFormatted(final String format, final Object... args) {
      // String.format runs before chunking, so an argument list that does not match the format
      // throws IllegalFormatException from this call.
      final Iterable<String> chunks = splitIntoChunks(String.format(format, args));
      for (final String chunk : chunks) {

      }
    }

    @Override
    public final void logDebug(final String message) {
      final Iterable<String> chunks = splitIntoChunks(message);
      for (final String chunk : chunks) {

      }
    }

    @Override
    public final void logDebugFormatted(final String format, final Object... args) {
      // Formats first and then reuses logDebug, so the chunking for this level happens in one
      // place.
      this.logDebug(String.format(format, args));
    }

    @Override
    public final void logInfo(final String message) {
      final Iterable<String> chunks = splitIntoChunks(message);
      for (final String chunk : chunks) {

      }
    }

    @Override
    public final void logInfoFormatted(final String format, final Object... args) {
      this.logInfo(String.format(format, args));
    }

    @Override
    public final void logWarning(final String message) {
      final Iterable<String> chunks = splitIntoChunks(message);
      for (final String chunk : chunks) {

      }
    }

    @Override
    public final void logWarningFormatted(final String format, final Object... args) {
      this.logWarning(String.format(format, args));
    }
  }
}
