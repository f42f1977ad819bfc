package app.render;

/**
 * Chart element that can receive events through its handler.
 */
public class InteractiveElement {
    /**
     * Starts null; nothing in this class assigns a handler.
     */
    public EventHandler handler;
}
