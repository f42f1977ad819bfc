package core;

/** The flags extractors are made with when none are given. */
public final class ExtractorDefaults {
    /**
     * Zero, so no flag bit is set.
     */
    public static final int DEFAULT_FLAGS = 0;

    private ExtractorDefaults() {
    }
}
