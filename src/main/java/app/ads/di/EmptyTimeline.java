package app.ads.di;

/** The timeline with no windows and no periods. */
public final class EmptyTimeline extends Timeline {
    /**
     * It has no state, so one shared instance serves every caller.
     */
    public static final EmptyTimeline INSTANCE = new EmptyTimeline();

    /**
     * With no periods, every index (0 included) is out of range, so this always throws.
     */
    @Override
    public PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds) {
        throw new IndexOutOfBoundsException();
    }

    /**
     * With no windows, any index throws as well.
     */
    @Override
    public WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionProjectionUs) {
        throw new IndexOutOfBoundsException();
    }
}
