package app.ads.di;

/** Holds the ads client's core, whose queue carries the client's requests. */
public final class ClientHolder {
    public final ClientCore core;

    /**
     * core is fixed once set; requests go through its queue.
     */
    public ClientHolder(ClientCore core) {
        this.core = core;
    }
}
