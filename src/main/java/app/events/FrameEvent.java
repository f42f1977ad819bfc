/*
 * Carries a dropped-frame count and an elapsed time in milliseconds with their EventTime, and
 * replays them into onDroppedFrames.
 */
package app.events;

import app.events.Closeable.EventTime;

import util.RectF.Releasable;

public final class FrameEvent implements Releasable {
    public final long elapsedMs;
    public final int droppedFrames;
    public final EventTime eventTime;

    public FrameEvent(EventTime eventTime, int i, long j, long j2) {
        this.eventTime = eventTime;
        this.droppedFrames = i;
        // The constructor's second long is not kept; elapsedMs comes from the first.
        this.elapsedMs = j;
    }

    @Override // util.RectF.Releasable
    public final void dispatch(Object obj) {
        EventTime eventTime = this.eventTime;
        int i = this.droppedFrames;
        long j2 = this.elapsedMs;
        Closeable closeable = (Closeable)obj;
        closeable.onDroppedFrames(eventTime, i, j2);
    }
}
