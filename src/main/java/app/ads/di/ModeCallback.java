package app.ads.di;

/** A mode constant of the chart utilities: 0 the default seed, 1 the full container. */
public final class ModeCallback {
    /**
     * The kind is stored as given, and the constructor does not limit it to 0 or 1.
     */
    public final int kind;

    public ModeCallback(int kind) {
        this.kind = kind;
    }
}
