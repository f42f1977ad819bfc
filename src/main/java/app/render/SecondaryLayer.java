/*
 * SheetShape built with the given list in both list positions and 2 between them.
 */
package app.render;

public final class SecondaryLayer extends SheetShape {
    public SecondaryLayer(SheetShapeList recordList) {
        super(recordList, 2, recordList);
    }
}
