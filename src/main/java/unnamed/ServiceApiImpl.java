/*
 * Implements xh by sending id and count to the xk from wn.b, either at once or through a queued
 * holder, depending on client.c(). Two holders map a Status to a result: one to xh.a with an empty
 * d(), one to a plain qp.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class ServiceApiImpl implements xh {
    abstract static class StatusOnlyResultHolder extends wn.a {
        protected StatusOnlyResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new xh.a() {
                @Override
                public final Status a() {
                    return status;
                }

                @Override
                public final void d() {
                }
            };
        }
    }

    abstract static class StatusResultHolder extends wn.a<qp> {
        private StatusResultHolder(qm googleApiClient) {
            super(googleApiClient);
        }

        @Override
        public final qp a(final Status status) {
            return new qp() {
                @Override
                public final Status a() {
                    return status;
                }
            };
        }
    }

    @Override
    public final void a(qm googleApiClient, String id, int count) {
        xk client = wn.b(googleApiClient);
        // When c() is false, the same a(id, count) call is deferred into a StatusResultHolder
        // queued with qm.b, and the qn it returns is dropped.
        if (client.c()) {
            client.a(id, count);
        } else {
            googleApiClient.b(new StatusResultHolder(googleApiClient) {
                @Override
                public final void a(qk.b anyClient) {
                    ((xk) anyClient).a(id, count);
                }
            });
        }
    }
}
