package app.ads.di;

/** Maps a time in microseconds to a sample index. */
public interface SeekMapper {
    /**
     * The input is in microseconds; the result is a sample index, not a time.
     */
    long scaleTime(long timeUs);
}
