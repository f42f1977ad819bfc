package dynamic;

/** Wraps an object (the app's context) to hand it to a loaded ads module. */
public final class ObjectWrapper<T> {
    /**
     * Stored only, since this class declares no getter for it.
     */
    private final T wrapped;

    public ObjectWrapper(T wrapped) {
        this.wrapped = wrapped;
    }
}
