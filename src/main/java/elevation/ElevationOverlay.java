package elevation;

/** The overlay that tints a surface by its elevation, when enabled. */
public final class ElevationOverlay {
    /**
     * Starts false, so a new overlay tints nothing until enabled.
     */
    public boolean enabled;
}
