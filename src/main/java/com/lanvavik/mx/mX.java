/*
 * Static ad mediation that fronts a list of ad adapters and answers "can an ad show now" and "show
 * one" requests by ad type. Init fills the adapter array in a fixed order, deletes leftover cache
 * and preference files, derives a geo tier from the SIM country and initializes the adapters on
 * the UI thread. The CanShow and Show methods share the timestamps lastVideoTime,
 * lastInterstitialTime, lastCurrencyTime and lastShowTime with notifyEvent, which also forwards
 * events to native code. Shows add to revenue totals that Terminate writes to settings once, and
 * the lucky-dip methods build points whose award toasts wait in pendingAward until
 * NotifyAwardComplete. Before Init runs, adapterCount is 0, so every adapter loop finds nothing.
 */
package com.lanvavik.mx;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.lanvavik.ix.iXActivity;

import java.io.File;
import java.util.Locale;

import unnamed.Analytics;
import unnamed.AdAdapter;
import unnamed.AudioControl;
import unnamed.BoostManager;
import unnamed.CohortStats;
import unnamed.DialogHelper;
import unnamed.GameSettings;
import unnamed.NetworkStatus;
import unnamed.RemoteConfig;
import unnamed.ToastQueue;
import unnamed.AppUtils;

public class mX {

  /**
   * Set by Init from iXActivity.m_Activity and used for runOnUiThread and for locating app
   * directories.
   */
  static iXActivity activity = null;
  /**
   * Set by the constructor; none of the static methods here read it.
   */
  public static mX instance = null;
  
  private static RemoteConfig settings = null;
  /**
   * Init returns early once this is true; Terminate uses terminated the same way, so the revenue
   * flush runs at most once.
   */
  private static boolean initialized = false;
  private static boolean terminated = false;
  private static boolean pendingFlag = false;
  
  /**
   * Allocated with 24 slots in Init. addAdapter stores only non-null, enabled adapters, packed
   * from index 0, so entries 0..adapterCount-1 are non-null.
   */
  static AdAdapter[] adapters = null;
  private static int adapterCount = 0;
  
  /**
   * Minimum gaps in milliseconds: 150 s between videos and 49 s between interstitials. Init
   * doubles the interstitial gap to 98 s for users who fail its install-time check.
   */
  public static int videoIntervalMs = 150000;
  public static int interstitialIntervalMs = 49000;
  /**
   * Written only by notifyEvent; ShowVideoOrInterstitial refuses for 1000 ms after it.
   */
  private static long lastShowTime = 0;
  
  /**
   * SystemClock.elapsedRealtime values; 0 until first set, and Pause puts lastVideoTime back to 0.
   */
  private static long lastVideoTime = 0;
  private static long lastInterstitialTime = 0;
  private static long lastCurrencyTime = 0;
  /**
   * The mask from the most recent notifyEvent call.
   */
  public static int lastEventType = 0;
  
  /**
   * Lower-case SIM country ISO code set in Init; geoTier is 1, 2 or 3 after Init.
   */
  private static String countryCode = "";
  private static int geoTier = 0;
  
  private static IMXBalancePlugin balancePlugin = null;
  /**
   * Toast runnable built by rollLuckyDip; NotifyAwardComplete posts it to the UI thread and clears
   * it.
   */
  private static Runnable pendingAward = null;
  /**
   * Set by NotifyAdFree; isAdFree checks it before its cached answer, so it wins even after the
   * cache is filled.
   */
  private static boolean adFreeOwned = false;
    
  /**
   * Price sum and show count since the last Terminate, added to by recordRevenue.
   */
  private static int revenueTotal = 0;
  private static int revenueCount = 0;
  private static boolean geoChecked = false;
  private static boolean adFreeCached = false;
  private static boolean adFreeChecked = false;
  /**
   * Output of selectBestVideoAdapter (chosen ad type and its price), read right afterwards by
   * ShowVideoOrInterstitial.
   */
  private static int lastPreferredType = 1;
  private static int lastValue = 0;
  private static int unusedCount = 0;
  
  public mX() {
    instance = this;      
  }

  public static void AnalyticsEvent(String system, String name) {
    AnalyticsEvent(system, name, null, 0);
  }

  public static void AnalyticsEvent(String system, String name, long value) {
    AnalyticsEvent(system, name, null, value);
  }

  public static void AnalyticsEvent(String system, String name, String subName) {
    AnalyticsEvent(system, name, subName, 0);
  }

  /**
   * The event label is "system - name", with " - subName" appended only when subName is non-null;
   * the other overloads pass null and 0 for the missing parts.
   */
  public static void AnalyticsEvent(String system, String name, String subName, long value) {
    if (subName != null)
      Analytics.logEvent("mX", system + " - " + name + " - " + subName, system, value);
    else
      Analytics.logEvent("mX", system + " - " + name, system, value);
  }

