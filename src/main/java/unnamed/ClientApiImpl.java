/*
 * Implements ww by turning each call into either a direct call on an xk or an anonymous wn.a
 * subclass that the qm client runs later. Each anonymous subclass casts the qk.b it receives to xk
 * and makes one call, sometimes through client.l() cast to xn. The two nested abstract holders
 * build the result from a Status. Methods that return qn pass the holder itself to the xk call,
 * while their void twins pass null and drop the qn.
 */
package unnamed;

import android.content.Intent;
import android.os.RemoteException;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.data.DataHolder;

public final class ClientApiImpl implements ww {
    @Override
    public final Intent a(qm googleApiClient) {
        // Delegates entirely: the Intent comes from g() on the xk that wn.a returns for this
        // client.
        return wn.a(googleApiClient).g();
    }

    @Override
    public final qn<ww.a> a(qm googleApiClient, boolean flag) {
        // Uses qm.a rather than qm.b, unlike every other queued operation in this class; the
        // holder is returned so the caller can wait on a ww.a result.
        return googleApiClient.a(new FlagResultHolder(googleApiClient) {
            @Override
            public final void a(qk.b anyClient) {
                xk client = (xk) anyClient;
                try {
                    ((xn) client.l()).a(new xk.b(this), flag);
                } catch (RemoteException remoteException) {
                    // A RemoteException is not rethrown; xl.b() runs and the method returns
                    // normally.
                    xl.b();
                }
            }
        });
    }

    @Override
    public final void a(qm googleApiClient, String id) {
        // The qn from qm.b is discarded, so the caller gets nothing back; id is also stored as the
        // holder's key.
        googleApiClient.b(new KeyedResultHolder(id, googleApiClient) {
            @Override
            public final void a(qk.b anyClient) {
                xk client = (xk) anyClient;
                // The two trailing arguments are read from client.b when the holder runs, not when
                // this method is called.
                try {
                    ((xn) client.l()).a(null, id, client.b.c(), client.b.b());
                } catch (RemoteException remoteException) {
                    xl.b();
                }
            }
        });
    }

    @Override
    public final void a(qm googleApiClient, String id, int count) {
        // Passes null where the qn-returning b(qm, String, int) passes the holder itself; that is
        // the only difference between the pair.
        googleApiClient.b(new KeyedResultHolder(id, googleApiClient) {
            @Override
            public final void a(qk.b anyClient) {
                ((xk) anyClient).a(null, id, count);
            }
        });
    }

    @Override
    public final qn<ww.b> b(qm googleApiClient, String id, int count) {
        // Same xk call as the void a(qm, String, int), but the holder is passed in and returned,
        // so its ww.b result can be observed.
        return googleApiClient.b(new KeyedResultHolder(id, googleApiClient) {
            @Override
            public final void a(qk.b anyClient) {
                ((xk) anyClient).a(this, id, count);
            }
        });
    }

    @Override
    public final void b(qm googleApiClient, String id) {
        // Void twin of c(qm, String): the same call, with null in place of the holder.
        googleApiClient.b(new KeyedResultHolder(id, googleApiClient) {
            @Override
            public final void a(qk.b anyClient) {
                ((xk) anyClient).a(null, id);
            }
        });
    }

    @Override
    public final qn<ww.b> c(qm googleApiClient, String id) {
        return googleApiClient.b(new KeyedResultHolder(id, googleApiClient) {
            @Override
            public final void a(qk.b anyClient) {
                ((xk) anyClient).a(this, id);
            }
        });
    }

    @Override
    public final void c(qm googleApiClient, String id, int count) {
        // Void twin of d(qm, String, int), calling xk.b rather than xk.a.
        googleApiClient.b(new KeyedResultHolder(id, googleApiClient) {
            @Override
            public final void a(qk.b anyClient) {
                ((xk) anyClient).b(null, id, count);
            }
        });
    }

    @Override
    public final qn<ww.b> d(qm googleApiClient, String id, int count) {
        return googleApiClient.b(new KeyedResultHolder(id, googleApiClient) {
            @Override
            public final void a(qk.b anyClient) {
                ((xk) anyClient).b(this, id, count);
            }
        });
    }

    /**
     * Result factory for the flag operation: the incoming Status is wrapped unchanged, and b()
     * builds a new wu from DataHolder.b(14) on every call rather than caching one.
     */
    abstract static class FlagResultHolder extends wn.a {
        private FlagResultHolder(qm googleApiClient) {
            super(googleApiClient);
        }

        @Override
        public final qp a(final Status status) {
            return new ww.a() {
                @Override
                public final Status a() {
                    return status;
                }

                @Override
                public final wu b() {
                    return new wu(DataHolder.b(14));
                }

                @Override
                public final void d() {
                }
            };
        }
    }

    /**
     * Shared base for every string-keyed operation here; key is set once in the constructor and
     * never reassigned.
     */
    abstract static class KeyedResultHolder extends wn.a {
        final String key;

        public KeyedResultHolder(String key, qm googleApiClient) {
            super(googleApiClient);
            this.key = key;
        }

        @Override
        public final qp a(final Status status) {
            // The returned ww.b exposes only the captured status.
            return new ww.b() {
                @Override
                public final Status a() {
                    return status;
                }
            };
        }
    }
}
