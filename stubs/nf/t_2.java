// Stand-in for kotlinx-coroutines' ThreadContext: installs a context's thread-bound elements around a
// resumption and restores them after. This stand-in knows no thread-bound elements (a count of 0).
package nf;

public final class t_2 {
    /** The marker for "no thread elements were installed". */
    public static final Object a_5 = new Object();

    /** Installs the elements counted by countOrElement; returns the previous state to restore. */
    public static Object b(we.f_2 context, Object countOrElement) {
        if (countOrElement == null || Integer.valueOf(0).equals(countOrElement)) {
            return a_5;
        }
        // Throws here, where kotlinx-coroutines would install the counted elements.
        throw new IllegalStateException("Thread context elements are not supported: " + countOrElement);
    }

    /** Restores the state b returned. */
    public static void a(we.f_2 context, Object oldState) {
        if (oldState != a_5) {
            throw new IllegalStateException("Thread context elements are not supported: " + oldState);
        }
    }
}
