package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Uploader (see AdFactory). */
public final class Uploader extends AdFactory {
    /**
     * Parts are handed to AdFactory unchanged; an empty call passes an empty array.
     */
    public Uploader(Object... parts) {
        super(parts);
    }
}
