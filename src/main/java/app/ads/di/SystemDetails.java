package app.ads.di;

/** The details of the system the ads run on. */
public final class SystemDetails {
}
