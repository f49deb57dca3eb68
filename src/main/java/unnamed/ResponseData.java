/*
 * Holds the fields of one license check response. LicenseManager reads extras and compares
 * requestNonce with responseNonce. toString joins request nonce, code, signed data, signature,
 * user id and timestamp with "|".
 */
package unnamed;

import android.text.TextUtils;

/**
 * <p>
 * Contains data of a license check response.
 *
 */
final class ResponseData {

    public int responseNonce;

    public long timestamp;

    public String retryAfter;

    public String signature;

    public String signedData;

    public int responseCode;

    public String userId;

    /** Extra values of the response as a URL query string. */
    public String extras;

    public int requestNonce;

    @Override
    public final String toString() {
        return TextUtils.join("|", new Object[] { requestNonce, responseCode,
            signedData, signature, userId, timestamp });
    }
}
