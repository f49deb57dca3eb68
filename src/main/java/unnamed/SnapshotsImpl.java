/*
 * Implements snapshot commit and open by submitting ApiCall subclasses whose execute calls the
 * matching GamesService method with a callback that wraps the call. Committing prepares the cover
 * image and takes the contents before the service call. A RemoteException is logged, not rethrown.
 * The nested abstract classes supply failure results that carry the status, and a failed open also
 * returns a null snapshot.
 */
package unnamed;

import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Contents;
import com.google.android.gms.games.snapshot.Snapshot;
import com.google.android.gms.games.snapshot.SnapshotContents;
import com.google.android.gms.games.snapshot.SnapshotMetadataChangeEntity;

import java.io.File;

public final class SnapshotsImpl implements SnapshotsApi {
	@Override
	public final PendingApiResult<SnapshotsApi.CommitSnapshotResult> commitSnapshot(GoogleApiClient client,
			final Snapshot snapshot, final SnapshotChange metadata) {
		return client. execute(new CommitResult(client) {
			@Override
			protected final void execute(ApiBase.Client callback) {
				SnapshotContents contents = snapshot
						.b();
				// checkState fails with the "Snapshot already closed" message when contents.c() is
				// true, so nothing after it runs for such contents.
				Checks.checkState(!contents.c(), "Snapshot already closed");
				com.google.android.gms.common.data.a coverImage = metadata.getCoverImage();
				// The context's cache directory goes into field d of the cover image, and only
				// when a cover image is set; a null cache directory throws before anything is
				// sent.
				if (coverImage != null) {
					File cacheDir = ((GamesClient) callback).context.getCacheDir();
					if (cacheDir == null) {
						throw new NullPointerException("Cannot set null temp directory");
					}
					coverImage.d = cacheDir;
				}

				// The Contents object is taken before contents.b() is called, and that taken
				// object is what the service receives.
				Contents contentsObj = contents
						.a();
				contents.b();
				// The metadata is cast to SnapshotMetadataChangeEntity for the service, and the
				// commit result comes back through the SnapshotCommittedCallback.
				try {
					((GamesService) ((GamesClient) callback).getService()).commitSnapshot(
							new GamesClient.SnapshotCommittedCallback(this),
							snapshot.a().c(),
							(SnapshotMetadataChangeEntity) metadata,
							contentsObj);
				} catch (RemoteException e) {
					GamesLog.logRemoteException();
				}
			}
		});
	}

	@Override
	public final PendingApiResult<SnapshotsApi.OpenSnapshotResult> openSnapshot(GoogleApiClient client, final String name) {
		return client. execute(new SnapshotDataResult(client) {
			@Override
			protected final void execute(
					ApiBase.Client callback) {
				// The snapshot name is passed along with a fixed true flag.
				try {
					((GamesService) ((GamesClient) callback).getService()).openSnapshot(
							new GamesClient.SnapshotOpenedCallback(this), name, true);
				} catch (RemoteException e) {
					GamesLog.logRemoteException();
				}
			}
		});
	}

	abstract static class CommitResult extends GamesApi.ApiCall {
		private CommitResult(GoogleApiClient client) {
			super(client);
		}

		@Override
		public final ApiResult createFailedResult(final Status status) {
			return new SnapshotsApi.CommitSnapshotResult() {
				@Override
				public final Status getStatus() {
					return status;
				}
			};
		}
	}

	abstract static class SnapshotDataResult extends GamesApi.ApiCall {
		private SnapshotDataResult(GoogleApiClient client) {
			super(client);
		}

		@Override
		public final ApiResult createFailedResult(final Status status) {
			return new SnapshotsApi.OpenSnapshotResult() {
				@Override
				public final Status getStatus() {
					return status;
				}

				@Override
				public final Snapshot getSnapshot() {
					// A failed open reports its status and gives a null snapshot, so the caller
					// has no snapshot to use.
					return null;
				}
			};
		}
	}

	abstract static class ClosableStatusResult extends GamesApi.ApiCall {
		@Override
		public final ApiResult createFailedResult(final Status status) {
			return new SnapshotsApi.ReleasableResult() {
				@Override
				public final Status getStatus() {
					return status;
				}

				@Override
				public final void release() {
				}
			};
		}

		protected ClosableStatusResult() {
			// These two call types are built with a null client.
			super(null);
		}
	}

	abstract static class PlainStatusResult extends GamesApi.ApiCall {
		@Override
		public final ApiResult createFailedResult(final Status status) {
			return new SnapshotsApi.BasicResult() {
				@Override
				public final Status getStatus() {
					return status;
				}
			};
		}

		protected PlainStatusResult() {
			super(null);
		}
	}
}
