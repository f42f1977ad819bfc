package app.ads.di;

/**
 * A media source made of child sources: it reports its children's events through its own
 * dispatchers, mapping each child's period keys and media times to its own. By default a child's
 * keys and times are its own.
 */
public abstract class CompositeSource {
    /**
     * Each source gets its own dispatchers, and they are not final.
     */
    public LoadEventDispatcher loadDispatcher = new LoadEventDispatcher(0, null);
    public SessionEventDispatcher sessionDispatcher = new SessionEventDispatcher(0, null);

    /** The media time of the child's time, in this source. */
    public long mapTime(Object childId, long mediaTimeMs) {
        // By default the time is unchanged, so 500 ms in the child is 500 ms here. Override this
        // to shift it.
        return mediaTimeMs;
    }

    /** The period key of the child's period in this source, or null when it has none. */
    public PeriodKey mapPeriodKey(Object childId, PeriodKey periodKey) {
        // By default the child's key is returned unchanged.
        return periodKey;
    }

    /** Called before an event of the child is reported; by default there is nothing to ready. */
    public void prepareChild(Object childId) {
    }
}
