package app.ads.di;

/** The request a new ad session is made for (AdComponent.newSession). */
public final class AdRequest {
}
