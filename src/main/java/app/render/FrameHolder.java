package app.render;

public abstract class FrameHolder
{
    public androidx.appcompat.widget.l_2 host;
    public int x;
    public int y;
    public ColorValue paint;
    
    public FrameHolder(final androidx.appcompat.widget.l_2 host) {
        this.host = host;
    }
    
    public abstract int getKind();

    /**
     * paint is copied into a new ColorValue so the two holders do not share it; bounds is not
     * used.
     */
    public void copyFrom(final FrameHolder frameHolder, final Bounds bounds) {
        if (frameHolder.paint != null) {
            (this.paint = new ColorValue(true)).assign(frameHolder.paint);
        }
        else {
            this.paint = null;
        }
        this.x = frameHolder.x;
        this.y = frameHolder.y;
    }
    
    /**
     * Two null paints count as equal, and a single null paint makes them differ. After that x and
     * y must both match.
     */
    public boolean isSameAs(final FrameHolder frameHolder) {
        if (this.paint != null || frameHolder.paint != null) {
            if (this.paint == null) {
                return false;
            }
            if (frameHolder.paint == null) {
                return false;
            }
            if (!this.paint.equalsColor(frameHolder.paint)) {
                return false;
            }
        }
        return this.x == frameHolder.x && this.y == frameHolder.y;
    }
    
    /**
     * Creates paint on demand so the colour never gets a null one. The host's source must be a
     * CellState (the ObjectState it made) or a ShapeState, or the cast fails.
     */
    public final Task createFrame() {
        if (this.paint == null) {
            this.paint = new ColorValue(true);
        }
        final Object source = ((ObjectState)this.host.w).source;
        return new Task(source instanceof CellState ? ((CellState)source).owner : ((ShapeState)source).owner, this.paint);
    }

    /**
     * The effect colour (paint) resolved to a Color2 against the document of the shape that owns
     * the effect; an unset paint resolves as an automatic colour.
     */
    public final Color2 getColor() {
        final Object source = ((ObjectState)this.host.w).source;
        final TextDocument document = source instanceof CellState ? ((CellState)source).owner : (source instanceof ShapeState ? ((ShapeState)source).owner : null);
        return (this.paint == null ? new ColorValue(true) : this.paint).toColor(document);
    }
}
