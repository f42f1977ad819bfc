/*
 * Draws a curved up arrow from static point, weight, guide, bounds and cusp tables plus three
 * adjustment values. drawDecorations derives the values from the node's pivot items, using the
 * item ids for one or two items and item order for exactly three. It stores them in levels and
 * passes them with the tables to ShapeFormulas. A Renderer draws the result between canvas save
 * and restore, and paintAll adds the rest.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;

public final class CurvedUpArrowShape extends ElementRenderer {
    /**
     * Adjustment values in the order id 327, 328, 329. The constructor defaults are 13000, 19400
     * and 7200.
     */
    public int[] levels;
    public static final IntPoint[] points = new IntPoint[]{new IntPoint(0, -21600), new IntPoint(-2147483643, 21600), new IntPoint(0, 0), new IntPoint(-2147483639, 21600), new IntPoint(-2147483640, 21600), new IntPoint(-2147483642, -21600), new IntPoint(-2147483634, 21600), new IntPoint(-2147483640, 21600), new IntPoint(-2147483642, 0), new IntPoint(0, 0), new IntPoint(0, -21600), new IntPoint(-2147483643, 21600), new IntPoint(-2147483633, -2147483636), new IntPoint(-2147483637, -2147483646), new IntPoint(-2147483631, -2147483646), new IntPoint(-2147483629, 0), new IntPoint(-2147483630, -2147483646), new IntPoint(-2147483632, -2147483646), new IntPoint(-2147483642, -21600), new IntPoint(-2147483634, 21600), new IntPoint(-2147483632, -2147483646), new IntPoint(-2147483633, -2147483636)};
    public static final int[] weights = new int[]{41732, 1, 42244, 1, 24576, 32770, 41732, 4, 42244, 24576, 32768};
    public static final IntPoint[] cusps;
    public static final GuideDef[] aspects;
    public static final GuideTriple[] bounds;

    static {
        cusps = new IntPoint[]{new IntPoint(-2147483629, 0), new IntPoint(-2147483631, -2147483646), new IntPoint(-2147483626, 0), new IntPoint(-2147483633, 21600), new IntPoint(-2147483630, -2147483646)};
        aspects = new GuideDef[]{new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(8192, 329, 0, 0), new GuideDef(32768, 21600, 0, 328), new GuideDef(8192, 329, 0, 0), new GuideDef(24576, 327, 1027, 0), new GuideDef(57344, 328, 328, 1031), new GuideDef(8192, 327, 21600, 0), new GuideDef(24576, 1033, 1030, 0), new GuideDef(8193, 1029, 1, 2), new GuideDef(40975, 1028, 21600, 1033), new GuideDef(24576, 1034, 1033, 0), new GuideDef(24591, 1030, 1029, 21600), new GuideDef(32768, 21600, 0, 1036), new GuideDef(24576, 1029, 1030, 0), new GuideDef(8193, 1038, 1, 2), new GuideDef(24576, 1035, 1030, 0), new GuideDef(40960, 1035, 0, 1027), new GuideDef(24576, 1040, 1027, 0), new GuideDef(24576, 1039, 1033, 0), new GuideDef(8193, 327, 2, 7), new GuideDef(40960, 328, 0, 1044), new GuideDef(8193, 1030, 1, 2)};
        bounds = new GuideTriple[]{new GuideTriple(-2147483628, 2900, -2147483627, 18700)};
    }

    public CurvedUpArrowShape(AbstractCanvas canvas, float x, float y, Widget node) {
        super(canvas, x, y, node);
        this.levels = new int[]{13000, 19400, 7200};
    }

    @Override
    public final void drawDecorations() {
        Bounds area = new Bounds((int)this.node.posX, (int)this.node.posY, (int)this.node.width, (int)this.node.height);
        this.canvas.save();
        Point point;
        if (this.node.pivot.items.size() > 0) {
            // Adjustment values stored under ids 327, 328 and 329 replace the defaults.
            int first = 13000;
            int second = 19400;
            int third = 7200;
            // With one or two items, the ids decide which values change. With exactly three, the x
            // values of items 0, 1 and 2 are taken by position and their ids are ignored. Four or
            // more items match no case and leave all three defaults.
            switch(this.node.pivot.items.size()) {
                case 1:
                    if (this.node.pivot.items.get(0).y == 327) {
                        first = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                    } else if (this.node.pivot.items.get(0).y == 328) {
                        point = this.node.pivot.items.get(0);
                        second = ConversionUtils.toInt(point.x);
                    } else {
                        // Unlike BentArrowShape, an unknown single id sets the third value instead
                        // of zeroing everything.
                        point = this.node.pivot.items.get(0);
                        third = ConversionUtils.toInt(point.x);
                    }
                    break;
                case 2:
                    // Two items must appear in ascending id order to match. For example, (10000,
                    // id 327) then (6000, id 329) gives levels {10000, 19400, 6000}. The same pair
                    // in reverse order falls to the else branch.
                    if (this.node.pivot.items.get(0).y == 327 && this.node.pivot.items.get(1).y == 328) {
                        first = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                        point = this.node.pivot.items.get(1);
                        second = ConversionUtils.toInt(point.x);
                    } else if (this.node.pivot.items.get(0).y == 327 && this.node.pivot.items.get(1).y == 329) {
                        first = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                        point = this.node.pivot.items.get(1);
                        third = ConversionUtils.toInt(point.x);
                    } else if (this.node.pivot.items.get(0).y == 328 && this.node.pivot.items.get(1).y == 329) {
                        second = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                        point = this.node.pivot.items.get(1);
                        third = ConversionUtils.toInt(point.x);
                    } else {
                        // An unrecognised pair zeroes all three values, not only the ones the pair
                        // would have set.
                        third = 0;
                        first = 0;
                        second = 0;
                    }
                    break;
                case 3:
                    // For example, items with x values 12000, 18000 and 6000 give levels {12000,
                    // 18000, 6000}, even if their ids are 329, 327 and 328.
                    first = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                    second = ConversionUtils.toInt(this.node.pivot.items.get(1).x);
                    point = this.node.pivot.items.get(2);
                    third = ConversionUtils.toInt(point.x);
                    break;
            }

            // levels is rebuilt from the defaults on every draw that has items, so earlier values
            // do not carry over.
            this.levels = new int[]{first, second, third};
        }

        // The long constructor is used here, with the bounds and cusp tables and Integer.MIN_VALUE
        // after the two 21600 arguments, in the same arrangement as the callout shape.
        ShapeFormulas formulas = new ShapeFormulas(points, weights, aspects, this.levels, bounds, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, cusps);
        // The white fallback is written onto the node's mask and stays after this draw.
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }

        Renderer renderer = new Renderer(104, (int)this.node.width, (int)this.node.height, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2)this.node.mask.color, formulas);
        renderer.draw(this.canvas, this.node, area);
        // paintAll draws over the arrow while the saved canvas state is still in place.
        this.paintAll();
        this.canvas.restore();
    }
}
