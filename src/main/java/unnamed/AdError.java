/*
 * Pairs an error category with a message; the code is public and the message is visible only
 * within the package.
 */
package unnamed;

public final class AdError {
	public final ErrorCode errorCode;
	final String message;

	public enum ErrorCode {
		NETWORK_ERROR,
		NETWORK_TIMEOUT,
		NO_FILL,
		/** Internal Error. */
		INTERNAL_ERROR,
		/** Invalid Request. */
		REQUEST_ERROR,
	}

	public AdError(final ErrorCode errorCode, final String message) {
		this.errorCode = errorCode;
		this.message = message;
	}
}
