package app.ads.di;

/** A window of a timeline; live tells whether it is a live stream. */
public final class WindowInfo {
    public boolean live;

    /**
     * Reads the public live field, so setting live changes what this returns.
     */
    public final boolean isLive() {
        return live;
    }
}
