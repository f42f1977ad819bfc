package app.ads.di;

/** Transforms a result. */
public interface ResultTransform {
}
