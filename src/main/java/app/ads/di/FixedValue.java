package app.ads.di;

/** A shared constant instance; kind tells the constants apart. */
public final class FixedValue {
    public final int kind;

    /**
     * kind is stored as given; two constants with the same kind are still distinct objects.
     */
    public FixedValue(int kind) {
        this.kind = kind;
    }
}
