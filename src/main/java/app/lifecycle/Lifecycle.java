package app.lifecycle;

/** Lifecycle roles of the engine's helpers. */
public final class Lifecycle {
    /**
     * There are no instances; the class only groups the lifecycle interfaces.
     */
    private Lifecycle() {
    }

    /** Releases a target it was handed (ComponentFactory closes Closeables). */
    public interface Releasable {
        void release(Object target);
    }
}
