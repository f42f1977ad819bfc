/*
 * Draws a widget as a formula-defined shape. drawDecorations reads the widget's position and size
 * and takes the x values of the pivot items whose y is 327 or 328 into angleRange. It then passes
 * angleRange, with the static tables, to a ShapeFormulas object, and a Renderer of type 39 draws
 * that into the widget's bounds.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;
import java.util.Iterator;

public final class ChartRenderer extends ElementRenderer {
    /**
     * The four static tables are shared by every instance and passed unchanged to ShapeFormulas on
     * each draw, so changing them changes every chart.
     */
    public static final IntPoint[] LIMIT_PAIRS = new IntPoint[]{new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, 0), new IntPoint(-2147483647, -2147483646), new IntPoint(-2147483647, -2147483645), new IntPoint(-2147483647, -2147483644), new IntPoint(-2147483643, -2147483642), new IntPoint(-2147483641, -2147483642), new IntPoint(-2147483640, -2147483642), new IntPoint(21600, -2147483639), new IntPoint(21600, 21600)};
    public static final int[] FLAG_CODES = new int[]{8195, 32768};
    public static final GuideDef[] STYLE_ENTRIES = new GuideDef[]{new GuideDef(8193, 327, 1, 2), new GuideDef(8192, 327, 0, 0), new GuideDef(8193, 328, 1, 4), new GuideDef(8193, 328, 1, 2), new GuideDef(8193, 328, 3, 4), new GuideDef(24578, 327, 1031, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(8194, 327, 21600, 0), new GuideDef(8194, 1031, 21600, 0), new GuideDef(8194, 328, 21600, 0)};
    public static final IntPoint[] EMPTY_PAIRS = new IntPoint[0];
    /**
     * Stays {0, 0} until a draw finds pivot items; once set, it is kept for later draws, including
     * draws with no items.
     */
    public int[] angleRange = new int[]{0, 0};

    public ChartRenderer(AbstractCanvas canvas, float x, float y, Widget widget) {
        super(canvas, x, y, widget);
    }

    @Override
    public final void drawDecorations() {
        Widget widget = this.node;
        // Position and size are cut to ints, and the same int width and height are used for both
        // the Bounds and the Renderer.
        int left = (int)widget.posX;
        int top = (int)widget.posY;
        int width = (int)widget.width;
        int height = (int)widget.height;
        Bounds bounds = new Bounds(left, top, width, height);
        ArrayList entries = widget.pivot.items;
        if (entries.size() > 0) {
            Iterator iterator = entries.iterator();
            int first = 0;
            int second = 0;

            // When several items share a key, the last one wins; a key with no item leaves its
            // slot at 0.
            while (iterator.hasNext()) {
                Point entry = (Point)iterator.next();
                if (entry.y == 327) {
                    first = ConversionUtils.toInt(entry.x);
                }

                if (entry.y == 328) {
                    second = ConversionUtils.toInt(entry.x);
                }
            }

            this.angleRange = new int[]{first, second};
        }

        // Only angleRange changes between draws; every other argument here is fixed.
        ShapeFormulas formulas = new ShapeFormulas(LIMIT_PAIRS, FLAG_CODES, STYLE_ENTRIES, this.angleRange, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, EMPTY_PAIRS);
        Widget shape = this.node;
        Renderer renderer = new Renderer(39, width, height, shape.stroke.defaultStyle, shape.stroke.scale, (Color2)shape.mask.color, formulas);
        Widget owner = this.node;
        renderer.draw(this.canvas, owner, bounds);
    }
}
