package common;

/** Null-safe equality. */
public final class Equality {

    public static boolean equal(Object a, Object b) {
        // A null a matches only a null b; otherwise a.equals decides.
        return a == null ? b == null : a.equals(b);
    }
}
