package app.events;

/** Something whose changes are heard. */
public final class ChangeSource {
    /**
     * Private, so only this class could create an instance; it holds just the Listener type.
     */
    private ChangeSource() {
    }

    /** Hears of changes (ComponentFactory); it declares nothing. */
    public interface Listener {
    }
}
