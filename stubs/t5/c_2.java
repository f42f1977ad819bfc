// Stand-in for the transport library's config value of one priority, and its builder.
package t5;

import java.util.Set;

public final class c_2 extends e_2.a_2 {
    public final long delta;
    public final long maxAllowedDelay;
    public final Set<e_2.b_2> flags;

    c_2(long delta, long maxAllowedDelay, Set<e_2.b_2> flags) {
        this.delta = delta;
        this.maxAllowedDelay = maxAllowedDelay;
        this.flags = flags;
    }

    /** The builder: a = delta, b = longest allowed delay, c = flags. */
    public static final class a_2 {
        public long a;
        public long b;
        public Set<e_2.b_2> c;

        /**
         * Unset values pass here; the library's builder throws IllegalStateException for any unset
         * one.
         */
        public e_2.a_2 a() {
            return new c_2(a, b, c);
        }
    }
}
