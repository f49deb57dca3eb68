/*
 * Applies low-profile system UI to the shared root view, but only if the view exists, the mode is
 * enabled and visible is still false.
 */
package unnamed;

import android.view.View;

public final class ImmersiveModeTask implements Runnable {
   @Override
   public final void run() {
      View view = ImmersiveModeListener.rootView;
      if(view != null && ImmersiveModeListener.enabled && !ImmersiveModeListener.visible) {
         view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
      }

   }
}
