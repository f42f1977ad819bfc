package app.ads.di;

/** A ping to send, with the ad context it belongs to. */
public final class PingRequest {
    /**
     * The ping carries the context it was made for.
     */
    public AdContext context;
}
