/*
 * Starts the SDK through ConnectCore and, once the core calls back ready, builds the shared
 * managers, waits for StartupLoader, then sets the volatile initialized flag and notifies the
 * caller's listener. All state is static, so the class works as one process-wide entry point.
 * Until the flag is set, getInstance returns null and the points, listener and refresh methods do
 * nothing. Spending and points requests run on new background threads that work on the shared
 * PointsManager.
 */
package unnamed;

import android.content.Context;

public final class ConnectManager {
    private static ConnectManager instance = null;

    /**
     * Set once initialization has finished.
     */
    private static volatile boolean initialized = false;

    /**
     * These are created together inside the ready callback in connect and stay null until then,
     * which is why the public methods test them before use.
     */
    private static CacheManager cacheManager = null;
    private static PointsManager pointsManager = null;
    private static ConfigStore configStore = null;
    private static BannerSize bannerConfig = null;
    private static UserManager userManager = null;
    private static DataStore dataStore = null;
    private static SessionTracker sessionTracker = null;

    /**
     * Private, so connect is the only way in; the listener passed here is the wrapper built in
     * connect, not the caller's listener.
     */
    private ConnectManager(Context context, String appId, String secretKey, ReadyListener readyListener) throws SdkException {
		ConnectCore.initialize(context, appId, secretKey, null, readyListener);
    }

    /**
     * @return The instance once initialization has finished, otherwise null.
     */
    public static ConnectManager getInstance() {
        if (initialized) {
            return instance;
        } else {
            return null;
        }
    }
    
    public static void spendPoints(int initialSpend, SpendNotifier listener) {
        // Does nothing before initialization finishes. A negative amount only logs a warning; zero
        // is accepted and spent like any other value.
        if (pointsManager != null && initialized) {
        	PointsManager manager = pointsManager;
        	if (initialSpend < 0) {
        		SdkLog.logWarning("spendTapPoints error: amount must be a positive number");
        	} else {
        		// The amount goes on the shared manager and the listener into a static field, so a
        		// later call replaces the values set by an earlier one.
        		manager.amountToSpend = initialSpend;
        		PointsManager.spendNotifier = listener;
        		// Each call starts a fresh thread, so this method returns before the spend
        		// completes.
        		new Thread(new PointsManager.SpendTask(manager)).start();
        	}
        }
    }
    
    public static void spendPointsWithListener(int initialSpend, PointsSpendListener listener) {
    	if (pointsManager != null && initialized) {
    		PointsManager manager = pointsManager;
    		if (initialSpend < 0) {
    			SdkLog.logWarning("spendTapPoints error: amount must be a positive number");
    		} else {
    			// This variant passes the amount as text; for example, 25 becomes "25".
    			manager.spendAmountText = String.valueOf(initialSpend);
    			PointsManager.pointsSpendListener = listener;
    			new Thread(new PointsManager.SpendWithListenerTask(manager)).start();
    		}
    	}
    }

    /**
     * Sets the points listener and starts a background points request.
     *
     * @param listener
     *            Listener to be notified.
     */
    public static void setPointsListener(PointsListener listener) {
        // Skipped entirely before initialization, so a listener set too early is never stored and
        // no request is made.
        if (pointsManager != null && initialized) {
        	PointsManager manager = pointsManager;
        	PointsManager.pointsListener = listener;
        	new Thread(new PointsManager.PointsRequestTask(manager)).start();
        }
    }

    /**
     * @param listener
     *            Listener to be notified.
     */
    public static void setEventListener(TrackingEventListener listener) {
        // Ignored until the ready callback in connect has created the user manager and set the
        // flag.
        if (userManager != null && initialized) {
        	UserManager.setEventListener(listener);
        }
    }

    /**
     * @param listener
     *            App status listener.
     */
    public static void setAppStatusListener(AppStatusListener listener) {
    	// Not gated on initialization, so this can be called before or during connect.
    	ConnectCore.getInstance();
    	ConnectCore.setAppStatusListener(listener);
    }

    /**
     * Starts initialization; the managers are created once the core reports it is ready.
     *
     * @param context
     *            Context of the application.
     * @param tapjoyConnectAppID
     *            App ID for the application.
     * @param tapjoyConnectSecretKey
     *            Secret key for the application.
     * @param readyListener
     *            Listener to be notified when the initialize process is complete.
     * @return False when an exception was caught while starting.
     */
    public static boolean connect(final Context context, String tapjoyConnectAppID, String tapjoyConnectSecretKey, final ReadyListener readyListener) {
        // The connect type is set before ConnectCore.initialize is called inside the constructor.
        ConnectCore.setConnectType("event");
        try {
            // The instance is stored as soon as the constructor returns, but getInstance still
            // hides it until initialized is set.
            instance = new ConnectManager(context, tapjoyConnectAppID, tapjoyConnectSecretKey, 
            	new ReadyListener() {
					@Override
					public void onReady() {
						// The managers are built in this order on whichever thread delivers
						// onReady, each from the same context.
						cacheManager = new CacheManager(context);
						pointsManager = new PointsManager(context);
						configStore = new ConfigStore(context);
						bannerConfig = new BannerSize();
			            dataStore = new DataStore(context);
			            sessionTracker = new SessionTracker(context);
			            userManager = new UserManager(context);

			            // If the wait is interrupted, the flag stays false and the caller's
			            // listener is never called, which leaves every guarded method a no-op.
			            try {
							StartupLoader.waitForCompletion(context);
						} catch (InterruptedException e) {
							return;
						}
						
						// Set only after all managers exist and startup loading has finished;
						// because the flag is volatile, a thread that reads true also sees the
						// managers assigned above.
						initialized = true;
						
						// A null listener is allowed; initialization still completes.
						if (readyListener != null) {
							readyListener.onReady();	
						}
					}
				});
            // True means initialization started, not that it finished; readiness is signalled
            // through the listener.
            return true;
        } catch (IntegrationException te) {
            // IntegrationException is caught before its superclass SdkException; both cases end in
            // a false return.
            new StringBuilder("IntegrationException: ").append(te.getMessage());
        } catch (SdkException e) {
            new StringBuilder("TapjoyException: ").append(e.getMessage());
        }
        
        return false;
    }
    
    public static void enableDebugMode() {
        ConnectCore.getInstance().debugEnabled = true;
    }

    public static void disableDebugMode() {
    	ConnectCore core = ConnectCore.getInstance();
    	// Resets the core's debug state only when debug is on, so repeated calls have no further
    	// effect.
    	if (core.debugEnabled) {
    		ConnectCore.resetDebugState();
    		core.debugEnabled = false;
    	}
    }

    public static void refresh() {
        // Passes three nulls to updateCache; does nothing before initialization.
        if (cacheManager != null && initialized) {
            cacheManager.updateCache(null, null, null);
        }
    }
}
