package app.ads.di;

/** A read-only view of a lite message. */
public interface LiteMessageView {
}
