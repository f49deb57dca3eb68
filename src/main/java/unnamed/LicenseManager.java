/*
 * Keeps license state across runs in the shared preferences file "iX" and sanity-checks it against
 * the wall clock in the constructor. processResponse records each check result, expiry times,
 * grant count and retry count. allowAccess decides from that state and the current time.
 * getExpiryMessage and getDebugInfo only report on it. Stored times that lie in the future reset
 * the license. Both the constructor and processResponse call commit last, after all their puts.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.text.format.DateUtils;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

/**
 * <p>
 * Maintains state for license by recording information into a
 * {@link SharedPreferences}.
 *
 */
public final class LicenseManager implements LicenseCallback {

    /**
     * Static, and nothing here sets it back to false, so within one process the retry count is
     * raised at most once, across all instances.
     */
    private static boolean retryGuard = false;
    
    /**
     * Held only in memory: after a restart it is 0, so the 60-second RETRY allowance in
     * allowAccess stays closed until processResponse runs again.
     */
    private long lastCheckTime = 0;
    private long firstLicensedTime = 0;
    private long lastRequestTime = 0;
    /**
     * Holds the license expiry at which the current interval began; getValidityEnd extends past
     * licenseExpiry using the gap between the two.
     */
    private long nextInterval = 0;
    private Context context = null;
    /**
     * Reported only by getDebugInfo. The codes are: 1 licensed but already expired, 2 over quota,
     * 3 revoked, 4 expiry unparsable, 5 extension dropped by the 90-day limit.
     */
    private long errorCode = 0L;
    
    /** Obfuscated store on top of the preference file. */
    private ObfuscatedPreferences preferences;
    private ResponseCode lastResponse;
    private long licenseExpiry;
    private long graceExpiry;
    private long grantCount;
    private long retryCount;

    public LicenseManager(
        final Context context,
        final StringObfuscator obfuscator) {

        this.context = context;

        /* Initialize variables using data from SharedPreferences */
        SharedPreferences sharPrefs = context.getSharedPreferences("iX", 0);
        this.preferences = new ObfuscatedPreferences(sharPrefs, obfuscator);
        // Missing keys fall back to RETRY, zero times and counts, and "now" for the last request.
        // Unparsable stored text makes valueOf or parseLong throw, so the constructor fails.
        this.lastResponse = ResponseCode.valueOf(preferences.getString("aee",
                ResponseCode.RETRY.toString()));
        this.licenseExpiry = Long.parseLong(preferences.getString("aip", "0"));
        this.graceExpiry = Long.parseLong(preferences.getString("enl", "0"));
        this.grantCount = Long.parseLong(preferences.getString("aes", "0"));
        this.retryCount = Long.parseLong(preferences.getString("eot", "0"));
        this.firstLicensedTime = Long.parseLong(preferences.getString("iie", "0"));
        this.nextInterval = Long.parseLong(preferences.getString("nip", "0"));
        this.lastRequestTime = Long.parseLong(preferences.getString("are",
            Long.toString(System.currentTimeMillis())));

        /* check values in file for sanity and reset if necessary */
        /* is licenseExpiry over a month from now? */
        if (this.licenseExpiry > (System.currentTimeMillis() + 
            2592000000L /* 30 days in milliseconds */)) {
            // nextInterval is dropped together with licenseExpiry, so getValidityEnd cannot extend
            // from a discarded expiry.
            this.licenseExpiry = 0L;
            this.nextInterval = 0L;
        }
        /* is graceExpiry over a month from now? */
        if (this.graceExpiry > (System.currentTimeMillis() +
            2592000000L /* 30 days in milliseconds */)) {
            this.graceExpiry = 0L;
        }
        
        /*
         * Stored times that lie in the future or an interval start after the
         * license expiry reset the license state.
         */
        if (this.firstLicensedTime > System.currentTimeMillis() || 
                this.nextInterval > this.licenseExpiry) {
            // The setters write zeros into preferences, and setLicenseExpiry("0") also zeroes
            // nextInterval and its stored value. The assignments below clear the remaining fields
            // in memory.
            setLicenseExpiry("0");
            setGraceExpiry("0");
            setGrantCount("0");

            this.licenseExpiry = 0;
            this.nextInterval = 0;
            this.graceExpiry = 0;
            this.firstLicensedTime = 0;
        }
        // A last request time in the future means the clock went back since the last run; this
        // also clears the retry count in memory.
        if (this.lastRequestTime > System.currentTimeMillis()) {
            this.setLicenseExpiry("0");
            this.setGraceExpiry("0");
            this.setGrantCount("0");
            
            this.licenseExpiry = 0;
            this.nextInterval = 0;
            this.graceExpiry = 0;
            this.retryCount = 0;
            this.lastRequestTime = 0;
        }
        
        /* Record last access time, if it is needed */
        long currentTime = System.currentTimeMillis();
        if (this.lastRequestTime > currentTime) {
            currentTime = this.lastRequestTime;
        }
        // Stores now plus 500 ms. For example, a run at 1,000,000 stores 1,000,500; a later run
        // whose clock reads below that value treats the time as future and resets the license.
        preferences.putString("are", Long.toString(currentTime+500));
        preferences.commit();
    }


