/*
 * A process-wide holder created lazily by getInstance with a fresh AdcCore and FeatureFlags;
 * AdcCore.init later fills viewController, and volume starts at zero.
 */
package unnamed;

public final class AdcManager implements Lifecycle {
   public static AdcManager instance;
   public ViewController viewController;
   public SessionManager sessionManager;
   public final AdcCore core;
   public final FeatureFlags config;
   public float volume = 0.0F;

   public AdcManager(AdcCore core, FeatureFlags config) {
      this.core = core;
      this.config = config;
   }

   public static AdcManager getInstance() {
      if(instance == null) {
         FeatureFlags flags = new FeatureFlags();
         AdcCore core = new AdcCore();
         instance = new AdcManager(core, flags);
      }

      return instance;
   }
}
