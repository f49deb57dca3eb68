/*
 * Keeps the given context, and each construction replaces the static SharedData shared by all
 * trackers.
 */
package unnamed;

import android.content.Context;

public final class SessionTracker {
    private Context context;

    private static SharedData sessionStore = null;

    /**
     * Creates and initializes the session tracker.
     */
    public SessionTracker(Context context) {
        this.context = context;

        sessionStore = new SharedData();
    }

}
