package consent;

/** Provider helpers. */
public final class Providers {

    /** A provider that asks the given one once and then keeps giving that value. */
    public static Provider cached(app.ads.di.Provider provider) {
        return new Provider() {
            private boolean made;
            private Object value;

            @Override
            public synchronized Object get() {
                // The made flag, not a null check, marks the first call, so a null result is kept
                // too.
                if (!made) {
                    value = provider.get();
                    made = true;
                }
                return value;
            }
        };
    }
}
