/*
 * Forwards measurement events to the owner's sink with code 3. It skips events with a null origin,
 * the "crash" origin, or a name in AnalyticsConfig.excludedEvents. Each Bundle it sends carries
 * the name, timestampInMillis and the original params.
 */
package unnamed;

import android.os.Bundle;

import com.google.android.gms.measurement.api.AppMeasurementSdk;

public final class AnalyticsEventListener implements AppMeasurementSdk.OnEventListener {
   public final AnalyticsOwner owner;

   public AnalyticsEventListener(AnalyticsOwner owner) {
      this.owner = owner;
   }

   @Override
   public final void onEvent(String origin, String name, Bundle params, long timestamp) {
      if(origin != null && !origin.equals("crash") && !AnalyticsConfig.excludedEvents.contains(name)) {
         Bundle event = new Bundle();
         event.putString("name", name);
         event.putLong("timestampInMillis", timestamp);
         event.putBundle("params", params);
         ((AnalyticsSink)this.owner.sink).send(3, event);
      }

   }
}
