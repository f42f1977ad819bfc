package app.events;

/** Something whose changes are heard. */
public final class ChangeSource {
    private ChangeSource() {
    }

    /** Hears of changes; only its type is named by callers (ComponentFactory). */
    public interface Listener {
    }
}
