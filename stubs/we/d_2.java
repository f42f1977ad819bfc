// Stand-in for Kotlin's Continuation: the context it runs in and resumption with a result (a value or a failure).
package we;

public interface d_2<T> {
    f_2 getContext();

    void f(Object result);
}
