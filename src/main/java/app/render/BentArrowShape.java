/*
 * Draws a bent arrow from static point, weight and guide tables plus two adjustment values.
 * drawDecorations derives the two values from the node's pivot items by matching known id patterns
 * and stores them in ranges. It passes ranges and the three tables to the six-argument
 * ShapeFormulas constructor, so no bounds or cusp table is supplied. A Renderer draws the result
 * between canvas save and restore, followed by paintAll.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;

public final class BentArrowShape extends ElementRenderer {
    /**
     * Adjustment values in the order id 327, id 328. The constructor defaults are 15100 and 2900.
     */
    public int[] ranges;
    public static final IntPoint[] housePoints = new IntPoint[]{new IntPoint(0, 21600), new IntPoint(0, 12160), new IntPoint(12427, -2147483647), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(Integer.MIN_VALUE, 0), new IntPoint(21600, 6079), new IntPoint(Integer.MIN_VALUE, 12158), new IntPoint(Integer.MIN_VALUE, -2147483646), new IntPoint(12427, -2147483646), new IntPoint(-2147483644, 12160), new IntPoint(-2147483644, 21600)};
    public static final int[] houseWeights = new int[]{1, 43009, 6, 42753, 1, 24576, 32768};
    public static final GuideDef[] aspectTable;

    static {
        new IntPoint(Integer.MIN_VALUE, 0);
        new IntPoint(Integer.MIN_VALUE, 12158);
        new IntPoint(-2147483645, 21600);
        new IntPoint(21600, 6079);
        // Several entries name 327 or 328, the same ids drawDecorations reads from the pivot
        // items. The whole table reaches ShapeFormulas unchanged.
        aspectTable = new GuideDef[]{new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(32768, 12158, 0, 328), new GuideDef(32768, 6079, 0, 328), new GuideDef(8193, 1027, 2, 1), new GuideDef(32768, 21600, 0, 1030), new GuideDef(24576, 1032, 1031, 6079), new GuideDef(32768, 6079, 0, 328), new GuideDef(32768, 21600, 0, 327)};
        new GuideTriple(12427, -2147483647, -2147483643, -2147483646);
    }

    public BentArrowShape(AbstractCanvas canvas, float x, float y, Widget node) {
        super(canvas, x, y, node);
        this.ranges = new int[]{15100, 2900};
    }

    @Override
    public final void drawDecorations() {
        Bounds area = new Bounds((int)this.node.posX, (int)this.node.posY, (int)this.node.width, (int)this.node.height);
        this.canvas.save();
        Point point;
        if (this.node.pivot.items.size() > 0) {
            // Adjustment values stored under ids 327 and 328 replace the defaults.
            int first = 15100;
            int second = 2900;
            // Matching depends on position as well as id. With one item, id 327 sets first and id
            // 328 sets second. With two items, only the ordered pairs (327,328), (327,329) and
            // (328,329) are recognised, and an id-329 value contributes nothing. Any other single
            // id or pair zeroes both values. Three or more items match no case, so both defaults
            // stay.
            switch(this.node.pivot.items.size()) {
                case 1:
                    if (this.node.pivot.items.get(0).y == 327) {
                        first = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                    } else if (this.node.pivot.items.get(0).y == 328) {
                        point = this.node.pivot.items.get(0);
                        second = ConversionUtils.toInt(point.x);
                    } else {
                        second = 0;
                        first = 0;
                    }
                    break;
                case 2:
                    if (this.node.pivot.items.get(0).y == 327 && this.node.pivot.items.get(1).y == 328) {
                        first = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                        point = this.node.pivot.items.get(1);
                        second = ConversionUtils.toInt(point.x);
                    } else if (this.node.pivot.items.get(0).y == 327 && this.node.pivot.items.get(1).y == 329) {
                        first = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                    } else if (this.node.pivot.items.get(0).y == 328 && this.node.pivot.items.get(1).y == 329) {
                        point = this.node.pivot.items.get(0);
                        second = ConversionUtils.toInt(point.x);
                    } else {
                        second = 0;
                        first = 0;
                    }
                    break;
            }

            // ranges is rebuilt on every draw that has items, so values from an earlier draw never
            // carry into this one.
            this.ranges = new int[]{first, second};
        }

        ShapeFormulas formulas = new ShapeFormulas(housePoints, houseWeights, aspectTable, this.ranges, 21600, 21600);
        // The white fallback is stored on the node's mask and outlives this draw.
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }

        Renderer renderer = new Renderer(91, (int)this.node.width, (int)this.node.height, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2)this.node.mask.color, formulas);
        renderer.draw(this.canvas, this.node, area);
        // paintAll draws over the shape while still inside the save/restore pair.
        this.paintAll();
        this.canvas.restore();
    }
}
