package app.media;

/** A loader of buffered media that is asked, by time, to load more. Long.MIN_VALUE means "none". */
public interface BufferedLoader {
    /** The time up to which media is buffered; Long.MIN_VALUE when all is loaded. */
    long getMinTime();

    /** Loads on towards the time; true when anything was started. */
    boolean continueLoading(long time);

    boolean hasPending();

    /** The time the next load would start from; Long.MIN_VALUE when none will. */
    long getNextLoadTime();

    void reevaluate(long time);
}
