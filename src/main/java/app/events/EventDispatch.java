/*
 * Dispatcher that picks a Closeable callback by kind: 0 calls onRenderedFirstFrame, and any other
 * value calls onLoadCompleted with the stored event time and payload.
 */
package app.events;

import app.events.Closeable.EventTime;

import source.LoadInfo;

import util.RectF;

public final class EventDispatch implements RectF.Releasable {

    public final EventTime eventTime;
    /**
     * Must be a LoadInfo whenever kind is non-zero.
     */
    public final Object payload;
    public final int kind;

    public EventDispatch(EventTime eventTime, Object obj, int i) {
        this.kind = i;
        this.eventTime = eventTime;
        this.payload = obj;
    }

    @Override
    public final void dispatch(Object obj) {
        switch (this.kind) {
            case 0:
                ((Closeable)obj).onRenderedFirstFrame();
                break;
            default:
                ((Closeable)obj).onLoadCompleted(this.eventTime, (LoadInfo) this.payload);
                break;
        }
    }
}
