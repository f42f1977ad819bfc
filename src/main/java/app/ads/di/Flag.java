package app.ads.di;

/** A key of the ads flag store; kind tells the flags apart. */
public final class Flag {
    public final int kind;

    /**
     * Flag has no equals or hashCode, so a new Flag with the same kind is a different key.
     */
    public Flag(int kind) {
        this.kind = kind;
    }

    /** The flag's current value in the registry. */
    public Object value() {
        // The value is read from the registry on every call, so later puts show; it is null if the
        // flag was never defined.
        return FlagRegistry.INSTANCE.store.get(this);
    }
}
