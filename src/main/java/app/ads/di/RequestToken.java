package app.ads.di;

/** Identifies one request while it is queued and handled. */
public final class RequestToken {
}
