/*
 * Implements zc with no methods; its one holder, built with a null client, wraps any Status in a
 * zc.a whose d() has an empty body.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class PendingApiImpl implements zc {
    abstract static class PendingResultHolder extends wn.a {
        protected PendingResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new zc.a() {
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
