// Stand-in for kotlinx-coroutines' CoroutineDispatcher: whether a resumption must be dispatched, and the dispatch.
package kf;

public abstract class u_2 {
    /** Whether resuming in this context must go through dispatch (isDispatchNeeded). */
    public abstract boolean L();

    /** Runs the block in the given context (dispatch). */
    public abstract void K(we.f_2 context, Runnable block);
}
