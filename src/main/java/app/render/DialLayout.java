/*
 * Draws a preset shape by handing static geometry tables and one adjust value to ShapeFormulas,
 * then rendering the result with the widget's stroke and fill. drawDecorations reads the widget's
 * position and size, picks the adjust value, fills an empty mask with white, renders, and then
 * paints the remaining content through paintAll. All of this happens between canvas save and
 * restore, so the canvas state the caller had is back afterwards.
 */
package app.render;

import app.geometry.Bounds;
import app.convert.ConversionUtils;
import pdf.GuideTriple;

/**
 * Renders preset shape type 185, driven by a single adjust value taken from
 * the widget's pivot list (1800 when none is set).
 */
public final class DialLayout extends ElementRenderer {
    /**
     * These static tables are passed unchanged to ShapeFormulas along with the adjust values and
     * are not read anywhere else in this class.
     */
    public static final app.geometry.IntPoint[] pairs = {
            new app.geometry.IntPoint(Integer.MIN_VALUE, 0),
            new app.geometry.IntPoint(0, -2147483647),
            new app.geometry.IntPoint(0, -2147483646),
            new app.geometry.IntPoint(Integer.MIN_VALUE, 21600),
            new app.geometry.IntPoint(-2147483645, 21600),
            new app.geometry.IntPoint(21600, -2147483646),
            new app.geometry.IntPoint(21600, -2147483647),
            new app.geometry.IntPoint(-2147483645, 0),
            new app.geometry.IntPoint(Integer.MIN_VALUE, 0),
            new app.geometry.IntPoint(Integer.MIN_VALUE, 0),
            new app.geometry.IntPoint(0, -2147483647),
            new app.geometry.IntPoint(0, -2147483646),
            new app.geometry.IntPoint(Integer.MIN_VALUE, 21600),
            new app.geometry.IntPoint(-2147483645, 21600),
            new app.geometry.IntPoint(21600, -2147483646),
            new app.geometry.IntPoint(21600, -2147483647),
            new app.geometry.IntPoint(-2147483645, 0)
    };

    public static final int[] codes = {
            42753, 1, 43009, 1, 42753, 1, 43009, 1,
            24576, 33044, 42753, 1, 43009, 32768, 42753, 1, 43009, 32768
    };

    /**
     * Points halfway along each side of the 0 to 21600 square, in the order top, left, bottom,
     * right.
     */
    public static final app.geometry.IntPoint[] midpoints = {
            new app.geometry.IntPoint(10800, 0),
            new app.geometry.IntPoint(0, 10800),
            new app.geometry.IntPoint(10800, 21600),
            new app.geometry.IntPoint(21600, 10800)
    };

    public static final GuideDef[] iconSpecs = {
            new GuideDef(24576, 320, 327, 0),
            new GuideDef(24576, 321, 327, 0),
            new GuideDef(40960, 323, 0, 327),
            new GuideDef(40960, 322, 0, 327),
            new GuideDef(8322, 327, 0, 450),
            new GuideDef(8192, 1028, 0, 10800),
            new GuideDef(32768, 0, 0, 327),
            new GuideDef(40960, 1030, 0, 1029),
            new GuideDef(40960, 320, 0, 1031),
            new GuideDef(40960, 321, 0, 1031),
            new GuideDef(24576, 322, 1031, 0),
            new GuideDef(24576, 323, 1031, 0),
            new GuideDef(40960, 320, 0, 1029),
            new GuideDef(40960, 321, 0, 1029),
            new GuideDef(24576, 322, 1029, 0),
            new GuideDef(24576, 323, 1029, 0)
    };

    public static final GuideTriple[] ranges = {
            new GuideTriple(new app.geometry.IntPoint(-2147483640, -2147483639), 1,
                    new app.geometry.IntPoint(-2147483638, -2147483637))
    };

    /**
     * This array is replaced on every drawDecorations call, so the initial 3600 is only seen
     * before the first draw.
     */
    public int[] angles = {3600};

    public DialLayout(AbstractCanvas canvas, float x, float y, Widget ref) {
        super(canvas, x, y, ref);
    }

    @Override
    public void drawDecorations() {
        // Position and size are truncated to int, so a width of 10.7 becomes 10.
        int x = (int) this.node.posX;
        int y = (int) this.node.posY;
        int w = (int) this.node.width;
        int h = (int) this.node.height;
        Bounds bounds = new Bounds(x, y, w, h);

        canvas.save();

        // Only the first pivot item counts: its x is converted to int and any later items are
        // ignored.
        if (this.node.pivot.items.size() > 0) {
            this.angles = new int[]{
                    ConversionUtils.toInt(this.node.pivot.items.get(0).x)
            };
        } else {
            this.angles = new int[]{1800};
        }

        ShapeFormulas shape = new ShapeFormulas(
                pairs, codes, iconSpecs, this.angles, ranges,
                21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, midpoints);

        // The white colour is stored on the widget itself, not only used for this draw.
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }

        Renderer renderer = new Renderer(185, w, h,
                this.node.stroke.defaultStyle, this.node.stroke.scale,
                (Color2) this.node.mask.color, shape);
        renderer.draw(canvas, this.node, bounds);

        paintAll();
        canvas.restore();
    }
}