  /**
   * Channels 0, 2 and 3 share the video-or-interstitial check, channel 7 is an interstitial with a
   * 3000 minimum price, and any unlisted channel returns 1.
   */
  public static int CanShow(int channel) {
    switch (channel) {
      case 0:  // fall-through
      case 2:  // fall-through
      case 3:  return CanShowVideoOrInterstitial("");
      case 1:  return CanShowInterstitial("", 0);
      case 4:  return CanShowForCurrency("");
      case 5:  return CanShowMoreGames();
      case 7:  return CanShowInterstitial("", 3000);
    }

    return 1;
  }
  
  /**
   * Unlike the other checks, this one ignores isAdFree and returns only 0 or 1.
   */
  public static int CanShowForCurrency(String tag) {
    // Enforce a minimum 100 ms period after a currency ad.
    int AD_IMMEDIATE_LIMIT = 100;
    if (AppUtils.elapsedSince(lastCurrencyTime) < AD_IMMEDIATE_LIMIT)
      return 0;

    int score = hasAvailableAdapter(4, tag);
    if (score > 0)
      return score;

    return 0;
  }
  
  /**
   * Returns 0 when ad-free, inside the interstitial gap or within 100 ms of a currency ad;
   * otherwise 1 when an adapter can fill, or 2 in place of 0 when IsPlayingFair is false.
   */
  public static int CanShowInterstitial(String tag, int minPrice) {      
    if (isAdFree())
      return 0;

    if (AppUtils.elapsedSince(lastInterstitialTime) < interstitialIntervalMs)
      return 0;

    int AD_IMMEDIATE_LIMIT = 100;
    if (AppUtils.elapsedSince(lastCurrencyTime) < AD_IMMEDIATE_LIMIT)
      return 0;

    // The first adapter with a fill answer (and a price of at least minPrice, or ad type 1) decides the result.
    for (int i = 0; i < adapterCount; i++) {        
      // An adapter answering 0 is skipped. For example, with minPrice 3000, an adapter of ad type
      // 0 priced 2500 is passed over even if it has fill, and the loop moves on to the next one.
      if (adapters[i] != null) {
        int score = adapters[i].getAvailability(1, tag);
        if (score != 0) {
          if (adapters[i].getPrice(1) >= minPrice) {
            // A positive availability means 1; a negative one still ends the search, giving 0 or
            // the fallback 2.
            return score > 0 ? 1 : (IsPlayingFair() ? 0 : 2);
          }
          else if (adapters[i].getAdType() == 1)
            return score > 0 ? 1 : (IsPlayingFair() ? 0 : 2);
        }
      }
    }

    return IsPlayingFair() ? 0 : 2;
  }
  
  /**
   * No null check is needed because of the packing rule on adapters; returns 1 on the first
   * adapter with type-5 fill.
   */
  public static int CanShowMoreGames() {
    for (int i = 0; i < adapterCount; i++) {
      if (adapters[i].getAvailability(5, null) > 0)
        return 1;
    }

    return 0;
  }
  
  /**
   * Checks ad-free, the 150 s video gap and the 100 ms currency gap, then any type-3 fill. A miss
   * returns 2 when IsPlayingFair is false, else 0.
   */
  public static int CanShowVideoOrInterstitial(String tag) {
    if (isAdFree())
      return 0;

    if (AppUtils.elapsedSince(lastVideoTime) < videoIntervalMs)
      return 0;
    
    int AD_IMMEDIATE_LIMIT = 100;
    if (AppUtils.elapsedSince(lastCurrencyTime) < AD_IMMEDIATE_LIMIT)
      return 0;
    
    int score = hasAvailableAdapter(3, tag);
    if (score > 0)
      return score;
    
    if (!IsPlayingFair()) {
      return 2;
    }
      
    return 0;
  }
  
  /**
   * Only moneyProp 1 is handled: it returns the first positive type-4 availability value itself,
   * not a flag. Any other prop, or no positive value, gives 0.
   */
  public static int GetProp(int moneyProp) {
    switch (moneyProp) {
    case 1:
      for (int i = 0; i < adapterCount; i++) {
        int bal = adapters[i].getAvailability(4, "");
        if (bal > 0)
          return bal;
      }
      break;
    }
    
    return 0;
  }
  
  public static void HideAll() {
  }
  
