// Stand-in for the measurement library's worker: posts tasks and checks the caller runs on it.
package y9;

public abstract class WorkerThread {
    /** Throws unless called on the worker thread. */
    public abstract void k();

    public abstract void s(Runnable task);
}
