package app.ads.di;

/** The details of a request, handed to its handler. */
public final class RequestDetails {
}
