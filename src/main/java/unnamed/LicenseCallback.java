/*
 * Defines how a license check result is handed over and later queried. processResponse records a
 * ResponseCode with its data. After that, allowAccess, getExpiryMessage and getDebugInfo all
 * report on the stored state.
 */
package unnamed;

/**
 * <p>
 * Implemented by {@link LicenseManager}
 *
 */
public interface LicenseCallback {

    /**
     * <p>
     * Result codes of a license check.
     *
     */
    public static enum ResponseCode {
        LICENSED, NOT_LICENSED, RETRY,
        OVER_QUOTA;
    }

    public void processResponse(final ResponseCode response,
        final ResponseData responseData);


    /**
     * Allows application access.
     *
     * @return whether or not application has a valid license.
     */
    boolean allowAccess();

    /**
     * Returns expiry time.
     *
     * @return string describing when the current license expires.
     */
    String getExpiryMessage();

    /**
     * Returns debug message
     *
     * @return string describing various license info
     */
    String getDebugInfo();
}
