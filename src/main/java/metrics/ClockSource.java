package metrics;

/** Provides a Clock (ComponentFactory2's clock provider). */
public interface ClockSource extends app.ads.di.Provider {

    /** Provides the wall clock (System.currentTimeMillis). */
    final class Factory implements ClockSource {
        public static final Factory INSTANCE = new Factory();

        /**
         * One clock shared by every caller; it reads System.currentTimeMillis on each call.
         */
        private static final Clock WALL = new Clock() {
            @Override
            public long currentTimeMillis() {
                return System.currentTimeMillis();
            }
        };

        @Override
        public Object get() {
            // Returns the same instance every time, typed as Object for the Provider interface.
            return WALL;
        }
    }
}
