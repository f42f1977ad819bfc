package app.ads.di;

/**
 * Providers that keep the first value they are given, without a lock: under a race the wrapped
 * provider may be asked more than once, and the value kept is one of those it gave.
 */
public final class SingleProviders {

    private SingleProviders() {
    }

    public static Provider cached(final Provider provider) {
        return new Provider() {
            private volatile Object value;
            private volatile boolean made;

            @Override
            public Object get() {
                if (!made) {
                    value = provider.get();
                    // Set only after value, so a thread that sees made as true also sees value,
                    // even when it is null.
                    made = true;
                }
                return value;
            }
        };
    }
}
