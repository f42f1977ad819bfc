/*
 * Draws a widget's shape. drawDecorations takes the node's position and size as a Bounds and picks
 * up to three adjustment values from the pivot's points. It combines them with the static
 * ADJUSTMENTS, DEFAULT_FLAGS and PRESET_SPECS tables in a ShapeFormulas, which a Renderer then
 * uses to draw onto the canvas within those bounds.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;

import java.util.ArrayList;

public final class ShapeView extends ElementRenderer {
    public static final IntPoint[] ADJUSTMENTS = {new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, 0), new IntPoint(-2147483647, -2147483646), new IntPoint(-2147483647, -2147483645), new IntPoint(-2147483647, -2147483644), new IntPoint(-2147483643, -2147483642), new IntPoint(-2147483641, -2147483642), new IntPoint(-2147483640, -2147483642), new IntPoint(-2147483639, -2147483638), new IntPoint(-2147483639, -2147483637), new IntPoint(-2147483639, -2147483636), new IntPoint(-2147483635, 21600), new IntPoint(21600, 21600)};
    public static final int[] DEFAULT_FLAGS = {8196, 32768};
    public static final IntPoint[] EMPTY_PAIRS = new IntPoint[0];
    public static final GuideDef[] PRESET_SPECS = {new GuideDef(8193, 327, 1, 2), new GuideDef(8192, 327, 0, 0), new GuideDef(8193, 328, 1, 4), new GuideDef(8193, 328, 1, 2), new GuideDef(8193, 328, 3, 4), new GuideDef(24578, 1031, 327, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(24578, 327, 329, 0), new GuideDef(24578, 1031, 329, 0), new GuideDef(8192, 329, 0, 0), new GuideDef(24578, 328, 1035, 0), new GuideDef(8194, 328, 21600, 0), new GuideDef(8194, 1035, 21600, 0), new GuideDef(8194, 329, 21600, 0)};
    /**
     * Holds three zeros until a draw finds pivot points, and a draw with an empty list keeps
     * whatever values the last draw set.
     */
    public int[] adjustValues = {0, 0, 0};

    @Override // app.render.ElementRenderer
    public final void drawDecorations() {
        Widget widget = this.node;
        // The float position and size are cast to int, truncating toward zero, so a width of 10.9
        // becomes 10.
        Bounds bounds = new Bounds((int) widget.posX, (int) widget.posY, (int) widget.width, (int) widget.height);
        ArrayList arrayList = (ArrayList) widget.pivot.items;
        // Points are matched on y: 327, 328 and 329 fill slots one to three from x. A later match
        // for the same y overwrites an earlier one, and a slot with no match becomes 0.
        if (arrayList.size() > 0) {
            int i = 0;
            int i2 = 0;
            int i3 = 0;
            for (Object obj : arrayList) {
                Point point = (Point) obj;
                if (point.y == 327) {
                    i = ConversionUtils.toInt(point.x);
                }
                if (point.y == 328) {
                    i2 = ConversionUtils.toInt(point.x);
                }
                if (point.y == 329) {
                    i3 = ConversionUtils.toInt(point.x);
                }
            }
            this.adjustValues = new int[]{i, i2, i3};
        }
        ShapeFormulas shapeFormulas = new ShapeFormulas(ADJUSTMENTS, DEFAULT_FLAGS, PRESET_SPECS, this.adjustValues, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, EMPTY_PAIRS);
        Widget widget2 = this.node;
        // The renderer receives 40, the truncated width and height, the stroke's default style and
        // scale, the mask colour cast to Color2, and the formulas.
        Renderer shapeRenderer7 = new Renderer(40, (int) widget2.width, (int) widget2.height, widget2.stroke.defaultStyle, widget2.stroke.scale, (Color2) widget2.mask.color, shapeFormulas);
        Widget widget3 = this.node;
        int i4 = widget3.rotation;
        shapeRenderer7.draw(this.canvas, widget3, bounds);
    }

    public ShapeView(AbstractCanvas abstractCanvas, float f, float f2, Widget widget) {
        super(abstractCanvas, f, f2, widget);
    }
}
