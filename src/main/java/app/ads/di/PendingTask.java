package app.ads.di;

/** A task still to be dispatched: whether it is active, and the exception it ended with. */
public final class PendingTask {
    private Throwable exception;
    private boolean active;

    /**
     * These setters only store the values, with no check on the active state.
     */
    public final void setException(Throwable exception) {
        this.exception = exception;
    }

    public final void setActive(boolean active) {
        this.active = active;
    }
}
