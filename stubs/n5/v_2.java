// Stand-in for the transport library's TransportRuntime: the clocks, scheduler, uploader and work
// initializer the runtime is built from.
package n5;

public final class v_2 {
    public final w5.a_2 eventClock;
    public final w5.a_2 uptimeClock;
    public final s5.e_2 scheduler;
    public final t5.o_2 uploader;
    public final t5.s_2 initializer;

    public v_2(w5.a_2 eventClock, w5.a_2 uptimeClock, s5.e_2 scheduler, t5.o_2 uploader, t5.s_2 initializer) {
        this.eventClock = eventClock;
        this.uptimeClock = uptimeClock;
        this.scheduler = scheduler;
        this.uploader = uploader;
        this.initializer = initializer;
    }
}
