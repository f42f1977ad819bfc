package app.render;

/**
 * Drawing object of type 3.
 */
public final class TertiaryLayer extends SheetShape {
    public TertiaryLayer(SheetShapeList list) {
        super(list, 3, list);
    }
}
