package app.render;

/**
 * A drawing state that belongs to a shape; owner is the document it was made for.
 */
public final class ShapeState {
    /**
     * Null until set; nothing here fills it.
     */
    public TextDocument owner;
}
