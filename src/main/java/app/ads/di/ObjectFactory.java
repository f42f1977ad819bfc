package app.ads.di;

/** Makes an object. */
public interface ObjectFactory {
    /**
     * The result is a plain Object, so each caller casts it to the type it expects.
     */
    Object createDrawable();
}
