/*
 * Implements xe with no methods; its single null-client holder turns any Status into an xe.a whose
 * a() returns it and whose d() does nothing.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class TokenApiImpl implements xe {
    abstract static class VoidResultHolder extends wn.a {
        protected VoidResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new xe.a() {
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
