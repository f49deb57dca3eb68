/*
 * Reads a whole response stream into one string and can log the body through AdsLogger. Logging
 * starts off, and logTag defaults to this class's simple name.
 */
package unnamed;

import java.io.InputStream;

class ResponseReader {
  static final String TAG;

  static {
    TAG = ResponseReader.class.getSimpleName();
  }

  boolean loggingEnabled;
  String logTag;
  final InputStream inputStream;

  ResponseReader(final InputStream inputStream) {
    this.loggingEnabled = false;
    this.logTag = ResponseReader.TAG;
    this.inputStream = inputStream;
  }

  public final String readBody() {
    final String s = StringHelper.readFully(this.inputStream);
    if (this.loggingEnabled) {
      // The log call logs only if AdsLogger's own debug setting is also on.
      AdsLogger.logErrorFormatted(this.logTag, "Response Body: %s", s);
    }

    return s;
  }
}
