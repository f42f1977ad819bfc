// Stand-in for kotlinx-coroutines' UndispatchedCoroutine: a continuation started in place, without dispatch.
package kf;

public abstract class i1_2<T> implements we.d_2<T> {
}
