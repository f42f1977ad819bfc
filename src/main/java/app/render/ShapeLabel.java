package app.render;

/**
 * A framed chart element (the plot area's frame and its kin): the item state of its frame with the
 * element's kind of frame, mode (ChartNode, the plot area, sets 2).
 */
public class ShapeLabel extends ItemState {
    /**
     * Stays 0 unless set; ChartNode, for the plot area, sets 2.
     */
    public int mode;

    public ShapeLabel(LayoutSystem owner) {
        super(owner);
    }
}