  /**
   * The whole body sits in one try. An exception before the last line leaves initialized false, so
   * a later call runs Init again.
   */
  public static void Init() {
    // We only actually initialize once.
    try {
      if (initialized)
        return;
      
      activity = iXActivity.m_Activity;
      settings = new RemoteConfig();
      // 24 slots; Init passes 14 entries to addAdapter, two of them null, so the array does not
      // overflow.
      adapters = new AdAdapter[24];

      // Clear stale ad SDK caches and preference files.
      try { 
        AppUtils.deleteRecursively(new File(Environment.getExternalStorageDirectory(), "UnityAdsVideoCache"));      
      }
      catch (Exception e) {
      }
      
      try {
        AppUtils.deleteRecursively(new File(activity.getFilesDir(), ".mmsyscache"));
      }
      catch (Exception e) {
      }
      
      File dataFolder = null;
      
      try {
        dataFolder = new File(Environment.getExternalStorageDirectory(), "data");
        AppUtils.deleteRecursively(new File(dataFolder, "kiwi_xpromo_image_cache"));
      }
      catch (Exception e) {
      }
      
      // dataFolder stays null only if building the external storage path threw above.
      try {
        if (dataFolder != null)
          AppUtils.deleteRecursively(new File(dataFolder, "kiwi_xpromo_img_cache"));
      }
      catch (Exception e) {
      }

      try {
        AppUtils.deleteRecursively(activity.getDir("playhaven.cache", Context.MODE_PRIVATE));
      }
      catch (Exception e) {
      }

      try {
        // The parent of getFilesDir is the app's data directory, so this reaches its shared_prefs
        // sibling; the next block reaches its cache sibling the same way.
        File dir = activity.getFilesDir();
        if (dir != null)
          dir = new File(dir, "..");
        
        if (dir != null)
          dir = new File(dir, "shared_prefs");
        
        if (dir != null) {
          AppUtils.deleteRecursively(new File(dir, "IMAdTrackerStatusUpload.xml"));
          AppUtils.deleteRecursively(new File(dir, "Kontagent.xml"));
          AppUtils.deleteRecursively(new File(dir, "MillennialMediaSettings.xml"));
          AppUtils.deleteRecursively(new File(dir, "VUNGLE_PUB_APP_INFO.xml"));
          AppUtils.deleteRecursively(new File(dir, "com.playhaven.android.PlayHaven.xml"));
          AppUtils.deleteRecursively(new File(dir, "impref.xml"));
          AppUtils.deleteRecursively(new File(dir, "inmobiAppAnalyticsAppId.xml"));
          AppUtils.deleteRecursively(new File(dir, "inmobiAppAnalyticsSession.xml"));
        }
      }
      catch (Exception e) {
      }
      
      try {
        File dir = activity.getFilesDir();
        if (dir != null)
          dir = new File(dir, "..");
        
        if (dir != null)
          dir = new File(dir, "cache");
        
        if (dir != null) {
          AppUtils.deleteRecursively(new File(dir, "inmobi.cache"));
          AppUtils.deleteRecursively(new File(dir, "inmobi.cache.data.events.number.apiStats"));
          AppUtils.deleteRecursively(new File(dir, "inmobi.cache.data.events.number.iat"));
          AppUtils.deleteRecursively(new File(dir, "inmobi.cache.data.events.number.network"));
          AppUtils.deleteRecursively(new File(dir, "inmobi.cache.data.events.timestamp.apiStats"));
          AppUtils.deleteRecursively(new File(dir, "inmobi.cache.data.events.timestamp.iat"));
          AppUtils.deleteRecursively(new File(dir, "inmobi.cache.data.events.timestamp.network"));
        }
      }
      catch (Exception e) {
      }
                
      if (geoChecked == false) {
        geoChecked = true;
      }
               
      // Derive the geo tier from the SIM country.
      countryCode = ((TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE)).getSimCountryIso().toLowerCase(Locale.ROOT);
      String country = countryCode.toUpperCase(Locale.ROOT); 
      // The three blocks run in order and a later match overwrites an earlier one.
      geoTier = 3;
      if (country.equals("US") || country.equals("UK") || country.equals("GB") || country.equals("AU") || 
          country.equals("NO") || country.equals("NZ") || country.equals("DE") || country.equals("CA"))
          geoTier = 1;
      if (country.equals("AE") || country.equals("AT") || country.equals("BE") || country.equals("CH") ||
          country.equals("DK") || country.equals("EE") || country.equals("ES") || country.equals("FI") ||
          country.equals("FR") || country.equals("HK") || country.equals("HU") || country.equals("IE") ||
          country.equals("IL") || country.equals("IS") || country.equals("IT") || country.equals("IM") ||
          country.equals("JP") || country.equals("KW") || country.equals("NG") || country.equals("NL") ||
          country.equals("PL") || country.equals("PR") || country.equals("PT") || country.equals("IT") ||
          country.equals("SE") || country.equals("SG") || country.equals("SV") || country.equals("ZA"))
          geoTier = 2;
      if (country.equals("GR") || country.equals("BR") || country.equals("LI"))
          geoTier = 3;
      
      if (countryCode != null)
        RemoteConfig.pushDataLayer("geo", countryCode);
      // When neither condition holds, the left shift doubles the interval: 49000 becomes 98000.
      if (GameSettings.getInstallTime() > 3 || GameSettings.isReturningUser() == true)
        ;
      else
        interstitialIntervalMs = interstitialIntervalMs << 1;
      
      // Order sets priority: selectAdapter and selectBestVideoAdapter replace a candidate only on
      // a strictly better price, so on ties the earlier index wins. Null and disabled entries are
      // dropped, so array indices do not match this list.
      addAdapter(new mXMobFox());
      addAdapter(new mXMoPub());
      addAdapter(new mXFlurry());
      addAdapter(new mXBrightRoll());
      addAdapter(new mXAmazon());
      addAdapter(new mXAdColony());
      addAdapter(null);
      addAdapter(new mXAdmob());
      addAdapter(new mXInMobi());
      addAdapter(null);
      addAdapter(new mXCrossUpsell(true));
      addAdapter(new mXTapjoy());
      addAdapter(new mXCrossUpsell(false));
      addAdapter(new mXFB());
  
      // Adapters are initialized on the UI thread after Init returns; one adapter throwing stops
      // init for every adapter after it.
      activity.runOnUiThread(new Runnable() {
        public final void run() {
          try {
            for (int i = 0; i < adapterCount; i++)
              adapters[i].init();
          }
          catch (Exception e) {
          }
        }
      });
      
      initialized = true;
    }
    catch (Exception e) {
    }
  }
  
