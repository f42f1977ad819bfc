package app.ads.di;

/** Told how a ping ended. */
public interface PingResultListener {
}