    /**
     * Subtracts (validatedTime / 86407592) % 7592 from myTime when the result stays positive, else
     * returns myTime unchanged. For example, validatedTime 864,075,920 gives an adjustment of 10,
     * turning 5,000 into 4,990. Only getDebugInfo uses it, so the printed times differ from the
     * stored ones.
     */
    private static long clampTime(final long myTime, long validatedTime) {
        long mod = validatedTime / 86407592L;
        long adj = mod % 7592L;
        if (myTime - adj > 0)
            return myTime - adj;
        return myTime;
    }
    
    
    private void setRetryCount(long aRetryCount) {
        this.retryCount = aRetryCount;
        // Writes without committing; the caller's commit persists the value.
        this.preferences.putString("eot", Long.toString(this.retryCount));
    }
    
    private void setLicenseExpiry(String licExpiry) {
        Long licenseExp;

        try {
            // A missing "VT" extra (null) or non-numeric text throws here, so the expiry becomes
            // 15 minutes from now, errorCode becomes 4, and that value is stored.
            licenseExp = Long.parseLong(licExpiry);
        } catch (NumberFormatException e) {
            // Fall back to an expiry 15 minutes from now
            licenseExp = (System.currentTimeMillis() + 900000);
            this.errorCode = 4;
            licExpiry = Long.toString(licenseExp);
        }
        
        this.licenseExpiry = licenseExp;
        preferences.putString("aip", licExpiry);
        // Update next interval if it is unset or the expiry was reset
        if ((this.nextInterval == 0) || (licExpiry.equals("0"))) {
          this.nextInterval = this.licenseExpiry;
          preferences.putString("nip", licExpiry);
        }
    }
    
    /**
     * A null or non-numeric grace value becomes 0, so the grace test in allowAccess only passes
     * while the clock reads 0 or less.
     */
    private void setGraceExpiry(String graceExpiry) {
        Long graceExp;

        try {
            graceExp = Long.parseLong(graceExpiry);
        } catch (NumberFormatException e) {
            graceExpiry = "0";
            graceExp = Long.valueOf(0);
        }
        this.graceExpiry = graceExp;
        preferences.putString("enl", graceExpiry);
    }

    private void setGrantCount(String grantCount) {
        // Cache granted count
        Long grantCnt;

        try {
            grantCnt = Long.parseLong(grantCount);
        } catch (NumberFormatException e) {
            grantCount = "0";
            grantCnt = Long.valueOf(0);
        }
        // Writes the count to preferences only; the grantCount field keeps the value loaded in the
        // constructor.
        preferences.putString("aes", grantCount);
    }

