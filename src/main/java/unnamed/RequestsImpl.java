/*
 * Implements the requests API in three ways: it builds intents through the client looked up from
 * the GoogleApiClient, unpacks GameRequest lists from intent extras and submits service calls as
 * ApiCall subclasses. Each call's execute casts the callback to GamesClient and calls the
 * GamesService method with a callback that wraps the call. That catch only logs a RemoteException
 * and does not rethrow it. The nested abstract classes supply the result returned on failure,
 * which carries the given status.
 */
package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;
import com.google.android.gms.games.request.GameRequest;

import java.util.ArrayList;

public final class RequestsImpl implements RequestsApi {
	@Override
	public final Intent getRequestsIntent(GoogleApiClient client) {
		return GamesApi.getClient(client).getRequestsIntent();
	}

	@Override
	public final Intent getSendRequestIntent(GoogleApiClient client, int type,
			byte[] payload, Bitmap icon, String description) {
		return GamesApi.getClient(client).getSendRequestIntent(type, payload, icon,
				description);
	}

	@Override
	public final ArrayList<GameRequest> getRequestsFromIntent(Intent intent) {
		// A null intent yields a new empty list; otherwise the intent's extras go through
		// getRequestsFromBundle.
		return intent == null ? new ArrayList() : this
				.getRequestsFromBundle(intent.getExtras());
	}

	@Override
	public final ArrayList<GameRequest> getRequestsFromBundle(Bundle bundle) {
		ArrayList<GameRequest> requests;
		// With no bundle or no "requests" entry the result is a new empty list, so this method
		// does not return null.
		if (bundle != null && bundle.containsKey("requests")) {
			ArrayList stored = (ArrayList) bundle.get("requests");
			requests = new ArrayList<GameRequest>();
			int i = 0;

			// Copies the stored items by index into a fresh list, casting each one to GameRequest.
			for (int size = stored.size(); i < size; ++i) {
				requests.add((GameRequest) stored.get(i));
			}
		} else {
			requests = new ArrayList<GameRequest>();
		}

		return requests;
	}

	@Override
	public final PendingApiResult<LoadRequestsResult> loadRequests(GoogleApiClient client, final int type) {
		// Passes the request type through along with the fixed arguments 3 and 0; a
		// RemoteException is only logged, so this execute delivers no result itself.
		return client. enqueue(new RequestListStatusResult(client) {
			@Override
			protected final void execute(ApiBase.Client callback) {
				try {
					((GamesService) ((GamesClient) callback).getService()).loadRequests(
							new GamesClient.RequestsLoadedCallback(this), type, 3, 0);
				} catch (RemoteException e) {
					GamesLog.logRemoteException();
				}
			}
		});
	}

	@Override
	public final PendingApiResult<RequestsApi.UpdateRequestsResult> updateRequest(GoogleApiClient client, final String id) {
		// The single id is wrapped in a one-element array because updateRequests takes an array of
		// ids.
		final ArrayList ids = new ArrayList();
		ids.add(id);
		final String[] requestIds = (String[]) ids.toArray(new String[ids.size()]);
		return client. execute(new RequestIdStatusResult(client) {
			@Override
			protected final void execute(ApiBase.Client callback) {
				try {
					((GamesService) ((GamesClient) callback).getService()).updateRequests(
							new GamesClient.RequestsUpdatedCallback(this), requestIds);
				} catch (RemoteException e) {
					GamesLog.logRemoteException();
				}
			}
		});
	}

	abstract static class RequestIdStatusResult extends GamesApi.ApiCall {
		private RequestIdStatusResult(GoogleApiClient client) {
			super(client);
		}

		@Override
		public final ApiResult createFailedResult(final Status status) {
			// The failure result knows no outcomes, so getRequestOutcome throws for any id and
			// release does nothing.
			return new RequestsApi.UpdateRequestsResult() {
				@Override
				public final Status getStatus() {
					return status;
				}

				@Override
				public final int getRequestOutcome(String requestId) {
					throw new IllegalArgumentException(
							"Unknown request ID " + requestId);
				}

				@Override
				public final void release() {
				}
			};
		}
	}

	abstract static class RequestListStatusResult extends GamesApi.ApiCall {
		private RequestListStatusResult(GoogleApiClient client) {
			super(client);
		}

		@Override
		public final ApiResult createFailedResult(final Status status) {
			return new LoadRequestsResult() {
				@Override
				public final Status getStatus() {
					return status;
				}

				@Override
				public final RequestBuffer getRequests(int type) {
					// Even on failure, getRequests returns a buffer built by DataHolder.b from
					// status.g rather than null, whatever type is asked for.
					return new RequestBuffer(DataHolder.b(status.g));
				}

				@Override
				public final void release() {
				}
			};
		}
	}

	abstract static class ReadyStatusResult extends GamesApi.ApiCall {
		@Override
		public final ApiResult createFailedResult(final Status status) {
			return new RequestsApi.ReadyResult() {
				@Override
				public final Status getStatus() {
					return status;
				}

				@Override
				public final void release() {
				}
			};
		}

		protected ReadyStatusResult() {
			// These two call types pass a null client to ApiCall.
			super(null);
		}
	}

	abstract static class EmptyStatusResult extends GamesApi.ApiCall {
		@Override
		public final ApiResult createFailedResult(final Status status) {
			return new EmptyResult() {
				@Override
				public final Status getStatus() {
					return status;
				}
			};
		}

		protected EmptyStatusResult() {
			super(null);
		}
	}
}
