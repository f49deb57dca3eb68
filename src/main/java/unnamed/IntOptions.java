/*
 * Holds an integer setting with a default value and parses text into it, falling back to the
 * default when parsing fails.
 */
package unnamed;

final class IntOptions {
  public static final class IntOption {
    int defaultValue;
    String logTag;

    String logMessage;

    /**
     * Null or empty text returns defaultValue silently. Text such as "abc" or " 12" also returns
     * defaultValue, and logs a warning only when both logTag and logMessage are set.
     */
    public final int parseOrDefault(final String valueString) {
      int value = this.defaultValue;
      if (!StringHelper.isNullOrEmpty(valueString)) {
        try {
          value = Integer.parseInt(valueString);
        } catch (NumberFormatException e) {
          if ((this.logTag != null) && (this.logMessage != null)) {
            AdsLogger.logWarning(this.logTag, this.logMessage);
          }
        }
      }

      return value;
    }
  }
}
