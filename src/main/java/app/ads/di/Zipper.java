package app.ads.di;

/** Stand-in for the ads SDK factory that AdComponent wires as Zipper (see AdFactory). */
public final class Zipper extends AdFactory {
    /**
     * The parts go to AdFactory as given; an empty call passes an empty array.
     */
    public Zipper(Object... parts) {
        super(parts);
    }
}