  /**
   * The first clause already needs a cohort pass or a connection, and either of those also
   * satisfies the second clause. So the result equals passesCohortThreshold() || isConnected(),
   * and airplane mode on its own never changes it.
   */
  public static boolean IsPlayingFair() {
    // Whether the current device and cohort are suitable for interstitial fallback.
    return ((CohortStats.passesCohortThreshold() || NetworkStatus.isConnected()) && (!NetworkStatus.isAirplaneModeOn() || NetworkStatus.isConnected() || CohortStats.passesCohortThreshold()));  
  }
  
  public static void NotifyAdFree() {
    adFreeOwned = true;    
  }

  /**
   * result and amount are ignored; the stored award runs at most once because it is cleared right
   * after posting.
   */
  public static void NotifyAwardComplete(int result, int amount) {
    if (pendingAward != null)
      activity.runOnUiThread(pendingAward);
    pendingAward = null;
  }
  
  public static void NotifyBalance(int balance) {     
    // Balance updates use native type 2; notifyEvent uses type 1.
    jniNotifyValue(2, 0, balance);
  }
  
  public static void Pause() {
    // Reset the video interval so a video may be shown right after resuming.
    lastVideoTime = 0;

    for (int i = 0; i < adapterCount; i++) {      
      adapters[i].pause();
    }
  }
  
  public static void RegisterBalancePlugin(IMXBalancePlugin plugin) {
    balancePlugin = plugin;
  }
  
  /**
   * Returns 0 when no plugin has been registered; getBalance and SpendBalance follow the same
   * rule.
   */
  public static int RequestBalance() {
    return balancePlugin != null ? balancePlugin.getBalance() : 0;
  }

  /**
   * Returns 0 whether or not the app is ad-free.
   */
  public static int RequestCache(int mxType, String tag) {
    if (isAdFree())
      return 0;
    
    return 0;
  }
  
  public static void RequestDontUnMute() {
    AudioControl.disableUnmute();
  }

  public static void Resume() {            
    for (int i = 0; i < adapterCount; i++)
      adapters[i].resume();
  }
  
  /**
   * Every type except 3 is logged. Types 2 and 3 behave like 0, and type 7 is an interstitial with
   * a 3000 minimum price.
   */
  public static int Show(int mxType, String tag) {     
    if (mxType != 3)
      Analytics.logEvent("mX", "Show", String.valueOf(mxType));
    
    switch (mxType) {
      case 0:
        return ShowVideoOrInterstitial(tag, null); 
      
      case 1:
        return ShowInterstitial(tag, null, 0);
        
      case 2:
      case 3:
        return ShowVideoOrInterstitial(tag, null);
        
      case 4:
        return ShowForCurrency(tag, null);
        
      case 5:
        // More games
        for (int i = 0; i < adapterCount; i++) {
          // Returns 1 as soon as the show is posted to the UI thread; an exception in showAd is
          // swallowed there and does not change the result.
          if (adapters[i].getAvailability(5, null) > 0) {
            final int at = i;
            activity.runOnUiThread(new Runnable() { public final void run() { try { adapters[at].showAd(5, null, null); } catch (Exception e) { } } });
            Analytics.logEvent("mX", "More Games - Show");
            return 1;
          }
        }
        
        Analytics.logEvent("mX", "More Games - Miss");
        return 0;
        
      case 6:
        // Offers
        return ShowOffers();
        
      case 7:
        return ShowInterstitial(tag, null, 3000);
    }
    
    return 0;
  }
  
  /**
   * Ignores isAdFree. lastCurrencyTime is stamped only after showAd reports success, and that
   * stamp then blocks the interstitial and video paths for 100 ms.
   */
  public static int ShowForCurrency(String tag, IMXNotify notify) {
    // Enforce a minimum 100 ms period after a currency ad.
    int AD_IMMEDIATE_LIMIT = 100;
    if (AppUtils.elapsedSince(lastCurrencyTime) < AD_IMMEDIATE_LIMIT)
      return 0;

    // Passing false picks the highest-priced adapter with type-4 fill.
    int ai = selectAdapter(4, tag, false);
    if (ai < 0 || adapters[ai].showAd(4, tag, notify) <= 0) {
      Analytics.logEvent("mX", "Miss", "FC");
      return 0;
    }
    
    lastCurrencyTime = SystemClock.elapsedRealtime();
    Analytics.logEvent("mX", "Show", "FC", adapters[ai].getPrice(4));
    recordRevenue(adapters[ai], "FC", 4);
    return 1;
  }
  
