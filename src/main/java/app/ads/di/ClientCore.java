package app.ads.di;

/** The ads client's core state: its version and flags. */
public final class ClientCore {
    public static int version;
    public static int flags;
}
