package app.ads.di;

/** Told of the events of the ads an ad service loads (AdServiceInterface.setListener). */
public interface AdListener {
}
