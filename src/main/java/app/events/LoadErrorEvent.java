/*
 * Dispatches onUpstreamDiscarded to a Closeable target with only the LoadInfo; the constructor
 * does not keep the event time, event info, IOException or flag.
 */
package app.events;

import java.io.IOException;

import app.events.Closeable.EventTime;

import source.LoadEventInfo;
import source.LoadInfo;

import util.RectF.Releasable;

public final class LoadErrorEvent implements Releasable {

    public final LoadInfo loadInfo;

    public LoadErrorEvent(EventTime eventTime, LoadEventInfo loadEventInfo, LoadInfo loadInfo, IOException iOException, boolean z) {
        this.loadInfo = loadInfo;
    }

    @Override // util.RectF.Releasable
    public final void dispatch(Object obj) {
        LoadInfo loadInfo = this.loadInfo;
        Closeable closeable = (Closeable)obj;
        closeable.onUpstreamDiscarded(loadInfo);
    }
}
