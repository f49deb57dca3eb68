/*
 * Holds the context given at construction; the static app ID and secret stay null.
 */
package unnamed;

import android.content.Context;

public final class ConfigStore {
    private Context context;

    private static String appId = null;
    private static String appSecret = null;


    public ConfigStore(Context context) {
        this.context = context;
    }

}
