package app.ads.di;

/** The ads client's core state: its version and flags, and its request queue. */
public final class ClientCore {
    /**
     * version and flags are static, so every core shares them; both start at 0.
     */
    public static int version;
    public static int flags;

    /** The queue the client's requests wait in. */
    public final RequestQueue queue = new RequestQueue();
}
