package app.ads.di;

/** The response a native ad loader received for its request. */
public class AdResponse {
}
