package app.ads.di;

/** Told of the requests of the target it is registered with. */
public interface RequestListener {
}
