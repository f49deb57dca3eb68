/*
 * Groups six abstract ApiCall bases whose only job is to create the result returned on failure.
 * Each one wraps the given status in an anonymous result of its own result type. Every one of them
 * is constructed with a null client.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class StatusResultsImpl implements StatusResults {
	static abstract class SimpleStatusResult extends GamesApi.ApiCall {
		@Override
		public final ApiResult createFailedResult(final Status status) {
			// getStatus hands back the status passed to createFailedResult, and the result holds
			// no other data.
			return new StatusResults.SimpleResult() {
				@Override
				public final Status getStatus() {
					return status;
				}
			};
		}

		protected SimpleStatusResult() {
			super(null);
		}
	}

	static abstract class LoadStatusResult extends GamesApi.ApiCall {
		@Override
		public final ApiResult createFailedResult(final Status status) {
			return new LoadResult() {
				@Override
				public final Status getStatus() {
					return status;
				}
			};
		}

		protected LoadStatusResult() {
			super(null);
		}
	}

	static abstract class UpdateStatusResult extends GamesApi.ApiCall {
		@Override
		public final ApiResult createFailedResult(final Status status) {
			return new UpdateResult() {
				@Override
				public final Status getStatus() {
					return status;
				}

			};
		}

		protected UpdateStatusResult() {
			super(null);
		}
	}

	static abstract class ResolveStatusResult extends GamesApi.ApiCall {
		@Override
		public final ApiResult createFailedResult(final Status status) {
			// This result type also requires release, which does nothing here because the failure
			// result holds nothing to free.
			return new StatusResults.ResolveResult() {
				@Override
				public final Status getStatus() {
					return status;
				}

				@Override
				public final void release() {
				}
			};
		}

		protected ResolveStatusResult() {
			super(null);
		}
	}

	static abstract class DismissStatusResult extends GamesApi.ApiCall {
		@Override
		public final ApiResult createFailedResult(final Status status) {
			return new DismissResult() {
				@Override
				public final Status getStatus() {
					return status;
				}
			};
		}

		protected DismissStatusResult() {
			super(null);
		}
	}

	static abstract class ClaimStatusResult extends GamesApi.ApiCall {
		@Override
		public final ApiResult createFailedResult(final Status status) {
			// Claim failures carry only the status, like the other five.
			return new ClaimResult() {
				@Override
				public final Status getStatus() {
					return status;
				}
			};
		}

		protected ClaimStatusResult() {
			super(null);
		}
	}
}
