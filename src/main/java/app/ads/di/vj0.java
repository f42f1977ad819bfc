package app.ads.di;

/** Takes the context to work in. */
public interface vj0 {
    /**
     * Takes the context to work in; nothing is returned.
     */
    void g(android.content.Context context);
}
