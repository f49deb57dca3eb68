/*
 * Implements wo with no methods of its own. Four holders, each built with a null client, wrap a
 * Status in one of wo.a through wo.d. Every result returns the captured status from a() and has an
 * empty d(), so the holders differ only in the result type they produce.
 */
package unnamed;

import com.google.android.gms.common.api.Status;

public final class ToggleApiImpl implements wo {
    abstract static class QueryResultHolder extends wn.a {
        protected QueryResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            // QueryResultHolder maps to wo.d, not wo.a; the result letters do not follow the order
            // of the holders in this class.
            return new wo.d() {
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

    abstract static class UpdateResultHolder extends wn.a {
        protected UpdateResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new wo.b() {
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

    abstract static class DeleteResultHolder extends wn.a {
        protected DeleteResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            // DeleteResultHolder produces wo.a, and CreateResultHolder below produces wo.c.
            return new wo.a() {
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

    abstract static class CreateResultHolder extends wn.a {
        protected CreateResultHolder() {
            super(null);
        }

        @Override
        public final qp a(final Status status) {
            return new wo.c() {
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
