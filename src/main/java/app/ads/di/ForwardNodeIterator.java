package app.ads.di;

/** The iterator handed to an overlay host when an overlay is shown. */
public interface ForwardNodeIterator {
}
