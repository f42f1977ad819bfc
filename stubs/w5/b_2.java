// Stand-in for the transport library's event-clock factory.
package w5;

public final class b_2 implements p5.b_2 {
    @Override
    public Object get() {
        // This clock gives no time; the library's event clock reads wall-clock time.
        return new w5.a_2() {
        };
    }

    /** The shared instance. */
    public static final class a_2 {
        public static final b_2 a = new b_2();
    }
}
