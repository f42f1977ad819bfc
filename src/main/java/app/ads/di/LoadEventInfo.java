package app.ads.di;

/** The details of one media load event, passed along with it. */
public final class LoadEventInfo {
}
