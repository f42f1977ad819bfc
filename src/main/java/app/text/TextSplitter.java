package app.text;

/**
 * Splits a text on a separator (the ad SDK's copy of Guava's Splitter; app.render.TableExporter
 * plays the same role for the engine). The strategy (pdf.DelegatingAdapter) finds the separators
 * and returns the iterator over the parts; omitEmptyStrings and limit are read while iterating
 * (limit: at most that many parts, the last one keeps the rest of the text).
 */
public final class TextSplitter {
    public final app.ads.di.SplitStrategy strategy;
    public final boolean omitEmptyStrings;
    public final int limit;

    public TextSplitter(app.ads.di.SplitStrategy strategy) {
        // By default empty parts are kept, and Integer.MAX_VALUE leaves the number of parts
        // unlimited.
        this(strategy, false, Integer.MAX_VALUE);
    }

    public TextSplitter(app.ads.di.SplitStrategy strategy, boolean omitEmptyStrings, int limit) {
        this.strategy = strategy;
        this.omitEmptyStrings = omitEmptyStrings;
        // The fields are final, so a different setting needs a new splitter.
        this.limit = limit;
    }
}
