/*
 * Draws a callout shape from fixed geometry tables and up to four adjustment values taken from the
 * node's pivot items. drawDecorations merges any stored adjustments into offsets and builds a
 * ShapeFormulas from the static tables and those offsets. It hands the formulas to a Renderer
 * inside a canvas save/restore pair, then paints the node's remaining content.
 */
package app.render;

import java.util.Iterator;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;

public final class AccentBorderCallout90Shape extends ElementRenderer {
    /**
     * Current adjustment values for ids 327 to 330, in that order. The constructor sets them to
     * the defaults. A draw that finds pivot items replaces them; a draw that finds none keeps
     * whatever is here.
     */
    public int[] offsets;
    public static final IntPoint[] points;
    public static final int[] weights;
    public static final IntPoint[] cusps;
    public static final GuideDef[] aspects;
    public static final GuideTriple[] bounds;

    static {
        points = new IntPoint[]{new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645)};
        weights = new int[]{4, 24576, 32768, 1, 43520, 32768};
        cusps = new IntPoint[]{new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
        // The second arguments of these eight entries run from 327 to 334. drawDecorations reads
        // overrides only for 327 to 330.
        aspects = new GuideDef[]{new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(8192, 329, 0, 0), new GuideDef(8192, 330, 0, 0), new GuideDef(8192, 331, 0, 0), new GuideDef(8192, 332, 0, 0), new GuideDef(8192, 333, 0, 0), new GuideDef(8192, 334, 0, 0)};
        bounds = new GuideTriple[]{new GuideTriple(0, 0, 21600, 21600)};
    }

    public AccentBorderCallout90Shape(AbstractCanvas canvas, float x, float y, Widget node) {
        super(canvas, x, y, node);
        this.offsets = new int[]{-1800, 24300, -1800, 4050};
    }

    @Override
    public final void drawDecorations() {
        Bounds area = new Bounds((int)this.node.posX, (int)this.node.posY, (int)this.node.width, (int)this.node.height);
        this.canvas.save();
        Iterator iterator = this.node.pivot.items.iterator();
        if (this.node.pivot.items.size() > 0) {
            // Each draw starts again from the defaults, not from the previous offsets. An id
            // missing from the items therefore falls back to its default.
            int first = -1800;
            int second = 24300;
            int third = -1800;
            int fourth = 4050;

            // Items are matched by the id in y, with the value in x. If an id appears twice, the
            // later item wins; unknown ids are ignored.
            while(iterator.hasNext()) {
                Point point = (Point)iterator.next();
                if (point.y == 327) {
                    first = ConversionUtils.toInt(point.x);
                }

                if (point.y == 328) {
                    second = ConversionUtils.toInt(point.x);
                }

                if (point.y == 329) {
                    third = ConversionUtils.toInt(point.x);
                }

                if (point.y == 330) {
                    fourth = ConversionUtils.toInt(point.x);
                }
            }

            this.offsets = new int[]{first, second, third, fourth};
        }

        ShapeFormulas formulas = new ShapeFormulas(points, weights, aspects, this.offsets, bounds, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, cusps);
        // The white fallback is written onto the node's own mask, so it stays set for later draws.
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }

        Renderer renderer = new Renderer(180, (int)this.node.width, (int)this.node.height, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2)this.node.mask.color, formulas);
        renderer.draw(this.canvas, this.node, area);
        // paintAll runs after the shape, so its output lies on top. It runs before restore, so it
        // is still inside the save/restore pair.
        this.paintAll();
        this.canvas.restore();
    }
}
