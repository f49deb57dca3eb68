/*
 * Holds per-zone settings; only zoneId is set at construction.
 */
package unnamed;

public final class Zone {
   public boolean enabled;
   public int adCount;
   public int refreshRate;
   public String name;
   public int type;
   public int capacity;
   public String zoneId;

   public Zone(String zoneId) {
      this.zoneId = zoneId;
   }

   public static int checkZoneAvailable(int value) {
      // Checks isControllerSet first, so no Controller is created here; value passes through only
      // while not paused or disabled, otherwise 0 is returned.
      if(AdcCore.isControllerSet() && !AdcCore.getController().paused && !AdcCore.getController().disabled) {
         return value;
      } else {
         Diagnostics.log("The AdColonyZone API is not available while AdColony is disabled.", 0, 0, false);
         return 0;
      }
   }
}
