package app.ads.di;

/** Transforms a result, or passes it on as it is. */
public interface ResultTransform {
    /**
     * Returns the result itself when the transform is not enabled.
     */
    Object applyIfEnabled(Object result);
}
