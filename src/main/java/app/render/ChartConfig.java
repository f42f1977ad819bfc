/*
 * Holds output width and height, scale, font size and four margins as plain fields; defaults are
 * width 3584, scale 1.0, font size 19.
 */
package app.render;

public final class ChartConfig
{
    public int width;
    public int height;
    public double scale;
    public int fontSize;
    public int top;
    public int right;
    public int bottom;
    public int left;

    public ChartConfig() {
        super();
        this.width = 3584;
        this.height = 0;
        this.scale = 1.0;
        this.fontSize = 19;
    }
}
