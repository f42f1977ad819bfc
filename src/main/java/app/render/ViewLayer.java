package app.render;

/**
 * Holds a layer and the cursor position it was last applied at.
 */
public final class ViewLayer extends TileMetrics {

    public boolean fresh;
    public boolean clipped = true;

    public Formattable layer;
    public int layerWidth;
    public int layerHeight;

    public ViewLayer(ScriptCursor cursor, CellArea tie, ViewLayer parent) {
        super(tie);

        fresh = true;

        // A child starts on the parent's layer parent, applied at the parent's last stored
        // position.
        layer = parent.layer.getParent();
        layer.applyTo(parent.layerWidth, parent.layerHeight, cursor, false);

        clipped = parent.clipped;
        // The cursor's row is stored as layerWidth and its column as layerHeight, and these are
        // what the next applyTo receives.
        layerWidth = cursor.row;
        layerHeight = cursor.column;
    }

    public ViewLayer(ScriptCursor cursor, CellArea tie, Formattable layer) {
        super(tie);

        fresh = true;

        if (!cursor.frame.locked) {
            layer.setDirty(true);
        }
        this.layer = layer;
        layerWidth = cursor.row;
        layerHeight = cursor.column;
    }

    public final void release() {
        fresh = false;
        layer.reset();
    }

    /**
     * A fresh layer moves up to its parent before applying; after release the same layer is
     * applied again and fresh is set back to true.
     */
    public final void refresh(ScriptCursor cursor) {
        if (fresh) {
            layer = layer.getParent();
        } else {
            fresh = true;
        }
        layer.applyTo(layerWidth, layerHeight, cursor, false);

        layerWidth = cursor.row;
        layerHeight = cursor.column;
    }
}
