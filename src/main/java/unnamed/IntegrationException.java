/*
 * SdkException subtype carrying only a message; connect catches it first.
 */
package unnamed;

public final class IntegrationException extends SdkException {
    public IntegrationException(String msg) {
        super(msg);
    }
}
