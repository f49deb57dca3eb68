/*
 * Static wrappers around platform calls from newer API levels, each passing its arguments straight
 * to the framework method.
 */
package unnamed;

import android.app.Notification;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.media.AudioFormat.Builder;
import android.media.AudioTrack;
import android.media.MediaCodecInfo.VideoCapabilities;
import android.os.PersistableBundle;
import android.system.ErrnoException;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.widget.RemoteViews;

import java.nio.ByteBuffer;

public final class AndroidApi {
   public static int writeBuffer(AudioTrack track, ByteBuffer buffer, int size) {
      // Non-blocking, so fewer than size bytes may be written.
      return track.write(buffer, size, AudioTrack.WRITE_NON_BLOCKING);
   }

   public static int getWidthAlignment(VideoCapabilities capabilities) {
      return capabilities.getWidthAlignment();
   }

   /**
    * Reads the dropped count from a media metrics bundle; PersistableBundle.getInt gives 0 when
    * the key is absent.
    */
   public static int getDroppedCount(PersistableBundle bundle) {
      return bundle.getInt("android.media.mediaplayer.dropped");
   }

   /**
    * errno holds the raw error number of the failed system call.
    */
   public static int getErrno(ErrnoException exception) {
      return exception.errno;
   }

   /**
    * Returns null when the bundle has no "action" key.
    */
   public static String getAction(PersistableBundle bundle) {
      return bundle.getString("action");
   }

   public static void setHeadsUpContentView(Notification notification, RemoteViews headsUpContentView) {
      notification.headsUpContentView = headsUpContentView;
   }

   public static void startAnimation(AnimatedVectorDrawable drawable) {
      drawable.start();
   }

   public static void setSampleRate(Builder builder, int sampleRate) {
      builder.setSampleRate(sampleRate);
   }

   /**
    * Compatibility mode lets a secure page load some insecure content, such as images, rather than
    * all of it or none.
    */
   public static void setMixedContentAllowed(WebSettings settings) {
      settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
   }

   /**
    * True only for the top-level page load, not for subresources or frames.
    */
   public static boolean isMainFrameRequest(WebResourceRequest request) {
      return request.isForMainFrame();
   }
}
