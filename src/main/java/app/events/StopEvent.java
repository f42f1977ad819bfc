/*
 * Dispatches onStreamStopped to a Closeable target; only the second constructor argument is kept,
 * as target.
 */
package app.events;

import app.events.Closeable.EventTime;

import util.RectF.Releasable;

public final class StopEvent implements Releasable {

    public final Object target;

    public StopEvent(EventTime eventTime, Object obj, long j) {
        this.target = obj;
    }

    @Override // util.RectF.Releasable
    public final void dispatch(Object obj) {
        ((Closeable)obj).onStreamStopped();
    }
}
