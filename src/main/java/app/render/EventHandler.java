package app.render;

import app.event.ChartEvent;

/**
 * Receives the chart events LayoutSystem.dispatchEvent passes to a chart element.
 */
public interface EventHandler {
    /**
     * Runs for each event dispatched to the element that holds this handler.
     */
    void handle(ChartEvent event);
}