  public static int ShowInterstitial(String tag, IMXNotify notify, int minPrice) {
    if (isAdFree())
      return 0;

    if (AppUtils.elapsedSince(lastInterstitialTime) < interstitialIntervalMs)
      return 0;

    int AD_IMMEDIATE_LIMIT = 100;
    if (AppUtils.elapsedSince(lastCurrencyTime) < AD_IMMEDIATE_LIMIT)
      return 0;

    // Select (prioritizing ad type 1 when a minimum price is given) and validate against minPrice.
    int bestAi = selectAdapter(1, tag, minPrice > 0 ? true : false);
    int bestPrice = 0;
    if (bestAi >= 0) {
      bestPrice = adapters[bestAi].getPrice(1);
      // A type-1 adapter is shown even when its price is below minPrice.
      if (bestPrice >= minPrice || adapters[bestAi].getAdType() == 1) {
        if (adapters[bestAi].showAd(1, tag, notify) > 0) {
          lastInterstitialTime = SystemClock.elapsedRealtime();
          Analytics.logEvent("mX", "Show", "I", adapters[bestAi].getPrice(1));
          recordRevenue(adapters[bestAi], "I", 1);
          return 1;
        }
      }
    }

    // A "PI" miss carries the price of the adapter that was found but not shown. For example, an
    // adapter priced 2000 of ad type 0 against minPrice 3000 logs "PI" with 2000.
    if (bestAi >= 0)
      Analytics.logEvent("mX", "Miss", "PI", bestPrice);
    else
      Analytics.logEvent("mX", "Miss", "I");
    return 0;
  }
  
  /**
   * The first adapter with type-6 fill is shown on the UI thread, and 1 is returned before the
   * show completes.
   */
  public static int ShowOffers() {
    for (int i = 0; i < adapterCount; i++) {
      if (adapters[i].getAvailability(6, null) > 0) {
        final int at = i;
        activity.runOnUiThread(new Runnable() { public final void run() { try { adapters[at].showAd(6, null, null); } catch (Exception e) { } } });
        Analytics.logEvent("mX", "Offers - Show"); 
        return 1;
      }
    }
    
    Analytics.logEvent("mX", "Offers - Miss");
    return 0;
  }
    
  /**
   * Success does not update the video timestamp here; lastVideoTime and the other times are set
   * only through notifyEvent.
   */
  public static int ShowVideoOrInterstitial(String tag, IMXNotify notify) {
    if (isAdFree())
      return 0;

    // Enforce the minimum period between video ads.
    if (AppUtils.elapsedSince(lastVideoTime) < videoIntervalMs)
      return 0;

    // Enforce a minimum 1 second period after any ad.
    if (AppUtils.elapsedSince(lastShowTime) < 1000)
      return 0;

    int ai = selectBestVideoAdapter(tag);
    // The adapter is asked for the type chosen by selectBestVideoAdapter, either 1 or 2, not for a
    // fixed type.
    if (ai < 0 || adapters[ai].showAd(lastPreferredType, tag, notify) <= 0) {
      Analytics.logEvent("mX", "Miss", "VorI");
      return 0;
    }

    // lastValue is the chosen price, which recordRevenue reads again from the adapter.
    Analytics.logEvent("mX", "Show", "VorI", lastValue);
    recordRevenue(adapters[ai], "VorI", lastPreferredType);
    return 1;
  }
  
  public static int ShowWithNotify(IMXNotify notify) {
    return ShowVideoOrInterstitial("StartGame", notify);
  }
  
  public static int SpendBalance(int amount) {
    return balancePlugin != null ? balancePlugin.getDeduction(amount) : 0;
  }
  
  /**
   * Adds the session totals to the stored MX_LTV and MX_LTA values and zeroes the counters before
   * ending each adapter session. After this, later calls return at once even if more shows have
   * been recorded.
   */
  public static void Terminate() {
    if (terminated)
      return;
    
    if (revenueCount > 0) {
      Analytics.logEvent("mX", "Rev", "" + revenueCount, revenueTotal);
      int totalRevenue = GameSettings.getInt("MX_LTV");
      int totalShows = GameSettings.getInt("MX_LTA");
      GameSettings.setInt("MX_LTV", totalRevenue + revenueTotal);
      GameSettings.setInt("MX_LTA", totalShows + revenueCount);
      Analytics.logRevenue(GameSettings.getGameId(), revenueTotal, revenueCount);
      revenueCount = revenueTotal = 0;
    }
    
    for (int i = 0; i < adapterCount; i++)      
      adapters[i].endSession();
    
    terminated = true;
  }
  
  /**
   * Returns the flag 1 on the first positive availability, not the availability value itself.
   */
  private static int hasAvailableAdapter(int type, String tag) {
    for (int i = 0; i < adapterCount; i++) {
      if (adapters[i] == null)
        continue;

      if (adapters[i].getAvailability(type, tag) > 0)
        return 1;
    }

    return 0;
  }

