package app.ads.di;

/** Makes the primitive of a key from its parameters. */
public final class KeyAdapter {
    public final KeyParams params;

    public KeyAdapter(KeyParams params) {
        // The parameters are kept as given and are not checked here.
        this.params = params;
    }
}
