package ads.internal;

/** Settings shared by the value formatters. */
public final class FormatSettings {
    /**
     * Static and mutable: one value shared by every formatter in the process.
     */
    public static int mode;
}
