package ads;

/** Something that holds a resource until it is released. */
public interface Disposable {
    /**
     * Called once the resource is no longer needed.
     */
    void release();
}
