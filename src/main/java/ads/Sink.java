package ads;

/** Receives the outcome of an operation. */
public interface Sink {
    void onSuccess(Object result);

    /**
     * Failure takes any Throwable, checked or unchecked.
     */
    void onFailure(Throwable t);
}
