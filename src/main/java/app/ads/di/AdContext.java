package app.ads.di;

/** The context an ad is shown in. */
public class AdContext {
}
