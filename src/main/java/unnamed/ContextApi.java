/*
 * Two static wrappers: one sets stable insets on a WindowInsets builder, and the other binds a
 * service whose callbacks run on the given executor.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Insets;
import android.view.WindowInsets.Builder;

import java.util.concurrent.Executor;

public final class ContextApi {
   public static void setStableInsets(Builder builder, Insets insets) {
      builder.setStableInsets(insets);
   }

   /**
    * Reorders the arguments into the platform's order: intent, flags, executor, connection.
    */
   public static boolean bindServiceCompat(Context context, Intent intent, ServiceConnection connection, int flags, Executor executor) {
      return context.bindService(intent, flags, executor, connection);
   }
}
