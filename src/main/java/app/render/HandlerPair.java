package app.render;

/**
 * The event handlers of a series' error bars along one direction (MapContext.primaryPair for the
 * Y bars, secondaryPair for the X bars): the plus side first, then the minus side, in the order
 * LayoutSystem.dispatchEvent offers an event to them. Either may be null.
 */
public final class HandlerPair {
    /**
     * This is the plus side, and it is offered an event before secondaryHandler; it may be null.
     */
    public EventHandler primaryHandler;
    public EventHandler secondaryHandler;
}
