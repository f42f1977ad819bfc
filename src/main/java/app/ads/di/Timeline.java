package app.ads.di;

/** A media timeline: its windows and the periods in them. */
public abstract class Timeline {
    /**
     * Both getters take a holder object and return the info to use.
     */
    public abstract PeriodInfo getPeriod(int periodIndex, PeriodInfo period, boolean setIds);

    public abstract WindowInfo getWindow(int windowIndex, WindowInfo window, long defaultPositionProjectionUs);
}
