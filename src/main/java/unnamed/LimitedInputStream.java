/*
 * Exposes a window of a file stream. The constructor skips offset bytes, and then reads, available
 * and skip are capped by remaining, which starts at limit. When remaining reaches zero, reads
 * report end of stream even if the file holds more data; close closes the wrapped stream.
 */
package unnamed;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class LimitedInputStream extends InputStream {
   public final InputStream source;
   public int remaining;

   public LimitedInputStream(FileInputStream source, int offset, int limit) throws IOException {
      this.source = source;

      // skip may move fewer bytes than asked, so this loops until the whole offset is used up.
      while(offset > 0) {
         offset = offset - (int)source.skip(offset);
      }

      this.remaining = limit;
   }

   @Override
   public final int available() throws IOException {
      int available = this.source.available();
      // Never reports more bytes than the window still allows.
      if(available > this.remaining) {
         available = this.remaining;
      }

      return available;
   }

   @Override
   public final void close() throws IOException {
      this.source.close();
   }

   @Override
   public final int read() throws IOException {
      int result;
      if(this.remaining == 0) {
         result = -1;
      } else {
         --this.remaining;
         result = this.source.read();
      }

      return result;
   }

   @Override
   public final int read(byte[] buffer) throws IOException {
      return this.read(buffer, 0, buffer.length);
   }

   @Override
   public final int read(byte[] buffer, int offset, int length) throws IOException {
      int read;
      if(this.remaining == 0) {
         read = -1;
      } else {
         // Clamps the request so a read cannot cross the window; for example, with 5 remaining, a
         // 100-byte read asks the source for at most 5.
         if(length > this.remaining) {
            length = this.remaining;
         }

         read = this.source.read(buffer, offset, length);
         if(read != -1) {
            this.remaining -= read;
         }
      }

      return read;
   }

   @Override
   public final long skip(long count) throws IOException {
      // Caps count at Integer.MAX_VALUE and at remaining, then skips on the source in a loop; with
      // 10 remaining, skip(25) returns 10 and leaves 0.
      int toSkip = (int)Math.min(count, Integer.MAX_VALUE);
      if(toSkip <= 0) {
         count = 0L;
      } else {
         if(toSkip > this.remaining) {
            toSkip = this.remaining;
         }

         this.remaining -= toSkip;
         count = toSkip;

         while(toSkip > 0) {
            toSkip = toSkip - (int)this.source.skip(toSkip);
         }
      }

      return count;
   }
}
