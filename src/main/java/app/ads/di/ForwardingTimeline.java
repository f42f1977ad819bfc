package app.ads.di;

/** A timeline that passes every call to the timeline it wraps; subclasses change what they need. */
public abstract class ForwardingTimeline extends Timeline {
    public final Timeline timeline;

    /**
     * timeline must not be null: every forwarded call dereferences it.
     */
    public ForwardingTimeline(Timeline timeline) {
        this.timeline = timeline;
    }

    @Override
    public PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds) {
        // Arguments pass through unchanged; a subclass that remaps indices overrides this method.
        return timeline.getPeriod(periodIndex, period, setIds);
    }

    @Override
    public WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionProjectionUs) {
        // defaultPositionProjectionUs passes through unchanged to the wrapped timeline.
        return timeline.getWindow(windowIndex, window, defaultPositionProjectionUs);
    }
}
