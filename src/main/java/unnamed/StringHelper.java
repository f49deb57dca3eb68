/*
 * Two helpers that accept null: an emptiness check for strings and a whole-stream reader.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Small string helpers for the ad SDK code.
 */
final class StringHelper {
  static boolean isNullOrEmpty(final String s) {
    // A string of spaces is not empty here.
    return (s == null) || (s.length() == 0);
  }

  /**
   * Reads the stream to its end as UTF-8. Returns null when reading fails.
   */
  static String readFully(final InputStream inputStream) {
    // A null stream gives null. The stream is read to its end in 4096-byte chunks but is not
    // closed, so the caller still owns it; on an IOException any partial data is dropped.
    if (inputStream == null) {
      return null;
    }
    final ByteArrayOutputStream out = new ByteArrayOutputStream();
    final byte[] buffer = new byte[4096];
    try {
      int read;
      while ((read = inputStream.read(buffer)) != -1) {
        out.write(buffer, 0, read);
      }
      return out.toString("UTF-8");
    } catch (IOException e) {
      return null;
    }
  }
}
