// Stand-in for kotlinx-coroutines' CancellableContinuationImpl: a continuation that a suspended call resumes.
package kf;

public abstract class e_2<T> implements we.d_2<T> {
}
