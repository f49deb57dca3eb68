/*
 * Implements zp by queueing holders on the qm client or calling the xk from wn.a directly. The
 * queued methods touch client.a_4 first, then make one call through client.l() cast to xn,
 * wrapping the holder in an xk inner class. The listener method registers callback with qm and
 * forwards the result together with client.c. Three holders turn a Status into zp.a, zp.b or zp.c
 * results.
 */
package unnamed;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public final class RecordApiImpl implements zp {
    @Override
    public final Intent a(qm googleApiClient, int[] ids) {
        return wn.a(googleApiClient).a(ids);
    }

    @Override
    public final qn<zp.b> a(qm googleApiClient, String first, String second) {
        // Queued with qm.b and returns a zp.b; second is passed twice, once to xk.m and once as an
        // argument of f.
        return googleApiClient.b(new StringPairResultHolder(googleApiClient) {
            @Override
            protected final void a(qk.b anyClient) {
                xk client = (xk) anyClient;
                try {
                    // Runs before the remote call in both queued methods, so it has already run
                    // even if f then throws.
                    client.a_4.b();
                    ((xn) client.l()).f(new xk.m(this, second), first, second);
                } catch (RemoteException remoteException) {
                    xl.b();
                }
            }
        });
    }

    @Override
    public final qn<zp.c> a(qm googleApiClient, int[] ids, boolean flag) {
        // Queued with qm.a, unlike the string-pair method; the 0 between ids and flag is fixed.
        return googleApiClient.a(new MetadataResultHolder(googleApiClient) {
            @Override
            protected final void a(qk.b anyClient) {
                xk client = (xk) anyClient;
                try {
                    client.a_4.b();
                    ((xn) client.l()).a(new xk.o(this), ids, 0, flag);
                } catch (RemoteException remoteException) {
                    xl.b();
                }
            }
        });
    }

    @Override
    public final void a(qm googleApiClient, zo callback) {
        // The callback goes to qm first, and the qv it returns, not the callback itself, is what
        // gets wrapped in xk.n.
        qv listener = googleApiClient.a(callback);
        xk client = wn.a(googleApiClient);
        try {
            ((xn) client.l()).d(new xk.n(listener), client.c);
        } catch (RemoteException e) {
            // Failure calls xl.b() and returns normally, after qm.a has already been called with
            // the callback.
            xl.b();
        }
    }

    abstract static class ListResultHolder extends wn.a {
        protected ListResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new zp.a() {
                @Override
                public final Status a() {
                    return status;
                }
            };
        }
    }

    abstract static class MetadataResultHolder extends wn.a {
        private MetadataResultHolder(qm googleApiClient) {
            super(googleApiClient);
        }

        @Override
        public final qp a(final Status status) {
            return new zp.c() {
                @Override
                public final Status a() {
                    return status;
                }

                @Override
                public final zm b() {
                    // The DataHolder calls elsewhere use a fixed argument; this one passes
                    // status.g, so the buffer depends on the Status received.
                    return new zm(DataHolder.b(status.g));
                }

                @Override
                public final void d() {
                }
            };
        }
    }

    abstract static class StringPairResultHolder extends wn.a {
        private StringPairResultHolder(qm googleApiClient) {
            super(googleApiClient);
        }

        @Override
        public final qp a(final Status status) {
            return new zp.b() {
                @Override
                public final Status a() {
                    return status;
                }
            };
        }
    }
}
