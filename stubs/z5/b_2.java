// Stand-in for ExoPlayer's AnalyticsListener (z5.b): the three callbacks a player release reports,
// and its EventTime (a_2).
package z5;

public interface b_2 {
    void t0();

    void e0();

    void d0();

    class a_2 {
    }
}
