package app.ads.di;

/** Holds the overlay's info. */
public interface OverlayHolder {
    /**
     * The info is returned untyped, so callers cast it.
     */
    Object get();
}
