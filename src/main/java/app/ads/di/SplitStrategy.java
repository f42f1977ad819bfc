package app.ads.di;

/** Splits text into pieces with a splitter. */
public interface SplitStrategy {
    /**
     * Raw Iterator: callers cast each element to the type they expect.
     */
    java.util.Iterator iterate(app.text.TextSplitter splitter, CharSequence str);
}
