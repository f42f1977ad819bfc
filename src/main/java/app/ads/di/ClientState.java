package app.ads.di;

/** The state of an ads client connection: the client it talks to (a ClientHolder). */
public final class ClientState {
    /**
     * This field is not final, so the client can be swapped.
     */
    public Object client;

    public ClientState(Object client) {
        this.client = client;
    }
}