    /**
     * Returns licenseExpiry, extended by twice the gap to nextInterval, with the gap capped at 45
     * days. For example, an expiry on day 100 with nextInterval on day 90 ends on day 120. If the
     * extended end lies over 90 days ahead, it returns the plain expiry and zeroes nextInterval in
     * memory, unpersisted. Every caller can therefore change later results.
     */
    private long getValidityEnd() {
        long finalEnd;
        if (nextInterval <= 0) {
            finalEnd = this.licenseExpiry;
        } else {
            long l = this.licenseExpiry - nextInterval;
            if (l <= 0) {
                finalEnd = this.licenseExpiry;
            } else {
                // Extend by twice the interval, counting at most 45 days
                final long maxInterval = 45 * 24 * 60 * 60 * 1000L;
                final long t3 = 90 * 24 * 60 * 60 * 1000L;

                // For example, a 60-day gap is capped to 45 days and doubled to a 90-day
                // extension.
                final long s = (l <= maxInterval ? l : maxInterval) << 1;
                
                finalEnd = this.licenseExpiry + s;

                // Fall back if the result lies more than 90 days ahead
                if (finalEnd > (System.currentTimeMillis() + t3)) {
                    nextInterval = 0;
                    this.errorCode = 5;
                    finalEnd = this.licenseExpiry;
                }
            }
        }
        return finalEnd;
    }
    

    private static Map<String, String> parseExtras(String extras) {
    // Prefixing "?" makes the text a URI query. Repeated names keep their last value. A syntax
    // error yields an empty map, so the VT, GT and GR lookups return null.
    final Map<String, String> params = new HashMap<String, String>();
        try {
            URI rawExtras = new URI("?" + extras);
            List<NameValuePair> extraList = URLEncodedUtils.parse(rawExtras,
                "UTF-8");
            for (NameValuePair item : extraList) {
                params.put(item.getName(), item.getValue());
            }
        } catch (URISyntaxException e) {
            // Do nothing, no extras
        }
        return params;
    }


    @Override
    public final void processResponse(final ResponseCode response,
            final ResponseData responseData) {
        ResponseCode doneResp = response;
        /* Process response codes */
        if (doneResp == ResponseCode.OVER_QUOTA) {
            this.errorCode = 2;
            // An over-quota answer is afterwards handled exactly like RETRY.
            doneResp = ResponseCode.RETRY;
        }

        if (doneResp != ResponseCode.RETRY) {
            // Any definite answer zeroes the retry count, while RETRY raises it only while
            // retryGuard is unset.
            setRetryCount(0);
        }
        else{
            if (!retryGuard)
            {
                retryGuard = true;
                setRetryCount(retryCount + 1);
            }
        }

        /* Use response if licensed */
        if (doneResp == ResponseCode.LICENSED) {
            // A LICENSED response needs non-null responseData, because extras is read here without
            // a check.
            Map<String, String> extras = parseExtras(responseData.extras);
            /* Store values from server response */
            this.lastResponse = doneResp;
            setLicenseExpiry(extras.get("VT"));
            setGraceExpiry(extras.get("GT"));
            setGrantCount(extras.get("GR"));

            if (this.firstLicensedTime == 0) {
                this.firstLicensedTime = System.currentTimeMillis();
                preferences.putString("iie", Long.toString(this.firstLicensedTime));
            }

            // An answer whose expiry has already passed is still recorded as LICENSED, with
            // errorCode 1 noted.
            if (this.licenseExpiry < System.currentTimeMillis()) {
                errorCode = 1;
            }

        }
        /* Revoke the license on NOT_LICENSED or on a nonce mismatch */
        if (doneResp == ResponseCode.NOT_LICENSED
                || (responseData != null && responseData.responseNonce != responseData.requestNonce)) {
            setLicenseExpiry("0");
            setGraceExpiry("0");
            setGrantCount("0");
            preferences.putString("iie", "0");
            this.errorCode = 3;
            doneResp = ResponseCode.NOT_LICENSED;
        }

        // This time opens the 60-second window in which allowAccess accepts a RETRY answer.
        lastCheckTime = System.currentTimeMillis();

        /* Store the time we did this check and the response value */
        this.lastResponse = doneResp;
        preferences.putString("aee", doneResp.toString());

        /* Record last access time, if it is needed */
        long currentTime = System.currentTimeMillis();
        if (this.lastRequestTime > currentTime) {
            currentTime = this.lastRequestTime;
        }
        // Uses the same 500 ms forward stamp as the constructor, and commits after every put
        // above.
        preferences.putString("are", Long.toString(currentTime + 500));
        preferences.commit();
    }

