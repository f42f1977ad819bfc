package app.ads.di;

/** Stand-in for the ads SDK factory behind AdComponent.drawing(): it makes the drawing. */
public final class Deferrer extends AdFactory {
    public Deferrer(Object... parts) {
        super(parts);
    }

    @Override
    public Object get() {
        // super.get() still runs, but its value is discarded; every call returns a new Drawing.
        super.get();
        return new Drawing();
    }
}