  /**
   * Returns the index of the highest-priced adapter with fill for type, or -1. Availability is
   * queried only for adapters that could win, so lower-priced ones are never asked.
   */
  private static int selectAdapter(int type, String tag, boolean prioritizeWeb) {
    int bestIndex = -1;
    int bestPrice = -1;
    int bestAdType = 0;

    for (int i = 0; i < adapterCount; i++) {
      try {
        int price = adapters[i].getPrice(type);
        int adType = adapters[i].getAdType();
        // With prioritizeWeb, an ad-type-1 adapter replaces a pricier choice of another ad type.
        // For example, prices [500 type 0, 300 type 1] pick index 1. A later type-0 adapter at 600
        // would still replace it on price alone.
        if (price > bestPrice || (prioritizeWeb && adType == 1 && bestAdType != 1)) {
          if (adapters[i].getAvailability(type, tag) > 0) {
            bestAdType = adType;
            bestIndex = i;
            bestPrice = price;
          }
        }
      }
      catch (Exception e) {
      }
    }  

    return bestIndex;
  }
  
  static int millisSince(long baseTime) {
    return AppUtils.elapsedSince(baseTime);
  }
 
  public static int loadInt(String name) {
    return GameSettings.getInt(name);
  }
 
  static void resetBmfCounter() {
    GameSettings.setInt("BMF", 0);        
  }

  /**
   * Every event stamps lastShowTime. Masks 2 and 3 also restart both the video and the
   * interstitial gaps, mask 4 restarts the currency gap, and any other mask restarts the
   * interstitial gap.
   */
  static void notifyEvent(int mask, int param) {
    lastShowTime = SystemClock.elapsedRealtime();
    lastEventType = mask;    
    if (mask == 2 || mask == 3) {
      lastVideoTime = SystemClock.elapsedRealtime();
      lastInterstitialTime = SystemClock.elapsedRealtime();
    }
    else if (mask == 4) {
      lastCurrencyTime = SystemClock.elapsedRealtime();
    }
    else {
      lastInterstitialTime = SystemClock.elapsedRealtime();
    }
    
    jniNotifyValue(1, mask, param);
  }

  /**
   * Lucky-dip state shared by rollLuckyDip, addLuckyPoints and maybeShowLuckyDip. All three return
   * at once unless BoostManager reports boost type 1.
   */
  private static int luckyPoints = 0;
  private static int luckyStreak = 0;
  private static boolean luckyDipShown = false;
  private static long lastLuckyCheck = 0;
  private static long lastPlayCheck = 0;
  private static long lastLuckyDipTime = 0;
  private static boolean luckyDipPending = false;
      
  static void rollLuckyDip(int playDuration, boolean mustWinNow) {
    // Lucky dips only run for boost type 1.
    if (BoostManager.getBoostType() != 1)
      return;

    // Calls closer than 2 s apart return without moving lastPlayCheck. After 30 minutes or more,
    // points and streak start again from 0.
    int elapsed = AppUtils.elapsedSince(lastPlayCheck);
    if (elapsed < 2000)
      return;
    if (elapsed >= 30 * 60 * 1000) {
      luckyPoints = luckyStreak = 0;
    }
    
    lastPlayCheck = SystemClock.elapsedRealtime();

    // Multiplier grows with the play streak, capped at 5.
    float multiplier = 1;
    luckyStreak++;
    if (luckyStreak == 2 || luckyStreak == 3)
      multiplier = 2;
    else if (luckyStreak > 3)
      multiplier = (luckyStreak + 2) / 3;
    if (multiplier > 5)
      multiplier = 5;

    // Seconds played, clamped to 1..8.
    int seconds = (playDuration / 1000);
    if (seconds <= 0)
      seconds = 1;
    if (seconds > 8)
      seconds = 8;
    
    // The compound assignment casts back to int. For example, 4500 ms of play is 4 s, and at
    // streak 7 this adds 12 points. With mustWinNow, another 4500/100 = 45 are added.
    luckyPoints += seconds * multiplier; 
    
    if (mustWinNow)
      luckyPoints += playDuration / 100;

    // A pending dip decides when forced; otherwise 70% chance until a dip has been won, 40% afterwards.
    double random = Math.random();
    boolean doDip;
    // A forced roll wins only if maybeShowLuckyDip left a dip pending, and it consumes that flag
    // either way.
    if (mustWinNow) {
      doDip = luckyDipPending;
      luckyDipPending = false;
    }
    else if (!luckyDipShown)
      doDip = (random <= 0.7f ? true : false);
    else
      doDip = (random >= 0.6f ? true : false);

    // Ensure at least 2 min between dips.
    if (AppUtils.elapsedSince(lastLuckyDipTime) < 120000)
      doDip = false;

    // luckyDipShown turns true on the first dip that survives the 2-minute gap and stays true
    // after that.
    if (!luckyDipShown)
      luckyDipShown = doDip;
    
    if (doDip) {
      lastLuckyDipTime = SystemClock.elapsedRealtime();
      
      // The prize falls between 2 and 2 * luckyPoints + 1; for example, 12 points give a prize
      // from 2 to 25. Points reset to 0 even when no award is stored.
      final int prize = (int)(Math.random() * 2.0 * luckyPoints) + 2;
      luckyPoints = 0;
      
      final Runnable awardDeferred = new Runnable() {
        public final void run() {
          if (mustWinNow == false)
            showToast("Thanks for playing - You've earned a lucky dip!", false);
          showToast("Congratulations! You've won " + BoostManager.formatAmount(prize) + "!", false);
          showToast("Keep playing for more chances to win even bigger prizes!", true);
        }
      };
      
      // The toasts run once the balance plugin confirms the award.
      pendingAward = null;
      if (balancePlugin != null) {
        pendingAward = awardDeferred;
        if (balancePlugin.getAdjustedAmount(prize) == 0)
          pendingAward = null;
      }
    }
  }

