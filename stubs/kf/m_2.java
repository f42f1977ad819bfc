// Stand-in for kotlinx-coroutines' CompletedWithCancellation: a result with the handler to run if it is cancelled.
package kf;

public final class m_2 {
    public final Object a;
    public final cf.l_2 b;

    public m_2(Object result, cf.l_2 onCancellation) {
        this.a = result;
        this.b = onCancellation;
    }
}
