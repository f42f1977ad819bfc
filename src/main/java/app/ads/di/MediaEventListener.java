package app.ads.di;

import java.io.IOException;

/** Told of the loads of a media source's periods. */
public interface MediaEventListener {
    /**
     * Every callback names the window index and period key first, just as LoadEventDispatcher
     * holds them.
     */
    void onLoadStarted(int index, PeriodKey periodKey, LoadEventInfo loadEventInfo, LoadData loadData);

    void onLoadCompleted(int index, PeriodKey periodKey, LoadEventInfo loadEventInfo, LoadData loadData);

    /**
     * Called with the error that ended the load and with whether the load was canceled.
     */
    void onLoadError(int index, PeriodKey periodKey, LoadEventInfo loadEventInfo, LoadData loadData,
            IOException error, boolean wasCanceled);

    void onFormatChanged(int index, PeriodKey periodKey, LoadData loadData);

    void onLoadCanceled(int index, PeriodKey periodKey, LoadEventInfo loadEventInfo, LoadData loadData);
}
