package app.render;

import java.util.ArrayList;

/**
 * The shape contexts queued for a diagram node; kind tells the queue's use and payload is its
 * owner.
 */
public final class ShapeQueue {
    public final int kind;
    public final Object payload;
    /**
     * Starts empty; entries stay in the order they are added.
     */
    public ArrayList entries = new ArrayList();

    public ShapeQueue(int kind, Object payload) {
        this.kind = kind;
        this.payload = payload;
    }
}
