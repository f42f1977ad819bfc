package app.ads.di;

/** One request to load an ad. */
public class LoadRequest {
}
