/*
 * Collects device, app, network and demographic values and turns them into the query string of the
 * ad request URL. AdvertisingIdTask fills gaid or deviceId first, and JavascriptBridge fills
 * userAgent. buildQueryString reads connectivity, package and carrier data from request.host's
 * Activity, so request must be set before it is called. The static sharedInstance lets a new
 * instance start with a user agent that is already known.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Locale;

/**
 * <p>
 * This class is used to obtain device identifier and system information. The
 * information includes advertising id, application information, operating
 * system information, carrier information, etc.
 *
 */
public final class DeviceInfo {

    public boolean paid;
    public boolean privacyPolicyAccepted;
    public AdRequest request;
    /**
     * The demographic, content and page fields default to empty strings, so their parameters are
     * still sent with empty values; only null drops them from the query.
     */
    String demGender = "";
    String demAge = "";

    /**
     * Standard banner delay.
     */
    public String standardDelay = "";

    public String appName = "";
    public String appUrl = "";
    public String[] appCategories = new String[0];
    String[] appSections = new String[0];
    String[] appPages = new String[0];
    String demCountry = "";
    String demCity = "";
    String demRegion = "";
    String demZip = "";
    String demMetro = "";
    /**
     * The content description of application
     */
    String contentDescription = "";
    /**
     * The content language of application
     */
    String contentLanguage = "";

    String pageName = "";

    /**
     * GAID (Google Advertising ID)
     */
    String gaid = "";

    /**
     * Android ID, used when no advertising id is available.
     */

    String deviceId = "";

    /**
     * Connection method.
     */
    String connectionMethod = "";

    boolean doNotTrack;

    /**
     * Has no default: it stays null until JavascriptBridge sets it or the constructor copies it,
     * and br_ua is left out while it is null.
     */
    String userAgent;

    public DeviceInfo() {

        // Only the user agent is copied from sharedInstance; every other field starts at its
        // default.
        if (sharedInstance != null) {
            userAgent = sharedInstance.userAgent;
        }
    }

    public static DeviceInfo sharedInstance;

    /**
     * When gaid is set, returns the advertising id with its type and do-not-track flag. Otherwise,
     * when deviceId is set, returns SHA-1 and MD5 hex digests of deviceId. When both are empty,
     * returns an empty map. gaid wins whenever both are set, because it is tested first.
     */
    private HashMap<String, String> getDeviceIdentifiers() {
        HashMap<String, String> toReturn = new HashMap<String, String>();
        if (!gaid.equals("")) {
            toReturn.put("br_dpidu", gaid);
            toReturn.put("br_dpidutype", "gaid");
            toReturn.put("br_dnt", String.valueOf(doNotTrack));
        } else if (!deviceId.equals("")) {
            String dpids = null;
            try {
                dpids = deviceId;
                MessageDigest md = null;
                md = MessageDigest.getInstance("SHA-1");
                md.reset();
                md.update(dpids.getBytes());
                byte[] bytes = md.digest();
                int len = bytes.length;
                // Each byte becomes two lowercase hex digits, high nibble first, so the 20-byte
                // SHA-1 digest gives 40 characters; for example, byte 0x3a appends "3a".
                StringBuilder sb = new StringBuilder(len << 1);
                for (int i = 0; i < len; i++) {
                    sb.append(Character.forDigit((bytes[i]& 0xf0) >>4, 16));
                    sb.append(Character.forDigit(bytes[i]& 0x0f, 16));
                }
                dpids = sb.toString();
            } catch (NoSuchAlgorithmException e) {
            }

            String dpidm = null;
            try {
                dpidm = deviceId;
                MessageDigest md = MessageDigest.getInstance("MD5");
                md.reset();
                md.update(dpidm.getBytes());
                byte[] bytes = md.digest();
                int len = bytes.length;
                // The MD5 digest is 16 bytes, so this loop produces 32 hex characters.
                StringBuilder sb = new StringBuilder(len << 1);
                for (int i = 0; i < len; i++) {
                    sb.append(Character.forDigit((bytes[i]& 0xf0) >> 4, 16));
                    sb.append(Character.forDigit(bytes[i]& 0x0f, 16));
                }
                dpidm = sb.toString();
            } catch (NoSuchAlgorithmException e) {
            }

            if (dpids != null) {
                toReturn.put("br_dpids", dpids);
                // The SHA-1 digest is sent twice, once as br_dpids and once as br_uid.
                toReturn.put("br_uid", dpids);
                toReturn.put("br_dpidstype", "a");
            }
            if (dpidm != null) {
                toReturn.put("br_dpidm", dpidm);
                toReturn.put("br_dpidmtype", "a");
            }
        }
        return toReturn;
    }

