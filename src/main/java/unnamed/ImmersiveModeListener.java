/*
 * Tracks system UI visibility in static state shared with ImmersiveModeTask. A change to 0 clears
 * visible and, when enabled, schedules the task 6000 ms later on the current thread's Looper. Any
 * other value sets visible.
 */
package unnamed;

import android.annotation.TargetApi;
import android.os.Handler;
import android.view.View;

@TargetApi(14)
public final class ImmersiveModeListener implements View.OnSystemUiVisibilityChangeListener {
   public static boolean enabled;
   public static View rootView;
   public static boolean visible;

   @Override
   public final void onSystemUiVisibilityChange(int visibility) {
      // 0 means the system bars are shown again; hide them after a delay
      if(visibility == 0) {
         visible = false;
         if(enabled) {
            ImmersiveModeTask task = new ImmersiveModeTask();
            (new Handler()).postDelayed(task, 6000L);
         }
      } else {
         visible = true;
      }

   }
}
