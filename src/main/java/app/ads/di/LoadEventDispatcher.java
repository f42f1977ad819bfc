package app.ads.di;

import java.io.IOException;

/**
 * Sends the load events of one window (index) and period (periodKey) on. A dispatcher made here
 * has no listener added to it, so the events end with it.
 */
public final class LoadEventDispatcher {
    public final int index;
    public final PeriodKey periodKey;

    /**
     * index and periodKey match the first two arguments of each MediaEventListener callback.
     */
    public LoadEventDispatcher(int index, PeriodKey periodKey) {
        this.index = index;
        this.periodKey = periodKey;
    }

    /**
     * Every event method here is empty, so the event goes no further.
     */
    public final void loadStarted(LoadEventInfo loadEventInfo, LoadData loadData) {
    }

    public final void loadCompleted(LoadEventInfo loadEventInfo, LoadData loadData) {
    }

    public final void loadError(LoadEventInfo loadEventInfo, LoadData loadData, IOException error,
            boolean wasCanceled) {
    }

    public final void formatChanged(LoadData loadData) {
    }

    public final void loadCanceled(LoadEventInfo loadEventInfo, LoadData loadData) {
    }
}
