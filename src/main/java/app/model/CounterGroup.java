package app.model;

import java.util.ArrayList;

/**
 * A widget's custom geometry (Widget.counters): its paths, each an app.render.RenderCounters whose
 * endTime / startTime are the path's own width and height and whose items are its segments
 * (ShapeStyle scales them into the widget's bounds).
 */
public final class CounterGroup {
    /**
     * The list has a raw type, so nothing here checks that entries are RenderCounters.
     */
    public ArrayList entries = new ArrayList();
}
