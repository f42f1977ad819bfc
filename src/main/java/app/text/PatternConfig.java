package app.text;

/**
 * The level read when a splitter is made.
 */
public final class PatternConfig {
    /**
     * Static and mutable, so there is one value for the whole process.
     */
    public static int level;
}
