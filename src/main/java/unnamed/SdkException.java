/*
 * Checked exception carrying a message; the private ConnectManager constructor declares it.
 */
package unnamed;

public class SdkException extends Exception {
    public SdkException(String msg) {
        super(msg);
    }
}
