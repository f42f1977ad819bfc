package app.ads.di;

/** A batch of ad requests; size is how many. */
public class AdBatch {
    /**
     * Stays 0 until it is set.
     */
    public int size;
}
