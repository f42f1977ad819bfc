package core;

/** The reading mode of the extractors (0: the default). */
public final class ReaderOptions {
    /**
     * Static and mutable, so a change applies to every extractor that reads it.
     */
    public static int mode;

    private ReaderOptions() {
    }
}
