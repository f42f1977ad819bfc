package app.ads.di;

/** Observes changes. */
public interface Observer {
}
