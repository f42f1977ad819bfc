package app.render;

/**
 * zlib's flush modes, strategies and return codes, with zlib's own values, as ZStream's deflate and
 * inflate take and return them.
 */
public final class JZlib {
    public static final int Z_NO_FLUSH = 0;
    public static final int Z_PARTIAL_FLUSH = 1;
    public static final int Z_SYNC_FLUSH = 2;
    public static final int Z_FULL_FLUSH = 3;
    /**
     * With Z_FINISH, deflate returns Z_STREAM_END once all output has been written.
     */
    public static final int Z_FINISH = 4;

    public static final int Z_DEFAULT_STRATEGY = 0;
    public static final int Z_FILTERED = 1;
    public static final int Z_HUFFMAN_ONLY = 2;

    public static final int Z_OK = 0;
    public static final int Z_STREAM_END = 1;
    public static final int Z_NEED_DICT = 2;
    /**
     * Error codes are negative; Z_BUF_ERROR means no progress was possible, not that the data is
     * bad.
     */
    public static final int Z_STREAM_ERROR = -2;
    public static final int Z_DATA_ERROR = -3;
    public static final int Z_BUF_ERROR = -5;
}
