// Stand-in for the transport library's uptime-clock factory.
package w5;

public final class c_2 implements p5.b_2 {
    @Override
    public Object get() {
        // This clock gives no time; the library's uptime clock reads elapsed realtime.
        return new w5.a_2() {
        };
    }

    /** The shared instance. */
    public static final class a_2 {
        public static final c_2 a = new c_2();
    }
}
