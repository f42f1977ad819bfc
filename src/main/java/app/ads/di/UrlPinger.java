package app.ads.di;

/** Pings a URL; attempt counts the tries. */
public interface UrlPinger {
    /**
     * attempt lets an implementation tell a first try from a retry.
     */
    void ping(String url, int attempt);
}