    public String buildQueryString() {
        // Every system lookup below goes through this Activity, so request.host must return a live
        // one.
        Context context = request.host.getActivity();

        ConnectivityManager connManager = (ConnectivityManager)
            context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        // Any connection other than Wi-Fi, including no active network at all, is reported as "u".
        boolean isUsingWifi = activeNetwork != null && activeNetwork.getType() ==
            ConnectivityManager.TYPE_WIFI;
        String network = isUsingWifi ? "wifi" : "u";

        String appVersion = "";
        String appBundle = "";
        // If the package info can't be read, version and bundle stay empty strings, so the query
        // is still built.
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
            appVersion = pInfo.versionName;
            appBundle = context.getPackageName();
        } catch (Exception e) {
            // Ignore exception.
        }

        // When the URL has no host, getHost returns null and br_domain is left out.
        String appDomain = Uri.parse(appUrl).getHost();

        TelephonyManager manager = (TelephonyManager) context.getSystemService(
            Context.TELEPHONY_SERVICE);
        String carrierName = manager.getNetworkOperatorName();
        String carrierCountry = manager.getNetworkCountryIso();


        // All parameters share one HashMap, so a repeated key keeps its last value. The query
        // order follows the map's iteration order, not the order of the puts.
        HashMap<String, String> dataParams = new HashMap<String, String>();
        dataParams.putAll(getDeviceIdentifiers());
        dataParams.put("br_bundle", appBundle);
        dataParams.put("br_appname", appName);
        // appName is sent under two keys, and the app version likewise under br_appver and
        // br_appversion.
        dataParams.put("br_propnm", appName);
        dataParams.put("br_appurl", appUrl);
        dataParams.put("br_appver", appVersion);
        dataParams.put("br_appversion", appVersion);
        if (appDomain != null) {
            dataParams.put("br_domain", appDomain);
        }
        dataParams.put("br_network", network);
        if (carrierName != null) {
            dataParams.put("br_carrier", carrierName);
        }
        dataParams.put("br_carrierctry", carrierCountry);
        dataParams.put("br_make", Build.MANUFACTURER);
        dataParams.put("br_model", Build.MODEL);
        dataParams.put("br_os", "Android");
        dataParams.put("br_osvers", Build.VERSION.RELEASE);
        dataParams.put("br_language", Locale.getDefault().getLanguage());
        dataParams.put("br_privpol", privacyPolicyAccepted ? "y" : "n");
        dataParams.put("br_appcat", TextUtils.join(",", appCategories));
        dataParams.put("br_appsect", TextUtils.join(",", appSections));
        dataParams.put("br_apppage", TextUtils.join(",", appPages));

        dataParams.put("br_paid", this.paid ? "y" : "n");

        // These checks only drop a field set to null; an empty string still adds the key with an
        // empty value.
        if (this.connectionMethod != null) {
            dataParams.put("br_connm", connectionMethod);
        }
        if (pageName != null) {
            dataParams.put("br_pagenm", pageName);
        }
        if (demGender != null) {
            dataParams.put("br_demgen", demGender);
        }
        if (demAge != null) {
            dataParams.put("br_demage", demAge);
        }
        if (standardDelay != null) {
            dataParams.put("br_stdelay", standardDelay);
        }
        if (contentDescription != null) {
            dataParams.put("br_condes", contentDescription);
        }
        if (this.contentLanguage != null) {
            dataParams.put("br_conlang", contentLanguage);
        }
        if (demCountry != null) {
            dataParams.put("br_demcountry", demCountry);
        }
        if (this.demRegion != null) {
            dataParams.put("br_demregion", demRegion);
        }
        if (demMetro != null) {
            dataParams.put("br_demmetro", demMetro);
        }
        if (demCity != null) {
            dataParams.put("br_demcity", demCity);
        }
        if (demZip != null) {
            dataParams.put("br_demzip", demZip);
        }
        if (userAgent != null) {
            dataParams.put("br_ua", userAgent);
        }
        String aQuery = "";
        boolean first = true;

        // Produces "?k1=v1&k2=v2": the first pair written gets "?" and every later one "&". Values
        // are UTF-8 URL-encoded but keys are not, so appName "My App" becomes br_appname=My+App.
        for (String key : dataParams.keySet()) {
            try {
                aQuery += (first ? "?" : "&") + key + "=" + URLEncoder.encode(
                    dataParams.get(key), "UTF-8");
                first = false;
            } catch (UnsupportedEncodingException e) {
                // Ignore exception, bad key anyway, so no inclusion.
            }
        }

        return aQuery;
    }

}
