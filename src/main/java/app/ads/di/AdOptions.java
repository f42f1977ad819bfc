package app.ads.di;

/** The options a new ad session is made with (AdComponent.newSession). */
public final class AdOptions {
}