  static long getInstallTime() {
    return GameSettings.getInstallTime();
  }

  /**
   * A null, disabled or throwing adapter is left out and adapterCount does not change.
   */
  private static void addAdapter(AdAdapter adapter) {
    try {
      if (adapter != null && adapter.isEnabled()) {
        adapter.attachActivity(activity);
        
        adapters[adapterCount] = adapter;
        adapterCount++;
      }
    }
    catch (Exception e) {
    }
  }

  /**
   * Counts one show, adds its price at the time of the show to the session totals and logs a
   * per-network impression.
   */
  private static void recordRevenue(AdAdapter adapter, String label, int type) {
    int price = adapter.getPrice(type);
    revenueTotal += price;
    revenueCount++;
    Analytics.logImpression(GameSettings.getGameId(), adapter.getNetworkName(), label, price);
  }

  static String loadString(String name) {
    return GameSettings.getString(name);
  }

  static boolean isNetworkConnected() {
    return NetworkStatus.isConnected();
  }

  /**
   * Picks between interstitial (type 1) and video (type 2) across adapters, treating an
   * interstitial price as worth double. It stores the winner's type and price in lastPreferredType
   * and lastValue and returns -1 when nothing has fill.
   */
  private static int selectBestVideoAdapter(String tag) {
    int bestType = 2;
    int bestIndex = -1;
    int bestPrice = -1;

    for (int i = 0; i < adapterCount; i++) {
      try {
        boolean hasInterstitial = adapters[i].getAvailability(1, tag) > 0;
        boolean hasVideo = adapters[i].getAvailability(2, tag) > 0;
        int interstitialPrice = hasInterstitial ? adapters[i].getPrice(1) : 0;
        int videoPrice = hasVideo ? adapters[i].getPrice(2) : 0;
        if (!hasInterstitial && !hasVideo)
          continue;

        // Interstitial prices count double against video prices.
        int type;
        int price;
        if (hasVideo && hasInterstitial) {
          // For example, interstitial 300 against video 500 gives 600 >= 500, so this adapter
          // offers type 1 at 300.
          if (interstitialPrice << 1 >= videoPrice) {
            type = 1;
            price = interstitialPrice;
          }
          else {
            type = 2;
            price = videoPrice;
          }
        }
        else if (hasVideo) {
          type = 2;
          price = videoPrice;
        }
        else {
          type = 1;
          price = interstitialPrice;
        }

        // Against a type-1 best of 300, a video must beat 600; against a video best of 700, an
        // interstitial needs 350 or more. The starting bestPrice of -1 lets the first candidate of
        // either type win.
        if ((type == bestType && price > bestPrice) || (type == 2 && bestType == 1 && price > bestPrice << 1)
            || (type == 1 && bestType == 2 && price << 1 >= bestPrice)) {
          bestType = type;
          bestIndex = i;
          bestPrice = price;
        }
      }
      catch (Exception e) {
      }
    }

    // With no fill, these become -1 and 2.
    lastValue = bestPrice;
    lastPreferredType = bestType;
    return bestIndex;
  }

  static boolean isInAirplaneMode() {
    return NetworkStatus.isAirplaneModeOn();
  }

  static boolean isOnWifi() {
    return NetworkStatus.isOnWifi();
  }

  static boolean isOnMobileNetwork() {
    return NetworkStatus.isOnMobile();
  }

  static boolean isNetworkRoaming() {
    return NetworkStatus.isRoaming();
  }

  static boolean hasPcStats() {
    return CohortStats.hasPcStats();
  }

  public static int getBalance() {
    return balancePlugin != null ? balancePlugin.getBalance() : 0;
  }

  static boolean passesCohortThreshold() {
      return CohortStats.passesCohortThreshold();
  }

  /**
   * The first evaluation is cached for the rest of the process, except that adFreeOwned is checked
   * first and overrides it.
   */
  public static boolean isAdFree() {
    if (adFreeOwned)
      return true;
    
    if (adFreeChecked)
      return adFreeCached;

    adFreeChecked = true;
    adFreeCached = false;
    
    // Only one package-name prefix can turn on the cached ad-free state, either through hasPcStats
    // or through an install time of 2 or less.
    if (iXActivity.m_Activity.getPackageName().startsWith("com.lanvavik.whaletrailfrenzy") && CohortStats.hasPcStats()) {
      adFreeCached = true;
      return true;
    }

    long installTime = GameSettings.getInstallTime();
    // Install times below 1 are raised to 1 before the comparison.
    if (installTime < 1)
      installTime = 1;
    if (iXActivity.m_Activity.getPackageName().startsWith("com.lanvavik.whaletrailfrenzy") && installTime <= 2) {
      adFreeCached = true;
    }
    
    return adFreeCached;
  }
  
