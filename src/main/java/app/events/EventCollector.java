package app.events;

import android.os.SystemClock;
import android.util.SparseArray;
import java.util.ArrayDeque;
import java.util.ArrayList;
import util.RectF.Releasable;

/**
 * Collects player events for its listeners: each event is kept with the time it happened under
 * its event flag, queued, and delivered to every listener on flush.
 */
public final class EventCollector {
    public final Listeners listeners = new Listeners();
    public final SparseArray<Closeable.EventTime> eventTimes = new SparseArray<>();

    /** The time of an event happening now; no timeline or period is known. */
    public Closeable.EventTime currentEventTime() {
        // elapsedRealtime counts from boot, including deep sleep; every other field is null or 0.
        return new Closeable.EventTime(SystemClock.elapsedRealtime(), null, 0, null, 0L, null, 0, null, 0L, 0L);
    }

    public void sendEvent(Closeable.EventTime eventTime, int eventFlag, Releasable event) {
        // Only the latest time per flag is kept; put replaces an earlier one.
        eventTimes.put(eventFlag, eventTime);
        // Only queued; listeners hear of the event on the next flush.
        listeners.queue(event);
    }

    /** The listeners, and the events waiting to be delivered to them. */
    public static final class Listeners {
        public final ArrayList<Object> listeners = new ArrayList<>();
        private final ArrayDeque<Releasable> queued = new ArrayDeque<>();

        public void queue(Releasable event) {
            queued.add(event);
        }

        /** Delivers every queued event to every listener, in order. */
        public void flush() {
            // The queue is read until empty, so events queued while delivering go out in the same
            // flush.
            while (!queued.isEmpty()) {
                Releasable event = queued.poll();
                for (Object listener : listeners) {
                    event.dispatch(listener);
                }
            }
        }
    }
}
