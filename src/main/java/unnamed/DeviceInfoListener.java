/*
 * Answers device-info events by posting a task through ThreadUtils, which starts
 * DeviceInfo.InfoTask on the shared AsyncTask thread pool.
 */
package unnamed;

import android.os.AsyncTask;

public final class DeviceInfoListener implements EventListener {
   public final DeviceInfo deviceInfo;

   public DeviceInfoListener(DeviceInfo deviceInfo) {
      this.deviceInfo = deviceInfo;
   }

   @Override
   public final void onEvent(final Event event) {
      ThreadUtils.postTask(new Runnable() {
         @Override
         public final void run() {
            try {
               // A RuntimeException here, such as a rejected execution, or a StackOverflowError is
               // logged and followed by CrashManager.prevent instead of propagating.
               new DeviceInfo.InfoTask(event).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            } catch (RuntimeException e) {
               AdcCore.getController().getLogger().log("Error retrieving device info, disabling AdColony.", 0, 0, true);
               CrashManager.prevent();
            } catch (StackOverflowError e) {
               AdcCore.getController().getLogger().log("StackOverflowError on info AsyncTask execution, disabling AdColony", 0, 0, true);
               CrashManager.prevent();
            }

         }
      });
   }
}
