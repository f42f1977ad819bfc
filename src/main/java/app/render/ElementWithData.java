package app.render;

/**
 * The drawing shape of a cell comment (shape type 25, the OBJ record's Note object type 0x19): a
 * text box anchored beside its cell, whose text the comment record carries.
 */
public final class ElementWithData extends SheetShape {

    public ElementWithData(SheetShapeList list) {
        super(list, 25, list);
    }
}
