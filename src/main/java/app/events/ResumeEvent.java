/*
 * Dispatches onLoopEnded to a Closeable target; its constructor keeps neither the event time nor
 * the flag.
 */
package app.events;

import app.events.Closeable.EventTime;

import util.RectF.Releasable;

public final class ResumeEvent implements Releasable {
    public ResumeEvent(EventTime eventTime, boolean z) {
    }

    @Override // util.RectF.Releasable
    public final void dispatch(Object obj) {
        Closeable closeable = (Closeable)obj;
        closeable.onLoopEnded();
    }
}
