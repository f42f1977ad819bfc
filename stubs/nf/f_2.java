// Stand-in for kotlinx-coroutines' DispatchedContinuation: a continuation resumed through its dispatcher;
// the state to resume with is stored before dispatch and read when the task runs.
package nf;

import kf.l_2;
import kf.m_2;
import kf.u_2;

public class f_2<T> implements we.d_2<T>, Runnable {
    /** The dispatcher. */
    public u_2 y;
    /** The continuation resumed. */
    public we.d_2<T> z;
    /** The state stored for the dispatched run. */
    public Object A;
    /** The resume mode. */
    public int x;
    /** The count of the context's thread elements (0: none). */
    public Object B;

    @Override
    public we.f_2 getContext() {
        return z.getContext();
    }

    @Override
    public void f(Object result) {
        Throwable failure = ue.c_2.a(result);
        Object state = failure == null ? result : new l_2(failure, false);
        if (y.L()) {
            A = state;
            x = 0;
            y.K(getContext(), this);
        } else {
            // Resumes in place at once; kotlinx-coroutines would run it through the thread's event
            // loop.
            z.f(result);
        }
    }

    /** A result that was not delivered because of cancellation: runs its cancellation handler. */
    public void a(Object state, Throwable cause) {
        if (state instanceof m_2 && ((m_2) state).b != null) {
            ((m_2) state).b.invoke(cause);
        }
    }

    /** An exception thrown by the machinery itself while resuming: handed to the thread's handler. */
    public void g(Throwable exception, Throwable finallyException) {
        Throwable reason = exception != null ? exception : finallyException;
        if (exception != null && finallyException != null) {
            exception.addSuppressed(finallyException);
        }
        Thread thread = Thread.currentThread();
        thread.getUncaughtExceptionHandler().uncaughtException(thread, reason);
    }

    @Override
    public void run() {
        Object state = A;
        A = null;
        if (state instanceof l_2) {
            z.f(h9.a_2.a0(((l_2) state).a));
        } else if (state instanceof m_2) {
            z.f(((m_2) state).a);
        } else {
            z.f(state);
        }
    }
}
