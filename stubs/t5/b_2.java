// Stand-in for the transport library's SchedulerConfig built from a clock and a config per priority.
package t5;

import java.util.Map;

public final class b_2 extends e_2 {
    public final w5.a_2 clock;
    public final Map<k5.d_2, e_2.a_2> values;

    public b_2(w5.a_2 clock, Map<k5.d_2, e_2.a_2> values) {
        this.clock = clock;
        this.values = values;
    }
}
