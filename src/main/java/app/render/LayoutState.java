/*
 * Holds the position, size, visibility, alignment and drawing-anchor values of one item that
 * belongs to a ContentBundle parent. It offers rounding getters for integer use and copyFrom to
 * duplicate another state into this one.
 */
package app.render;

public final class LayoutState {
    public ContentBundle parent;
    /**
     * Set to 2 by the constructor.
     */
    public int mode;
    public double height;
    public double width;
    public double x;
    public double y;
    public boolean visible;
    public IntBox shadow;
    public int align;
    public int rotation;
    public int indent;
    public int spacing;
    // The drawing anchor ElementStreamWriter writes (set by SheetShape.updateAnchor/updateAbsoluteAnchor):
    // fixed placement, absolute edges, the cell corners and the explicit child bounds of a group member.
    public boolean fixed;
    public double absoluteLeft, absoluteTop, absoluteRight, absoluteBottom;
    public int firstColumn, firstRow, lastColumn, lastRow;
    public IntBox childBounds;

    public LayoutState(ContentBundle parent) {
        this.parent = parent;
        this.mode = 2;
    }

    public final void setMode(int n) {
        if (this.mode == n) {
            return;
        }
        this.mode = n;
    }

    /**
     * Adds 0.5 and then truncates toward zero, so 2.5 gives 3 and 2.4 gives 2.
     */
    public final int getRoundedX() {
        return (int)(this.x + 0.5);
    }

    public final int getRoundedY() {
        return (int)(this.y + 0.5);
    }

    /**
     * Rounds half up for non-negative sizes, so 3.5 gives 4, while a negative size is truncated
     * toward zero, so -3.7 gives -3.
     */
    public final int getRoundedWidth() {
        return this.width < 0.0 ? (int)this.width : (int)(this.width + 0.5);
    }

    public final int getRoundedHeight() {
        return this.height < 0.0 ? (int)this.height : (int)(this.height + 0.5);
    }

    /**
     * Copies every field except parent, giving childBounds and shadow fresh IntBox copies so this
     * call makes no shared box. A null childBounds on other clears this one's, while a null shadow
     * on other leaves this one's shadow in place.
     */
    public final void copyFrom(LayoutState other) {
        this.mode = other.mode;
        this.visible = other.visible;
        this.height = other.height;
        this.width = other.width;
        this.x = other.x;
        this.y = other.y;
        this.align = other.align;
        this.rotation = other.rotation;
        this.indent = other.indent;
        this.spacing = other.spacing;
        this.fixed = other.fixed;
        this.absoluteLeft = other.absoluteLeft;
        this.absoluteTop = other.absoluteTop;
        this.absoluteRight = other.absoluteRight;
        this.absoluteBottom = other.absoluteBottom;
        this.firstColumn = other.firstColumn;
        this.firstRow = other.firstRow;
        this.lastColumn = other.lastColumn;
        this.lastRow = other.lastRow;
        if (other.childBounds != null) {
            this.childBounds = new IntBox();
            this.childBounds.left = other.childBounds.left;
            this.childBounds.top = other.childBounds.top;
            this.childBounds.right = other.childBounds.right;
            this.childBounds.bottom = other.childBounds.bottom;
        } else {
            this.childBounds = null;
        }
        if (other.shadow != null) {
            this.shadow = new IntBox();
            this.shadow.left = other.shadow.left;
            this.shadow.top = other.shadow.top;
            this.shadow.right = other.shadow.right;
            this.shadow.bottom = other.shadow.bottom;
        }
    }
}
