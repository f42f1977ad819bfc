package app.render;

/**
 * The data-point marker of a chart series in the DiagramNode model (ShapeRenderer4 is its
 * Page-model twin): a fill, an outline, the marker shape (mode: 0 automatic, 1 none, 2 diamond ...)
 * and its size in pixels (0: sized from the row height where it is drawn).
 */
public final class LabelStyle implements SheetView {
    public DiagramNode context;
    public Object owner;
    public SectionState fill;
    public Line line;
    public int mode;
    public int size;
    public int styleIndex;
    public boolean enabled = true;
    public boolean released;

    public LabelStyle(DiagramNode context, Object owner) {
        this.context = context;
        this.owner = owner;
        this.fill = new SectionState(context);
        this.line = new Line(context);
        // Without a canvas 96 dpi is used: 96 * 7 / 72 = 9.33, which rounds to 9 pixels; at 120
        // dpi, 11.67 rounds to 12.
        AbstractCanvas painter = context.canvas;
        // 7 points at the canvas resolution, as the Page-model marker starts.
        this.size = (int) ((painter != null ? painter.dpiX : 96.0F) * 7.0F / 72.0F + 0.5D);
    }

    public final boolean isEnabled() {
        return this.enabled;
    }

    // a disabled marker reports shape 1, which draws nothing
    public final int getShape() {
        return this.getCount();
    }

    /** The marker shape as it is drawn (getShape). */
    public final int type() {
        return this.getShape();
    }

    // Runs once; the fill is released with its listener only when asked for explicitly.
    public final void dispose(boolean releaseParts) {
        if (!this.released) {
            // With false the fill is left running, but the style is still marked released, so a
            // later call with true does nothing.
            if (releaseParts && this.fill != null) {
                this.fill.finish(true);
            }

            this.released = true;
        }
    }

    @Override
    public final RenderTarget3 getTable() {
        return this.line;
    }

    @Override
    public final RenderTarget getFormat() {
        return this.fill;
    }

    @Override
    public final void setFlags(int size) {
        // Stores the marker size in pixels; 0 means it is sized from the row height.
        this.size = size;
    }

    @Override
    public final void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public final int getCount() {
        // mode is kept while disabled, so enabling again restores the earlier shape.
        return this.enabled ? this.mode : 1;
    }
}
