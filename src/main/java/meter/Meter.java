package meter;

/** Measures bandwidth. */
public final class Meter {

    /** Marks a listener of bandwidth measurements. */
    public interface Listener {
    }
}
