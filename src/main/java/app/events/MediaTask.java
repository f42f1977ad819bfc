/*
 * Runnable that branches on kind. Kind 0 sends an event through an EventCollector target, and any
 * other kind passes the cast target to a static method.
 */
package app.events;

import app.events.Closeable.EventTime;

import player.SheetModel;

public final class MediaTask implements Runnable {

    public final Object target;
    public final int kind;

    public MediaTask(int i, Object obj) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void run() {
        int i = this.kind;
        Object obj = this.target;
        switch (i) {
            case 0:
                EventCollector collector = (EventCollector)obj;
                EventTime eventTime = collector.currentEventTime();
                // The same event time goes both to sendEvent and into the SheetModel, and
                // listeners are flushed only after the send.
                collector.sendEvent(eventTime, 1028, new SheetModel(1, eventTime));
                collector.listeners.flush();
                break;
            default:
                com.google.android.exoplayer2.source.rtsp.f_2.a((com.google.android.exoplayer2.source.rtsp.f_2)obj);
                break;
        }
    }
}
