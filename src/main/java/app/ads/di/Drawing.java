package app.ads.di;

/** What the ad component draws with (AdComponent.drawing()). */
public final class Drawing {
}