    @Override
    public final boolean allowAccess() {

        // Returns true only when the last answer is LICENSED or RETRY and its time conditions
        // hold; NOT_LICENSED is always denied.
        boolean lResult = false;

        long clampedCurrentTime = System.currentTimeMillis();

        /* Not permitted access on NOT_LICENSED response code */
        if (this.lastResponse != ResponseCode.NOT_LICENSED) {

            /* Enable the license component if needed */
            if (this.lastResponse == ResponseCode.RETRY
                    || clampedCurrentTime > this.licenseExpiry
                    && this.licenseExpiry != 0) {
                try {
                    context.getPackageManager().setComponentEnabledSetting(
                        new ComponentName(context, LicenseComponent.class),
                        PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                        PackageManager.DONT_KILL_APP);

                } catch (Exception e) {
                }
            }

            /* Check if we can allow access */
            if (ResponseCode.LICENSED == this.lastResponse && AppUtils.getBillingPackage() != null) {
                //Valid or in grace or developer
                boolean validOrZero = clampedCurrentTime <= getValidityEnd();
                boolean graceOrZero = clampedCurrentTime <= this.graceExpiry;

                if (validOrZero
                        || (graceOrZero && this.retryCount <= this.grantCount)) {
                    lResult = this.lastResponse == ResponseCode.LICENSED;
                }
            }

            else if (ResponseCode.RETRY == this.lastResponse) {
                // RETRY passes only within 60 s of the last processResponse in this process.
                // Within that window, zero retries against zero grants already satisfies the count
                // test.
                if (clampedCurrentTime < lastCheckTime + 60 * 1000) {
                    boolean validOrZero = clampedCurrentTime <= getValidityEnd()
                            || clampedCurrentTime <= this.graceExpiry;
                    boolean devOrZero = this.retryCount <= this.grantCount;

                    if (validOrZero || devOrZero) {
                        lResult = this.lastResponse == ResponseCode.RETRY;
                    }
                }
            }
        }

        return lResult;

    }
    
    @Override
    public final String getExpiryMessage() {
        long clampedCurrentTime = System.currentTimeMillis();

        // A grant count of 0 marks the message as a developer license.
        String devSuffix = grantCount==0 ? " (Developer License)" : "";

        long finalEnd = getValidityEnd();

        String finalMessage = null;
        boolean validOrZero = clampedCurrentTime <= finalEnd;
        // Returns the formatted end time while still valid, an expiry notice when the end is past
        // but positive, and null when the end is 0.
        if (validOrZero) {
            // License is valid.
            finalMessage = DateUtils.formatDateTime(context,
                finalEnd,
                DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_24HOUR);
            finalMessage = finalMessage + devSuffix;
        } else if (finalEnd > 0L) {
            // Mark it as expired.
            finalMessage = "Sorry, license expired at ";
            finalMessage += DateUtils.formatDateTime(context,
                finalEnd,
                DateUtils.FORMAT_SHOW_TIME
                | DateUtils.FORMAT_SHOW_WEEKDAY
                | DateUtils.FORMAT_SHOW_YEAR
                | DateUtils.FORMAT_SHOW_DATE
                | DateUtils.FORMAT_24HOUR);
        }

        return finalMessage;

    }

