/*
 * Holds the Play Games client and its sign-in state, and turns the connection callbacks into one
 * success-or-failure call on its listener. A sign-in runs connect(), which starts the client's
 * asynchronous connect; the client then calls onConnected or onConnectionFailed, and both clear
 * the connecting flag before notifying.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

/**
 * A small sign-in helper for Play Games. GamesClient does the setup, start, stop and
 * activity-result steps itself and reads and writes these fields directly; the helper holds the
 * client and its connection state, connects, and tells its listener whether sign-in succeeded.
 */
public final class GameHelper implements ApiClient.ConnectionCallbacks, ApiClient.OnConnectionFailedListener
{
	public interface GameHelperListener {
		void onSignInFailed();
		void onSignInSucceeded();
	}

	/**
	 * Why sign-in was given up: the service's error code and the sign-in screen's result code.
	 */
	public static final class SignInFailure {
		public final int serviceErrorCode;
		public final int activityResultCode;

		public SignInFailure(int serviceErrorCode, int activityResultCode) {
			this.serviceErrorCode = serviceErrorCode;
			this.activityResultCode = activityResultCode;
		}
	}

	// Clients to use: 1 games, 2 plus, 4 cloud state and drive
	int requestedClients = 1 | 2 | 4;
	/**
	 * Null until set. While it is null, getApiClient throws, and beginUserInitiatedSignIn, connect
	 * and giveUp call methods on it.
	 */
	ApiClient apiClient = null;
	ApiClient.Builder clientBuilder = null;
	PlusApi.Options plusOptions = null;
	ApiClient.ApiOptions gamesOptions = null;
	boolean setupDone = false;
	GameHelperListener listener = null;
	Activity activity;
	Context appContext;
	/**
	 * Bound to the main looper, so work posted through it runs on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Whether a connect should happen on the next start; giveUp clears it, and onConnected or a
	 * user sign-in sets it again.
	 */
	boolean connectOnStart = true;
	boolean connecting = false;
	boolean expectingResolution = false;
	boolean signInCancelled = false;
	boolean userInitiatedSignIn = false;
	SignInFailure failureReason = null;
	ApiClient.ConnectionResult connectionResult = null;
	int maxSignInCancellations = 3;
	/**
	 * Cleared at each connect and refilled from the activity's intent on connection, so it
	 * reflects only the latest sign-in.
	 */
	private ArrayList<GameRequest> requests = null;

	public GameHelper(Activity activity) {
		this.activity = activity;
		appContext = activity.getApplicationContext();
	}

	public boolean isSignedIn() { return apiClient != null && apiClient.isConnected(); }

	public ApiClient getApiClient() {
		if (apiClient == null) {
			throw new IllegalStateException("GameHelper: no API client; call setup() first.");
		}
		return apiClient;
	}

	/**
	 * The game requests the game was opened with, read when sign-in succeeds.
	 */
	public ArrayList<GameRequest> getRequests() { return requests; }

	void assertConfigured(String operation) {
		if (!setupDone) {
			throw new IllegalStateException("GameHelper: " + operation + " called before setup.");
		}
	}

	/**
	 * What the player's sign-in button does: connect now and on later starts.
	 */
	public void beginUserInitiatedSignIn() {
		// Clearing the cancelled flag and setting connectOnStart let a tap override an earlier
		// cancel or give-up.
		signInCancelled = false;
		connectOnStart = true;
		if (apiClient.isConnected()) {
			notifyListener(true);
			return;
		}
		// A connect already under way will report through the callbacks, so a second one is not
		// started.
		if (connecting) {
			return;
		}
		userInitiatedSignIn = true;
		connect();
	}

	void connect() {
		if (apiClient.isConnected()) {
			return;
		}
		// Resets expectingResolution and requests before the asynchronous connect, so values left
		// by a previous attempt are not read.
		expectingResolution = false;
		connecting = true;
		requests = null;
		apiClient.connect();
	}

	void notifyListener(boolean success) {
		if (listener != null) {
			if (success) {
				listener.onSignInSucceeded();
			}
			else {
				listener.onSignInFailed();
			}
		}
	}

	int getSignInCancellations() {
		// The persisted cancellation count from private preferences; 0 when none was stored.
		return appContext.getSharedPreferences("GAMEHELPER_SHARED_PREFS", 0).getInt("KEY_SIGN_IN_CANCELLATIONS", 0);
	}

	void giveUp(SignInFailure reason) {
		// Clearing connectOnStart stops automatic connects on later starts until the player signs
		// in again.
		connectOnStart = false;
		connecting = false;
		apiClient.disconnect();
		failureReason = reason;
		notifyListener(false);
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Game requests are read from the launch intent before the listener runs, so getRequests
		// is already filled inside onSignInSucceeded.
		requests = GamesApi.requests.fromIntent(activity.getIntent());
		failureReason = null;
		connectionResult = null;
		connectOnStart = true;
		userInitiatedSignIn = false;
		connecting = false;
		notifyListener(true);
	}

	@Override
	public void onConnectionFailed(ApiClient.ConnectionResult result) {
		// The result is only stored and reported; no resolution starts here, and
		// userInitiatedSignIn keeps its value.
		connectionResult = result;
		connecting = false;
		notifyListener(false);
	}
}
