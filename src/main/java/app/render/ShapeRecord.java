package app.render;

/**
 * A shape record anchored to a cell area.
 */
public class ShapeRecord {
    /**
     * Null until an area is set.
     */
    public CellArea area;
}
