package app.ads.di;

/** The ad a loader built from its response. */
public class AdResult {
}
