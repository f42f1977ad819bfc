/*
 * An ItemState that starts with right 3270, bottom 3574 and originX 1, plus setters that change
 * one of those extents.
 */
package app.render;

public final class SizedStyle extends ItemState {
    public int maxWidth;
    public int maxHeight;
    public int minWidth;
    public int minHeight;
    public boolean locked = false;

    @Override // app.render.ItemState
    public final int getRight() {
        return this.right;
    }

    @Override // app.render.ItemState
    public final int getBottom() {
        return this.bottom;
    }

    public SizedStyle(LayoutSystem layoutSystem) {
        super(layoutSystem);
        this.originX = 1;
        this.right = 3270;
        this.bottom = 3574;
    }

    /**
     * Stores into bottom, which getBottom returns. Each setter also clears inherit, collapsed and
     * the highlight.
     */
    public final void setWidth(int width) {
        this.bottom = width;
        this.inherit = false;
        this.collapsed = false;
        setHighlighted(false);
    }

    public final void setHeight(int height) {
        // Stores into right, which getRight returns.
        this.right = height;
        this.inherit = false;
        this.collapsed = false;
        setHighlighted(false);
    }
}
