package app.render;

/**
 * The text part of a chart element's format, made on demand by its owner: kind 4 for a table
 * part, 5 for a data label, 17 for an item's glyphs.
 */
public final class TextStyle {
    public LayoutSystem parent;
    public Object target;
    public int kind;

    public TextStyle(LayoutSystem parent, Object target, int kind) {
        this.parent = parent;
        this.target = target;
        this.kind = kind;
    }

    public final void copyFrom(TextStyle other, Bounds point) {
        // Only the kind is taken over. Parent and target stay this style's own.
        this.kind = other.kind;
    }
}
