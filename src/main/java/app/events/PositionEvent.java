/*
 * Dispatches onLoadingChanged to a Closeable target; the constructor stores none of its arguments.
 */
package app.events;

import app.events.Closeable.EventTime;

import source.LoadEventInfo;
import source.LoadInfo;

import util.RectF.Releasable;

public final class PositionEvent implements Releasable {
    public PositionEvent(EventTime eventTime, LoadEventInfo loadEventInfo, LoadInfo loadInfo) {
    }

    @Override // util.RectF.Releasable
    public final void dispatch(Object obj) {
        Closeable closeable = (Closeable)obj;
        closeable.onLoadingChanged();
    }
}
