package app.render;

public final class EmptyLongs extends android.support.v4.media.e_2 {
    /**
     * Shared zero-length arrays, so callers need not allocate empty ones.
     */
    public static final long[] EMPTY_LONGS = new long[0];
    public static final long[] EMPTY_LONG_VALUES = new long[0];
}
