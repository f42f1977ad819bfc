package ads;

/** Told when an operation fails. */
public interface Failure {
    /**
     * Called with no detail about the failure.
     */
    void notifyFailure();
}
