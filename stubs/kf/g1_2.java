// Stand-in for kotlinx-coroutines' ThreadLocalEventLoop: the current thread's event loop, made on first use.
package kf;

public final class g1_2 {
    private static final ThreadLocal<l0_2> LOOP = new ThreadLocal<>();

    public static l0_2 a() {
        l0_2 loop = LOOP.get();
        if (loop == null) {
            loop = new l0_2();
            LOOP.set(loop);
        }
        return loop;
    }
}
