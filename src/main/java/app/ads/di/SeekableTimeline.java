/*
 * Timeline wrapper that rewrites each period from the wrapped timeline, depending on whether its
 * window is live.
 */
package app.ads.di;

public final class SeekableTimeline extends ForwardingTimeline {
    /**
     * Scratch window reused on every getPeriod call to query the period's window.
     */
    public final WindowInfo sharedPeriod = new WindowInfo();

    public SeekableTimeline(Timeline timeline) {
        super(timeline);
    }

    @Override
    public final PeriodInfo getPeriod(int periodIndex, PeriodInfo reusePeriod, boolean setIds) {
        PeriodInfo period = this.timeline.getPeriod(periodIndex, reusePeriod, setIds);
        // A live window resets the period from reusePeriod's id, uid, window index and duration,
        // with the last argument true; otherwise only isPlaceholder is set.
        if (this.timeline.getWindow(period.windowIndex, this.sharedPeriod, 0).isLive()) {
            Object obj = reusePeriod.id;
            Object obj2 = reusePeriod.uid;
            int i = reusePeriod.windowIndex;
            long j = reusePeriod.durationUs;
            EmptyTimeline c = EmptyTimeline.INSTANCE;
            period.set(obj, obj2, i, j, true);
        } else {
            period.isPlaceholder = true;
        }
        return period;
    }
}
