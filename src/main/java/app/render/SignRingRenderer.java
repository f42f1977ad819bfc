/*
 * Draws a preset shape for a widget and then its label. drawDecorations builds a ShapeFormulas
 * from static point, point-kind, guide and offset tables on a 21600 by 21600 grid, plus one
 * adjustment value taken from the first pivot item. A Renderer draws it between canvas save and
 * restore, and paintAll then runs inside that state. paintAll trims the widget bounds for stroke
 * scale, font size and horizontal gravity, then draws the text with DrawUtil.drawLabel.
 */
package app.render;

import app.geometry.Bounds;
import app.geometry.IntPoint;
import app.convert.ConversionUtils;
import pdf.GuideTriple;

public final class SignRingRenderer extends ShapeBase {


    public static final IntPoint[] points;
    public static final int[] pointKinds;
    public static final GuideDef[] glyphs;
    public static final GuideTriple[] aspects;
    /**
     * Holds the single adjustment value; drawDecorations rebuilds it on every call, so nothing
     * carries over between draws.
     */
    public int[] ringAngles = {1800};
    public static final IntPoint[] houseOffsets;
    static {
        points = new IntPoint[] {
            new IntPoint(-2147483644, 0),
            new IntPoint(Integer.MIN_VALUE, -2147483647),
            new IntPoint(Integer.MIN_VALUE, -2147483642),
            new IntPoint(0, 10800),
            new IntPoint(Integer.MIN_VALUE, -2147483641),
            new IntPoint(Integer.MIN_VALUE, -2147483646),
            new IntPoint(-2147483644, 21600),
            new IntPoint(-2147483640, 21600),
            new IntPoint(-2147483645, -2147483646),
            new IntPoint(-2147483645, -2147483641),
            new IntPoint(21600, 10800),
            new IntPoint(-2147483645, -2147483642),
            new IntPoint(-2147483645, -2147483647),
            new IntPoint(-2147483640, 0),
            new IntPoint(-2147483644, 0),
            new IntPoint(-2147483644, 0),
            new IntPoint(Integer.MIN_VALUE, -2147483647),
            new IntPoint(Integer.MIN_VALUE, -2147483642),
            new IntPoint(0, 10800),
            new IntPoint(Integer.MIN_VALUE, -2147483641),
            new IntPoint(Integer.MIN_VALUE, -2147483646),
            new IntPoint(-2147483644, 21600),
            new IntPoint(-2147483640, 21600),
            new IntPoint(-2147483645, -2147483646),
            new IntPoint(-2147483645, -2147483641),
            new IntPoint(21600, 10800),
            new IntPoint(-2147483645, -2147483642),
            new IntPoint(-2147483645, -2147483647),
            new IntPoint(-2147483640, 0)
        };

        pointKinds = new int[] {
            42753, 1, 43009, 42753, 1, 43009, 1, 42753, 1, 43009, 42753, 1, 43009, 1, 24576, 32784, 42753, 1, 43009, 42753, 1, 43009, 32768, 42753, 1, 43009, 42753, 1, 43009, 32768
        };

        houseOffsets = new IntPoint[] {
            new IntPoint(10800, 0),
            new IntPoint(0, 10800),
            new IntPoint(10800, 21600),
            new IntPoint(21600, 10800)
        };

        glyphs = new GuideDef[] {
            new GuideDef(24576, 320, 327, 0),
            new GuideDef(24576, 321, 327, 0),
            new GuideDef(40960, 323, 0, 327),
            new GuideDef(40960, 322, 0, 327),
            new GuideDef(8193, 1024, 2, 1),
            new GuideDef(8193, 327, 2, 1),
            new GuideDef(32768, 10800, 0, 327),
            new GuideDef(32768, 21600, 0, 1030),
            new GuideDef(40960, 322, 0, 1029),
            new GuideDef(8193, 327, 1, 3),
            new GuideDef(24576, 1033, 327, 0),
            new GuideDef(24576, 320, 1034, 0),
            new GuideDef(24576, 321, 1033, 0),
            new GuideDef(40960, 322, 0, 1034),
            new GuideDef(40960, 323, 0, 1033)
        };

        aspects = new GuideTriple[] {
            new GuideTriple(new IntPoint(-2147483637, -2147483636), 1, new IntPoint(-2147483635, -2147483634))
        };
    }


    @Override
    public final void paintAll() {
        Bounds b = node.getBounds();
        float w = node.getBounds().width;
        float h = node.getBounds().height;
        // Takes the adjustment from the first pivot item's x as a float, or 1736 when the widget
        // has no pivot items.
        float adj = node.pivot.items.size() > 0 ? ConversionUtils.toFloat(node.pivot.items.get(0).x) : 1736.0F;
        // Scales the adjustment from the 21600 grid to the shorter side. Example: w 200, h 100 and
        // adj 1736 give 100 * 1736 / 21600, about 8.04.
        float rad = (w > h ? h : w) * adj / 21600.0F;
        // When isSet is false, the bounds shift left by half of (16 times the stroke scale plus
        // rad) and up by 8 times the stroke scale. With scale 1 and rad 8.04 that is about -12.02
        // and -8.
        if(!node.stroke.isSet()) {
            float ow = node.stroke.scale;
            float d = ow * 16.0F + rad;
            float hd = ow * 16.0F / 2.0F;
            b.offset( - d / 2.0F,  - hd);
        }
        // For gravity 7 or 9 with a left margin that truncates to 0, x moves right by a quarter of
        // the font size. For gravity 0 or 8 with a right margin that truncates to 0, the width
        // shrinks by that amount instead. Font size 12 gives 3.
        float so = node.font.getFontSize() / 4.0F;
        int gravity = node.gravityH;
        if(gravity == 7 || gravity == 9) {
            if((int)node.margins.left == 0)
                b.x += so;
        } else if(gravity == 0 || gravity == 8) {
            if((int)node.margins.right == 0)
                b.width -= so;
        }

        // A text that is exactly one newline draws nothing; the bounds adjusted above are then
        // discarded.
        if(node.text.equals("\n"))
            return;

        DrawUtil.drawLabel(canvas, node, b, node.text, node.maxLines, node.font, node.color, node.gravityH, node.gravityV);
    }

    @Override
    public final void drawDecorations() {
        Bounds b = new Bounds((int) node.posX, (int) node.posY, (int) node.width, (int) node.height);

        canvas.save();

        // Every call resets ringAngles to the first pivot item's x converted to int, or to 1800
        // when there are no pivot items.
        if(node.pivot.items.size() > 0) {
            ringAngles = new int[] { ConversionUtils.toInt(node.pivot.items.get(0).x) };
        } else ringAngles = new int[] { 1800 };
        ShapeFormulas sp = new ShapeFormulas(points, pointKinds, glyphs, ringAngles, aspects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, houseOffsets);
        // An empty mask gets white written into the widget, so the Color2 cast below has a color
        // to pass.
        if(node.mask.isEmpty())
            node.mask.color = Color2.white();
        Renderer renderer = new Renderer(186, (int) node.width, (int) node.height, node.stroke.defaultStyle, node.stroke.scale, (Color2)node.mask.color, sp);
        renderer.draw(canvas, node, b);
        // paintAll runs after the shape is drawn, so the label is painted later, still inside the
        // saved canvas state.
        paintAll();
        canvas.restore();
    }


    public SignRingRenderer(AbstractCanvas canvas, float x, float y, Widget node) {
        super(canvas, x, y, node);
    }
}
