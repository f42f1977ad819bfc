package app.ads.di;

/** The source the page events of a listener come from. */
public interface EventSource {
}
