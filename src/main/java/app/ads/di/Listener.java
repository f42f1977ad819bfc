package app.ads.di;

/** A listener that work is queued for. */
public interface Listener {
}
