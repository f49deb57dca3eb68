/*
 * Implements wp with no methods of its own. The two nested holders each turn a Status into a
 * different wp result, wp.a or wp.b, whose only member returns that status.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class ListenerApiImpl implements wp {
    /**
     * Like SecondResultHolder, passes null to wn.a in place of a client.
     */
    abstract static class FirstResultHolder extends wn.a {
        protected FirstResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new wp.a() {
                @Override
                public final Status a() {
                    return status;
                }
            };
        }
    }

    abstract static class SecondResultHolder extends wn.a {
        protected SecondResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new wp.b() {
                @Override
                public final Status a() {
                    return status;
                }
            };
        }
    }
}
