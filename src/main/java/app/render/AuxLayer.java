package app.render;

/**
 * A drawing object of kind 14 with no settings of its own.
 */
public final class AuxLayer extends SheetShape {
    public AuxLayer(SheetShapeList list) {
        super(list, 14, list);
    }
}
