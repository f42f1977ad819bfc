/*
 * Keeps only the kind from its constructor. On dispatch it calls onSeekStarted and then replays
 * the kind as the dropped-video-frames reason.
 */
package app.events;

import app.events.Closeable.EventTime;

import player.ConditionRule;

import util.RectF.Releasable;

public final class ReleaseEvent implements Releasable {

    public final int kind;

    public ReleaseEvent(int i, ConditionRule.Position oldPosition, ConditionRule.Position newPosition, EventTime eventTime) {
        this.kind = i;
    }

    @Override // util.RectF.Releasable
    public final void dispatch(Object obj) {
        int i = this.kind;
        Closeable closeable = (Closeable) obj;
        closeable.onSeekStarted();
        closeable.onDroppedVideoFrames(i);
    }
}
