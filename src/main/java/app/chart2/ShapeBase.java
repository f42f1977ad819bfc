package app.chart2;

/**
 * Base of the figure paths: holds the path of coordinates that the figure is built in.
 */
public abstract class ShapeBase {
    /**
     * Final, so a figure keeps the path it was constructed with.
     */
    public final Object outline;

    public ShapeBase(Object outline) {
        this.outline = outline;
    }
}