  public static boolean isDebug() {
    return false;      
  }
  
  public static boolean isEnabled() {
    return true;
  }
  
  public static String getCountryCode() {
    return countryCode;
  }
  
  private static native void jniNotifyValue(int type, int mask, int param);
  
  public static int getGeoTier() {
    return geoTier;
  }
  
  /**
   * Runs at most once every 5 s and adds (1 + streak) * 4 points, so streak 2 adds 12.
   */
  static void addLuckyPoints() {
    // Lucky dips only run for boost type 1.
    if (BoostManager.getBoostType() != 1)
      return;

    int elapsed = AppUtils.elapsedSince(lastLuckyCheck);
    if (elapsed < 5000)
      return;

    lastLuckyCheck = SystemClock.elapsedRealtime();
    luckyPoints += (1 + luckyStreak) << 2;
  }

  /**
   * Sets the pending dip that the next rollLuckyDip with mustWinNow consumes. It does not move
   * lastPlayCheck, so it stays inside the same 2 s window.
   */
  static void maybeShowLuckyDip() {      
    // Lucky dips only run for boost type 1.
    if (BoostManager.getBoostType() != 1)
      return;

    // Inside that window the call returns and the previous pending value stays as it was.
    if (AppUtils.elapsedSince(lastPlayCheck) < 2000)
      return;
    
    // 70% chance of a pending lucky dip.
    luckyDipPending = Math.random() <= 0.7f ? true : false;
    
    // Ensure at least 2 min between dips.
    if (AppUtils.elapsedSince(lastLuckyDipTime) < 120000)
      luckyDipPending = false;

    if (luckyDipPending)
      showToast("Thanks for playing - You've earned a lucky dip!", false);  
  }

  public static boolean onBackPressed() {
    return false;
  }

  public static boolean onFirstScreen() {
    return false;
  }

  public static int saveInt(String name, int value) {
    return GameSettings.setInt(name, value);
  }

  public static int saveString(String name, String value) {
    return GameSettings.setString(name, value);
  }
  
  public static boolean shouldMute() {
    return AudioControl.isMuteRequested();
  }

  /**
   * Toasts go through ToastQueue, so consecutive calls are queued in order; longEnough selects
   * duration code 1.
   */
  public static void showToast(String text, boolean longEnough) {
    ToastQueue.showOrQueueToast(text, longEnough ? 1 : 0, true);     
  }
  
  public static void awardLuckySpin() {
    showToast("Lucky Spin 1", false);
    showToast("Lucky Spin 2", false);
    showToast("Lucky Spin 3", false);
    showToast("Lucky Spin 4", false);
    showToast("Lucky Spin. You win 500XP!", false);
  }
  
  /**
   * The first line of upsell.txt is the title and the rest, trimmed, is the body. Without a
   * newline after position 0, the title stays empty and the whole text becomes the body.
   */
  public static boolean showUpsell() {
    try {
      String data = AppUtils.readAssetText("upsell.txt");
      String fullTitle = "";
      if (data != null && data.indexOf("\n") > 0) {
        fullTitle = data.substring(0, data.indexOf("\n"));
        data = data.substring(data.indexOf("\n")).trim();
      }

      String packageName = iXActivity.m_Activity.getPackageName();
      // A trailing "mango" is removed from the target package and a trailing "polarstorm" gets
      // "hd" added. The referrer campaign still uses the last segment of the unchanged package
      // name; for example, "com.a.gamemango" targets "com.a.game" with campaign "gamemango".
      if (packageName.endsWith("mango"))
        packageName = packageName.substring(0, packageName.lastIndexOf("mango"));
        
      if (packageName.endsWith("polarstorm"))
        packageName = packageName + "hd";
      
      final Intent marketIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName + "&referrer=utm_source%3Dinapp%26utm_medium%3Dupsell%26utm_campaign%3D" + iXActivity.m_Activity.getPackageName().substring(iXActivity.m_Activity.getPackageName().lastIndexOf(".") + 1)));
      final String fullTitle2 = fullTitle;
      fullTitle = "Ad-Free version of " + fullTitle;
      data = "Thanks for playing this ad-supported game. In case you weren't aware, there is an ad-free version of " + fullTitle2 + " available from Google Play.\n\n" + data;      
      final Runnable downloadNow = new Runnable() { public final void run() {
        iXActivity.m_Activity.startActivity(marketIntent);
      } };

      // The "Remind me later" choice posts a notification that opens the same market intent; the
      // third button passes no action.
      final Runnable remindMeLater = new Runnable() { public final void run() {
        AppUtils.showNotification("Example Studio", "Check out " + fullTitle2 + " on Google Play.", fullTitle2, marketIntent);
      } };
      
      DialogHelper.showThreeButtonDialog(iXActivity.m_Activity, fullTitle.trim(), data.trim(),
              "Get more info from Google Play", "Remind me later in notification bar", "No thanks, I just want to play!",
              downloadNow, remindMeLater, null, true);      
    }
    catch (Exception e) {
    }      
    
    // Returns true even when building or showing the dialog threw.
    return true;
  }
}
