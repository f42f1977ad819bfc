// Stand-in for ExoPlayer's AnalyticsListener (z5.b): the three callbacks a player release reports,
// and its EventTime (a_2), the moment an event is reported at.
package z5;

public interface b_2 {
    void t0();

    void e0();

    void d0();

    class a_2 {
        public final long realtimeMs;

        public a_2(long realtimeMs) {
            this.realtimeMs = realtimeMs;
        }
    }
}
