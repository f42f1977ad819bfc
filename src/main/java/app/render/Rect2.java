package app.render;

/**
 * A sheet shape of kind 7 that carries a text frame, like the other text-bearing kinds (6, 15,
 * 19).
 */
public final class Rect2 extends SheetShape {
    public Rect2(SheetShapeList list) {
        super(list, 7, list);
        this.textFrame = new RichTextBody(list.sheet, this);
    }
}
