package app.ads.di;

/** Holds a JSON object. */
public final class JsonHolder {
    /**
     * Untyped, so readers must cast to the JSON type they expect.
     */
    public Object json;
}
