// Stand-in for ExoPlayer's DashSegmentIndex: segment numbers, times and URIs of a DASH representation.
package d7;

public interface d_2 {
    long b(long segmentNum);

    long c(long segmentNum, long periodDurationUs);

    long d(long timeUs, long periodDurationUs);

    long f(long periodDurationUs, long nowUnixTimeUs);

    e7.i_2 g(long segmentNum);

    long i(long periodDurationUs, long nowUnixTimeUs);

    boolean o();

    long p();

    long q(long periodDurationUs);

    long r(long periodDurationUs, long nowUnixTimeUs);
}
