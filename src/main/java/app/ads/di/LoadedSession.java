package app.ads.di;

/** A session whose ad has loaded. */
public abstract class LoadedSession extends AdSession {
}
