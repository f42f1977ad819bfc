package app.style;

/**
 * A chart element's line/marker style number (ElementState2.getStroke): index is the style index
 * the BIFF writer stores (ChartBiffWriter) and MapContext.getStyleIndex reads; owner is the
 * element state it belongs to.
 */
public final class StrokeFormat {
    public final Object owner;
    /**
     * Holds 0 until it is set; owner stays fixed from construction.
     */
    public int index;

    public StrokeFormat(Object owner) {
        this.owner = owner;
    }
}
