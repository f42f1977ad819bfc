package app.ads.di;

/** Hands a finished task on to where it is run or reported. */
public interface Dispatcher {
    /**
     * Takes the task only once it is finished, not while pending.
     */
    void dispatch(PendingTask task);
}
