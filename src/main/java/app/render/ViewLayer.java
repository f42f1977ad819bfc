package app.render;

/**
 * Holds a layer and the cursor position it was last applied at.
 */
public final class ViewLayer extends TileMetrics {

    public boolean ready;
    public boolean clipped = true;

    public Formattable layer;
    public int row;
    public int col;

    public ViewLayer(ScriptCursor cursor, CellArea tie, ViewLayer parent) {
        super(tie);

        ready = true;

        // A child starts on the parent's layer parent, applied at the parent's last stored
        // position.
        layer = parent.layer.getParent();
        layer.applyTo(parent.row, parent.col, cursor, false);

        clipped = parent.clipped;
        // The cursor's row and column are stored, and these are what the next applyTo receives.
        row = cursor.row;
        col = cursor.column;
    }

    public ViewLayer(ScriptCursor cursor, CellArea tie, Formattable layer) {
        super(tie);

        ready = true;

        if (!cursor.frame.locked) {
            layer.setDirty(true);
        }
        this.layer = layer;
        row = cursor.row;
        col = cursor.column;
    }

    public final void release() {
        ready = false;
        layer.reset();
    }

    /**
     * A ready layer moves up to its parent before applying; after release the same layer is
     * applied again and ready is set back to true.
     */
    public final void refresh(ScriptCursor cursor) {
        if (ready) {
            layer = layer.getParent();
        } else {
            ready = true;
        }
        layer.applyTo(row, col, cursor, false);

        row = cursor.row;
        col = cursor.column;
    }
}
