/*
 * Sheet shape of kind 15 that owns its own rich text body.
 */
package app.render;

public final class SheetRecord15 extends SheetShape {

    public SheetRecord15(final SheetShapeList shape) {
        super(shape, 15, shape);
        textFrame = new RichTextBody(shape.sheet, this);
    }

}
