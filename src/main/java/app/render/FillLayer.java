package app.render;

/**
 * A spinner control (drawing object kind 16): its value, maximum, step and page step.
 */
public final class FillLayer extends SheetShape {
    public int value = 0;
    public int maximum = 100;
    public int increment = 1;
    public int pageSize = 10;

    public FillLayer(SheetShapeList list) {
        super(list, 16, list);
    }
}
