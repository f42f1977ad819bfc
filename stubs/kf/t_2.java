// Stand-in for kotlinx-coroutines' updateUndispatchedCompletion: the undispatched coroutine a continuation
// completes into, or null.
package kf;

public final class t_2 {
    public static i1_2 a(we.d_2 continuation, we.f_2 context) {
        // Ignores the context and checks only this continuation, unlike kotlinx-coroutines.
        return continuation instanceof i1_2 ? (i1_2) continuation : null;
    }
}
