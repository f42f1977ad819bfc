/*
 * A SheetShape built with type 6 whose text frame is a RichTextBody for the list's sheet.
 */
package app.render;

public final class SessionHandler extends SheetShape {

	public SessionHandler(SheetShapeList elements) {
        super(elements,6, elements);
        this.textFrame = new RichTextBody(elements.sheet, this);
    }

}
