package app.ads.di;

/** Attaches what it carries to a host. */
public interface AttachSource {
    /**
     * The host receives whatever this source carries.
     */
    void bindTo(AttachHost host);
}
