/*
 * Sheet shape built with code 4, passing parent for both list arguments.
 */
package app.render;

public final class DefaultOleObject extends SheetShape {
    public DefaultOleObject(SheetShapeList parent) {
        super(parent, 4, parent);
    }
}
