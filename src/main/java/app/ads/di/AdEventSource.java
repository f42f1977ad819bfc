package app.ads.di;

/** Tells its listeners the state of the ad that owns it (owner.state). */
public final class AdEventSource {
    public final Owner owner;

    public AdEventSource(Owner owner) {
        // Keeps the owner itself, so later changes to its state are seen.
        this.owner = owner;
    }

    /** The ad whose state is told. */
    public static final class Owner {
        public Object state;
    }
}
