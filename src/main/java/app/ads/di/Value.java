package app.ads.di;

/** A value. */
public interface Value {
}
