package app.ads.di;

/** A table of samples: how many there are and how many come per second. */
public final class SampleTable {
    /**
     * Duration in seconds is sampleCount / sampleRate: 88200 samples at 44100 per second gives 2.
     */
    public long sampleRate;
    public long sampleCount;
}
