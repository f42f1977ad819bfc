package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as ListLoader (see AdFactory). */
public final class ListLoader extends AdFactory {
    public ListLoader(Object... parts) {
        // Forwards all parts to AdFactory unchanged, in order.
        super(parts);
    }
}
