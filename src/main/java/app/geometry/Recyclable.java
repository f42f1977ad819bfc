package app.geometry;

/**
 * Something that holds pixels or other native memory and frees it when told to.
 */
public interface Recyclable {
    /**
     * Called once the holder is no longer needed. What gets freed depends on the implementation.
     */
    void recycle();
}
