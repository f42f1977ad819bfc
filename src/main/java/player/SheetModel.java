package player;

import app.events.Closeable;
import util.RectF.Releasable;

/** The event that the player was released, as delivered to each listener. */
public final class SheetModel implements Releasable {
    public final int kind;
    public final Closeable.EventTime eventTime;

    public SheetModel(int kind, Closeable.EventTime eventTime) {
        this.kind = kind;
        this.eventTime = eventTime;
    }

    /**
     * Every listener passed here must be a Closeable, or the cast throws a ClassCastException.
     */
    @Override
    public void dispatch(Object listener) {
        ((Closeable) listener).onPlayerReleased();
    }
}
