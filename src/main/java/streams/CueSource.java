package streams;

import sources.Source;
import util.Timestamp;

/** A source of cues: its track count, its start time and its options. */
public final class CueSource implements Source {
    public final int trackCount;
    public final Timestamp start;
    public final Options options;

    /**
     * Holds the track count, start and options as passed.
     */
    public CueSource(int trackCount, Timestamp start, Options options) {
        this.trackCount = trackCount;
        this.start = start;
        this.options = options;
    }
}
