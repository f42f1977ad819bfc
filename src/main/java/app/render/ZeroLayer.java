/*
 * A sheet shape created with kind 1, with the list passed as both owner arguments.
 */
package app.render;

public final class ZeroLayer extends SheetShape
{
    public ZeroLayer(final SheetShapeList list) {
        super(list, 1, list);
    }
}
