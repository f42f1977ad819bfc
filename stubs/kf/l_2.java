// Stand-in for kotlinx-coroutines' CompletedExceptionally: a state that completed with an exception.
package kf;

public class l_2 {
    public final Throwable a;
    public boolean handled;

    public l_2(Throwable cause, boolean handled) {
        this.a = cause;
        this.handled = handled;
    }
}
