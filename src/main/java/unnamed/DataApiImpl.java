/*
 * Implements za: two methods return an Intent straight from the xk obtained through wn.a, one
 * sends a value at once through client.l(), and two queue a DataBufferResultHolder on the qm
 * client whose a(qk.b) makes the remote call. The four nested holders differ only in which za
 * result type they build around the Status they receive. A RemoteException is caught and passed to
 * xl.b() instead of propagating.
 */
package unnamed;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public final class DataApiImpl implements za {
    @Override
    public final Intent a(qm googleApiClient) {
        return wn.a(googleApiClient).f();
    }

    @Override
    public final Intent a(qm googleApiClient, String id) {
        return wn.a(googleApiClient).a(id);
    }

    @Override
    public final qn<za.c> a(qm googleApiClient, String id, int version, int mode, int kind) {
        // Queued with qm.a; the returned qn yields a za.c once a Status reaches the holder. The
        // final false argument is fixed for both query variants.
        return googleApiClient.a(new DataBufferResultHolder(googleApiClient) {
            @Override
            protected final void a(qk.b anyClient) {
                xk client = (xk) anyClient;
                try {
                    ((xn) client.l()).a(new xk.f(this), id, version, mode, kind, false);
                } catch (RemoteException remoteException) {
                    xl.b();
                }
            }
        });
    }

    @Override
    public final void a(qm googleApiClient, String id, long value) {
        // Runs at once on the caller's thread with no holder and no result; null is passed where
        // the queued calls pass a wrapped holder.
        xk client = wn.a(googleApiClient);
        try {
            ((xn) client.l()).a(null, id, value, null);
        } catch (RemoteException remoteException) {
            // The RemoteException is absorbed after xl.b(), so callers cannot tell whether the
            // value was sent.
            xl.b();
        }
    }

    @Override
    public final qn<za.c> b(qm googleApiClient, String id, int version, int mode, int kind) {
        // Identical to the a variant except that it calls xn.b instead of xn.a, with the same six
        // arguments.
        return googleApiClient.a(new DataBufferResultHolder(googleApiClient) {
            @Override
            protected final void a(qk.b anyClient) {
                xk client = (xk) anyClient;
                try {
                    ((xn) client.l()).b(new xk.f(this), id, version, mode, kind, false);
                } catch (RemoteException remoteException) {
                    xl.b();
                }
            }
        });
    }

    /**
     * Built with a null client; its za.d result carries only the status and an empty d().
     */
    public abstract static class ResyncResultHolder extends wn.a {
        protected ResyncResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new za.d() {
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

    abstract static class DataBufferResultHolder extends wn.a {
        private DataBufferResultHolder(qm googleApiClient) {
            super(googleApiClient);
        }

        @Override
        public final qp a(final Status status) {
            // b() returns a new yt on each call, built from DataHolder.b(14) whatever the status
            // is.
            return new za.c() {
                @Override
                public final Status a() {
                    return status;
                }

                @Override
                public final yt b() {
                    return new yt(DataHolder.b(14));
                }

                @Override
                public final void d() {
                }
            };
        }
    }

    /**
     * Produces za.b, which exposes the status and nothing else.
     */
    abstract static class LabelResultHolder extends wn.a {
        protected LabelResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new za.b() {
                @Override
                public final Status a() {
                    return status;
                }
            };
        }
    }

    /**
     * Produces za.a; like the other null-client holders, it reads nothing but the Status it is
     * given.
     */
    abstract static class BasicResultHolder extends wn.a {
        protected BasicResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new za.a() {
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
}
