package app.ads.di;

/** Loads native ads; createResult turns the state's response into a result for the source. */
public abstract class NativeAdLoader {
    /**
     * Each loader owns one LoaderState for its whole life, and createResult reads the response
     * from it.
     */
    public final LoaderState state = new LoaderState();

    public abstract AdResult createResult(String source, boolean fromResponse);
}