    @Override
    public final String getDebugInfo() {

        // Every time below is passed through clampTime against this same moment; getValidityEnd
        // runs several times and may zero nextInterval before the TI line.
        long clampedCurrentTime = System.currentTimeMillis();
        StringBuilder msg = new StringBuilder();
        msg.append("T=" + clampedCurrentTime + " ("
            + DateUtils.formatDateTime(context,
                clampedCurrentTime,
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_24HOUR) + ")\n");
        msg.append("VT=" + clampTime(getValidityEnd(), clampedCurrentTime)
            + " ("
            + DateUtils.formatDateTime(context,
                clampTime(getValidityEnd(), clampedCurrentTime),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_24HOUR) + ")\n");
        msg.append("GT=" + clampTime(this.graceExpiry, clampedCurrentTime)
            + " ("
            + DateUtils.formatDateTime(context,
                clampTime(this.graceExpiry, clampedCurrentTime),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_24HOUR) + ")\n");
        msg.append("FL=" + clampTime(this.firstLicensedTime, clampedCurrentTime)
            + " ("
            + DateUtils.formatDateTime(context,
                clampTime(this.firstLicensedTime, clampedCurrentTime),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_24HOUR) + ")\n");
        msg.append("LR=" + this.lastResponse + "\n");
        msg.append("ER=" + this.errorCode + "\n");
        
        msg.append("GR=" + this.grantCount + "\n");
        msg.append("RC=" + this.retryCount + "\n");
        
        msg.append("FI=" + clampTime(GameSettings.getFirstInstallTime(), clampedCurrentTime)
            + " ("
            + DateUtils.formatDateTime(context,
                clampTime(GameSettings.getFirstInstallTime(), clampedCurrentTime),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_24HOUR) + ")\n");
        
        msg.append("TN=" + clampTime(this.licenseExpiry, clampedCurrentTime)
            + " ("
            + DateUtils.formatDateTime(context,
                clampTime(this.licenseExpiry, clampedCurrentTime),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_24HOUR) + ")\n");

        msg.append("TI=" + clampTime(this.nextInterval, clampedCurrentTime)
            + " ("
            + DateUtils.formatDateTime(context,
                clampTime(this.nextInterval, clampedCurrentTime),
                DateUtils.FORMAT_SHOW_TIME
                        | DateUtils.FORMAT_SHOW_WEEKDAY
                        | DateUtils.FORMAT_SHOW_YEAR
                        | DateUtils.FORMAT_SHOW_DATE
                        | DateUtils.FORMAT_24HOUR) + ")\n");
        msg.append("IPN="+GameSettings.getInstallerPackage() + "\n");
        msg.append("RIPN="+GameSettings.getRecordedInstallerPackage() + "\n");
        msg.append("BD="+NetworkStatus.isBackgroundDataEnabled() + "\n");
        msg.append("OL="+NetworkStatus.isAirplaneModeOn() + "\n");
        msg.append("NB="+NetworkStatus.detectAdBlocker() + "\n");
        
        // The check covers all text built so far
        msg.append("IS="+AppUtils.isSignatureInvalid(
        		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgmOO5y1mhUpJliVI3yK2rnyJ9FLLO4fID7SQNHdKW4r7MvkcZPcX0JMM5kYLEvuYd3281pq/vkOWvaCut9meZAALqhM5pAJJC/+F+PmSPnO48RFYEQHHnTzgKDKWdSuang7AcYs0pYZBbhpjYQSu+P68bj6EEt0tLrWrfXK9jcflY27Lq+fjr/4swV7wwkI2Bbazc6KbjmKYwK1Szw1+VtXeEsOQdD3KWu6DsrMclxJiDJYa4hk/PzhFXXuc6c4WxO9hE4rSSSowTWjH6NcFbzPiyM7j3oheIxglyAmROvBaCluO81fCFZIKqPBoALS1CsMadiA7cqIPNJWJiPW02wIDAQAB",
        		msg.toString(), AppUtils.randomToken())+"\n");
        // This check is given the text including the IS line just appended, so its input differs
        // from the first check's.
        msg.append("ISS="+AppUtils.isSignatureInvalidSha1(
        		"MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAgmOO5y1mhUpJliVI3yK2rnyJ9FLLO4fID7SQNHdKW4r7MvkcZPcX0JMM5kYLEvuYd3281pq/vkOWvaCut9meZAALqhM5pAJJC/+F+PmSPnO48RFYEQHHnTzgKDKWdSuang7AcYs0pYZBbhpjYQSu+P68bj6EEt0tLrWrfXK9jcflY27Lq+fjr/4swV7wwkI2Bbazc6KbjmKYwK1Szw1+VtXeEsOQdD3KWu6DsrMclxJiDJYa4hk/PzhFXXuc6c4WxO9hE4rSSSowTWjH6NcFbzPiyM7j3oheIxglyAmROvBaCluO81fCFZIKqPBoALS1CsMadiA7cqIPNJWJiPW02wIDAQAB",
        		msg.toString(), AppUtils.randomToken())+"\n");
        
        msg.append("NA="+NetworkStatus.isConnected()+"\n");
        msg.append("NM="+NetworkStatus.isMetered()+"\n");

        msg.append("\n");

        msg.append("\n");

        return msg.toString();
    }
    
}
