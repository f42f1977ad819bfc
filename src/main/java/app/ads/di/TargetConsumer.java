package app.ads.di;

/** Applies itself to a target. */
public interface TargetConsumer {
    /**
     * Returns nothing, so everything it does shows only in the target.
     */
    void applyTo(Target target);
}
