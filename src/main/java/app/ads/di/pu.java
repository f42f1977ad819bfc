package app.ads.di;

/** The mediation adapter factory handed to the ads client at start; the app brings no adapters. */
public final class pu {
}
