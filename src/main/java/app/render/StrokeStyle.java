/*
 * Holds the drawing context's workbook plus fill and line color values, each with width 1. The
 * constructor sets both colors with setColorValue, and the two calls differ only in the second
 * argument.
 */
package app.render;

public final class StrokeStyle {
    public TextDocument fontInfo;
    public ColorValue fillStyle = new ColorValue(false);
    public int fillWidth = 1;
    public ColorValue lineStyle = new ColorValue(false);
    public int lineWidth = 1;

    public StrokeStyle(DrawingContext drawingContext) {
        this.fontInfo = drawingContext.workbook;
        this.fillStyle.setColorValue(2, 0);
        this.lineStyle.setColorValue(2, 16711680);
    }
}
