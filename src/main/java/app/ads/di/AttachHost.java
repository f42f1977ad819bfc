package app.ads.di;

/** Takes attachments. */
public interface AttachHost {
    /**
     * The host decides what to do with each attachment it is given.
     */
    void attach(Attachment attachment);
}
