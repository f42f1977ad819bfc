package app.ads.di;

/** A marker that callers set once the item it stands for has been handled. */
public final class Marker {
    public final int kind;
    /**
     * Starts false, and nothing in this class clears it once it is set.
     */
    public boolean marked;

    public Marker(int kind) {
        this.kind = kind;
    }
}
