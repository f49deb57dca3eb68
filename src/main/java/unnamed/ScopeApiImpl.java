/*
 * Implements wt with no methods of its own and provides five holders, all built with a null
 * client, each mapping a Status to a different wt result type: wt.a, wt.b, wt.c, wt.d and wt.e.
 * Every result's a() returns the status captured for that call; only wt.b also has d(), with an
 * empty body.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class ScopeApiImpl implements wt {
    abstract static class ReadResultHolder extends wn.a {
        protected ReadResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new wt.a() {
                @Override
                public final Status a() {
                    return status;
                }
            };
        }
    }

    abstract static class WriteResultHolder extends wn.a {
        protected WriteResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new wt.b() {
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

    abstract static class SyncResultHolder extends wn.a {
        protected SyncResultHolder() {
            super(null);
        }

        /**
         * This override is protected rather than public, the only such a(Status) among the holders
         * in this class, so outside code cannot call it directly unless it is in the package or a
         * subclass.
         */
        @Override
        protected final qp a(final Status status) {
            return new wt.c() {
                @Override
                public final Status a() {
                    return status;
                }
            };
        }
    }

    abstract static class FlushResultHolder extends wn.a {
        protected FlushResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new wt.d() {
                @Override
                public final Status a() {
                    return status;
                }
            };
        }
    }

    abstract static class CloseResultHolder extends wn.a {
        protected CloseResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new wt.e() {
                @Override
                public final Status a() {
                    return status;
                }
            };
        }
    }
}
