/*
 * Event object whose dispatch calls onRepeatStarted on a Closeable target; its constructor
 * arguments are not stored.
 */
package app.events;

import app.events.Closeable.EventTime;

import util.RectF.Releasable;

public final class ErrorEvent implements Releasable {
    public ErrorEvent(EventTime eventTime, Exception exception) {
    }

    @Override // util.RectF.Releasable
    public final void dispatch(Object obj) {
        Closeable closeable = (Closeable)obj;
        closeable.onRepeatStarted();
    }
}
