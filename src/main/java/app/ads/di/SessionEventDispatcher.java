package app.ads.di;

/** Sends the session events of one window (index) and period (periodKey) on. */
public final class SessionEventDispatcher {
    public final int index;
    public final PeriodKey periodKey;

    /**
     * Both values are fixed at construction, so each dispatcher serves one window and one period.
     */
    public SessionEventDispatcher(int index, PeriodKey periodKey) {
        this.index = index;
        this.periodKey = periodKey;
    }
}
