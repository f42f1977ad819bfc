package app.ads.di;

/** Told of the session events of a media source's periods. */
public interface SessionEventListener {
}
