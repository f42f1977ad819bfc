package app.ads.di;

/** Something attached to a host. */
public interface Attachment {
}
