/*
 * Draws a preset shape for a widget by passing fixed coordinate, flag, guide and default tables
 * plus one adjust value to ShapeFormulas, then handing them to a Renderer of type 183 sized to the
 * widget. The adjust value is the first pivot item's x, or 5400 when the pivot has no items. An
 * empty mask is first given a white color, so the renderer receives white instead. The whole
 * drawing, paintAll included, runs between canvas save and restore.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;
import pdf.GuideTriple;

public final class SunShape extends ElementRenderer {

    /**
     * Paired with ARC_FLAGS and ARC_ORIGINS and passed to ShapeFormulas as they stand on every
     * draw.
     */
    public static final IntPoint[] ARC_PRESETS = {new IntPoint(0, 10800), new IntPoint(-2147483644, -2147483640),
            new IntPoint(-2147483644, -2147483639), new IntPoint(-2147483638, -2147483637),
            new IntPoint(-2147483636, -2147483635), new IntPoint(-2147483634, -2147483633),
            new IntPoint(-2147483632, -2147483631), new IntPoint(-2147483630, -2147483629),
            new IntPoint(-2147483628, -2147483627), new IntPoint(-2147483626, -2147483625),
            new IntPoint(-2147483624, -2147483623), new IntPoint(-2147483622, -2147483621),
            new IntPoint(-2147483620, -2147483619), new IntPoint(-2147483618, -2147483617),
            new IntPoint(-2147483616, -2147483615), new IntPoint(-2147483614, -2147483613),
            new IntPoint(-2147483612, -2147483611), new IntPoint(-2147483610, -2147483609),
            new IntPoint(-2147483608, -2147483607), new IntPoint(-2147483606, -2147483605),
            new IntPoint(-2147483604, -2147483603), new IntPoint(-2147483602, -2147483601),
            new IntPoint(-2147483600, -2147483599), new IntPoint(-2147483598, -2147483597),
            new IntPoint(Integer.MIN_VALUE, Integer.MIN_VALUE), new IntPoint(-2147483647, -2147483647)};

    public static final int[] ARC_FLAGS = {2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 2, 24576, 32768, 41730, 24576, 32768};

    public static final IntPoint[] ARC_ORIGINS = {new IntPoint(10800, 0),new IntPoint(0, 10800) ,new IntPoint(10800, 21600) ,new IntPoint(21600, 10800)};

    /**
     * Static, so every instance passes the same array to ShapeFormulas; changing an entry affects
     * all of them.
     */
    public static final GuideDef[] PATH_DATA = {new GuideDef(8192, 327, 0, 0), new GuideDef(32768, 21600, 0, 327), new GuideDef(8192, 327, 0, 2700), new GuideDef(8193, 1026, 5080, 7425), new GuideDef(8192, 1027, 2540, 0), new GuideDef(32768, 10125, 0, 327), new GuideDef(8193, 1029, 2120, 7425), new GuideDef(8192, 1030, 210, 0), new GuideDef(16384, 10800, 1031, 0), new GuideDef(32768, 10800, 0, 1031), new GuideDef(129, 0, 10800, 450), new GuideDef(130, 0, 10800, 450), new GuideDef(24705, 1028, 1032, 450), new GuideDef(24706, 1028, 1032, 450), new GuideDef(24705, 1028, 1033, 450), new GuideDef(24706, 1028, 1033, 450), new GuideDef(129, 0, 10800, 900), new GuideDef(130, 0, 10800, 900), new GuideDef(24705, 1028, 1032, 900), new GuideDef(24706, 1028, 1032, 900), new GuideDef(24705, 1028, 1033, 900), new GuideDef(24706, 1028, 1033, 900), new GuideDef(129, 0, 10800, 1350), new GuideDef(130, 0, 10800, 1350), new GuideDef(24705, 1028, 1032, 1350), new GuideDef(24706, 1028, 1032, 1350), new GuideDef(24705, 1028, 1033, 1350), new GuideDef(24706, 1028, 1033, 1350), new GuideDef(129, 0, 10800, 1800), new GuideDef(130, 0, 10800, 1800), new GuideDef(24705, 1028, 1032, 1800), new GuideDef(24706, 1028, 1032, 1800), new GuideDef(24705, 1028, 1033, 1800), new GuideDef(24706, 1028, 1033, 1800), new GuideDef(129, 0, 10800, 2250), new GuideDef(130, 0, 10800, 2250), new GuideDef(24705, 1028, 1032, 2250), new GuideDef(24706, 1028, 1032, 2250), new GuideDef(24705, 1028, 1033, 2250), new GuideDef(24706, 1028, 1033, 2250), new GuideDef(129, 0, 10800, 2700), new GuideDef(130, 0, 10800, 2700), new GuideDef(24705, 1028, 1032, 2700), new GuideDef(24706, 1028, 1032, 2700), new GuideDef(24705, 1028, 1033, 2700), new GuideDef(24706, 1028, 1033, 2700), new GuideDef(129, 0, 10800, 3150), new GuideDef(130, 0, 10800, 3150), new GuideDef(24705, 1028, 1032, 3150), new GuideDef(24706, 1028, 1032, 3150), new GuideDef(24705, 1028, 1033, 3150), new GuideDef(24706, 1028, 1033, 3150), new GuideDef(8321, 327, 10800, 450), new GuideDef(8321, 327, 10800, 2250)};

    public static final GuideTriple[] ARC_DEFAULTS = {new GuideTriple(new IntPoint(-2147483596, -2147483596), 1, new IntPoint(-2147483595, -2147483595))};

    /**
     * Replaced on every drawDecorations call, so between draws it holds the value from the last
     * draw.
     */
    public int[] adjustValues = {5400};

    @Override
    public final void drawDecorations() {
        final Widget widget = this.node;
        // Position and size are truncated to whole units for the bounds.
        final int x = (int)widget.posX;
        final int y = (int)widget.posY;
        final int width = (int)widget.width;
        final int height = (int)widget.height;
        final Bounds bounds = new Bounds(x, y, width, height);
        super.canvas.save();
        // The pivot items are read as Point objects; only the first one's x is used, converted
        // with ConversionUtils.toInt.
        if (((ArrayList) this.node.pivot.items).size() > 0) {
            this.adjustValues = new int[] { ConversionUtils.toInt(((Point) ((ArrayList) this.node.pivot.items).get(0)).x) };
        }
        else {
            this.adjustValues = new int[] { 5400 };
        }
        // The formulas are rebuilt on every draw from the static tables and the adjust value just
        // chosen.
        final ShapeFormulas formulas = new ShapeFormulas(SunShape.ARC_PRESETS, SunShape.ARC_FLAGS, SunShape.PATH_DATA, this.adjustValues, SunShape.ARC_DEFAULTS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, SunShape.ARC_ORIGINS);
        if (this.node.mask.isEmpty()) {
            // The white color is stored on the widget's own mask, not on a copy.
            this.node.mask.color = Color2.white();
        }
        // The renderer takes the stroke's default style and scale, and the mask color as a Color2.
        final Renderer shape = new Renderer(183, width, height, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2) this.node.mask.color, formulas);
        final int rotation = this.node.rotation;
        // The shape is drawn before paintAll, so anything paintAll draws lies on top of it.
        shape.draw(super.canvas, this.node, bounds);
        this.paintAll();
        super.canvas.restore();
    }

    public SunShape(final AbstractCanvas canvas, final float posX, final float posY, final Widget widget) {
        super(canvas, posX, posY, widget);
    }
}
