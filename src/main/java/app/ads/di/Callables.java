package app.ads.di;

/** Runs a value source and gives its value. */
public final class Callables {

    public static Object call(ValueSource source) {
        // This returns whatever getValue2 gives, null included, and lets exceptions pass through.
        return source.getValue2();
    }
}
