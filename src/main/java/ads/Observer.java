package ads;

/** Told of a finished list of values, or of the error that ended the wait. */
public interface Observer {
    void dispatchFirst(Object value);

    /**
     * Takes any Throwable, checked or not.
     */
    void onError(Throwable error);
}
