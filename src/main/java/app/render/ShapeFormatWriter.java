package app.render;

/**
 * Writes a shape's line format (CellState.colState) into the shape's drawing property table
 * (its first OPT section): line colour 0x01C0, opacity 0x01C1, width, dash, compound type and
 * arrow heads, and the line boolean flags 0x01FF.
 */
public final class ShapeFormatWriter {
    public final Object shape;

    public ShapeFormatWriter(SheetShape shape) {
        this.shape = shape;
    }

    /** The property table the line entries go to. */
    public final TableExporter getOptions() {
        // The cast holds because the constructor only takes a SheetShape; the section is fetched
        // anew on each call.
        return ((SheetShape) this.shape).builder.getFirstSection();
    }
}
