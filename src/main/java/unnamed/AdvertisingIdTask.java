/*
 * Looks up the advertising id off the UI thread. Back on the UI thread, it stores that id, or the
 * Android id as a fallback, in the request's DeviceInfo. It then starts an HttpFetchTask that
 * reports back to the same AdRequest. request must be set before execute. onPostExecute reads the
 * id back through controller.task rather than this, so that field is expected to refer to this
 * task.
 */
package unnamed;

import android.os.AsyncTask;
import android.provider.Settings;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

/**
 * <p>
 * Task for getting advertising id. Must run on separate thread.
 *
 */
public final class AdvertisingIdTask extends AsyncTask<Void, Void, Void> {

    public AdRequest request;

    /**
     * Stays null until the background lookup succeeds; null is what selects the Android id
     * fallback.
     */
    public String advertisingId;
    public boolean limitAdTracking;


    @Override
    protected Void doInBackground(Void... params) {
        try {
            AdvertisingIdClient.Info idInfo = null;
            idInfo = AdvertisingIdClient.getAdvertisingIdInfo(
                request.host.getActivity());
            // If the lookup throws, advertisingId stays null and limitAdTracking stays false.
            advertisingId = idInfo.getId();
            limitAdTracking = idInfo.isLimitAdTrackingEnabled();
        } catch (Exception e) {
            e.printStackTrace();
            // Ignore exception.
        }
        return null;
    }


    @Override
    protected void onPostExecute(Void result) {
        AdRequest controller = this.request;
        // Pass advertising id or Android id to the device info, then fetch the ad.
        try {
            String id = controller.task.advertisingId;
            // With no advertising id, only deviceId is filled, and gaid and doNotTrack keep their
            // previous values.
            if (id == null) {
                String androidId = Settings.Secure.getString(
                    controller.host.getActivity().getContentResolver(), "android_id");
                controller.getDeviceInfo().deviceId = androidId;
            } else {
                controller.getDeviceInfo().gaid = id;
                controller.getDeviceInfo().doNotTrack = controller.task.limitAdTracking;
            }
            // The callback is wired before execute, so the fetch outcome reaches onFetchComplete
            // or onFetchFailed on the request.
            controller.fetchTask = new HttpFetchTask();
            controller.fetchTask.url = controller.buildAdUrl();
            controller.fetchTask.callback = controller;
            controller.fetchTask.execute(new Void[0]);
        } catch (Exception e) {
            // No ad fetch starts, so the controller is told the fetch failed.
            controller.onFetchFailed();
        }
    }

}
