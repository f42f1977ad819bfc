package app.render;

/**
 * A sheet shape subclass that carries an optional object.
 */
public final class ExtendedLayoutNode extends SheetShape {

    /** Optional tag object. */
    public SimpleOptions tag = null;

    public ExtendedLayoutNode(SheetShapeList shape) {
        // The same shape record is passed as both the first and the third constructor argument,
        // with type 31.
        super(shape, 31, shape);
    }
}
