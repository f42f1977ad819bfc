package app.ads.di;

/** A period of a timeline: its ids, the window it lies in, its duration, and whether it is a placeholder. */
public final class PeriodInfo {
    public Object id;
    public Object uid;
    public int windowIndex;
    public long durationUs;
    public boolean isPlaceholder;

    /**
     * Every field is overwritten, so a reused instance keeps nothing from its last use. Returning
     * this allows chaining.
     */
    public final PeriodInfo set(Object id, Object uid, int windowIndex, long durationUs, boolean isPlaceholder) {
        this.id = id;
        this.uid = uid;
        this.windowIndex = windowIndex;
        this.durationUs = durationUs;
        this.isPlaceholder = isPlaceholder;
        return this;
    }
}
