/*
 * Draws one arc element. The node's position and size become a Bounds, and two adjustment values
 * are derived from the node's pivot items. These values and the static point, flag, guide and
 * handle tables go into a ShapeFormulas on a 21600 by 21600 grid, which a Renderer paints onto the
 * canvas. The canvas is saved before drawing and restored after it. adjustValues is instance
 * state, so a node with no pivot items is drawn with whatever pair the previous call left there.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;

/// Arc glyph renderer.
public final class BlockArcShape extends ElementRenderer {
    /// Path coordinate table.
    public static final IntPoint[] ARC_POINTS = {
            new IntPoint(0, 0), new IntPoint(21600, 21600),
            new IntPoint(-2147483644, -2147483645), new IntPoint(-2147483646, -2147483645),
            new IntPoint(-2147483643, -2147483643), new IntPoint(-2147483642, -2147483642),
            new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483645),
            new IntPoint(0, 0), new IntPoint(21600, 21600),
        };
    /// Path operation descriptors.
    public static final int[] ARC_FLAGS = {0xA404, 0xA504, 0x6000, 0x8000};
    /// Derived coordinate formulas.
    public static final IntPoint[] ARC_GUIDES = {
            new IntPoint(10800, -2147483633), new IntPoint(-2147483636, -2147483635),
            new IntPoint(10800, -2147483632), new IntPoint(-2147483634, -2147483635),
        };
    /// Guide formula definitions.
    public static final GuideDef[] ARC_HANDLES = {
            new GuideDef(0x400A, 10800, 0x0147, 0x0000), new GuideDef(0x4009, 10800, 0x0147, 0x0000),
            new GuideDef(0x2000, 0x0400, 10800, 0x0000), new GuideDef(0x2000, 0x0401, 10800, 0x0000),
            new GuideDef(0x8000, 21600, 0x0000, 0x0402), new GuideDef(0x8000, 10800, 0x0000, 0x0148),
            new GuideDef(0x4000, 10800, 0x0148, 0x0000), new GuideDef(0x600A, 0x0405, 0x0147, 0x0000),
            new GuideDef(0x6009, 0x0405, 0x0147, 0x0000), new GuideDef(0x600A, 0x040B, 0x0147, 0x0000),
            new GuideDef(0x6009, 0x040B, 0x0147, 0x0000), new GuideDef(0x4002, 10800, 0x0148, 0x0000),
            new GuideDef(0x2000, 0x0409, 10800, 0x0000), new GuideDef(0x2000, 0x040A, 10800, 0x0000),
            new GuideDef(0x8000, 21600, 0x0000, 0x040C), new GuideDef(0x2006, 0x0400, 21600, 0x0000),
            new GuideDef(0xE006, 0x0400, 0x0406, 0x0405),
        };
    /// Adjustment values, taken from the node's pivot items 327 and 328 when present.
    public int[] adjustValues = {11796480, 5400};    @Override
    public void drawDecorations()
    {
        // The int casts truncate fractional position and size toward zero, so a posX of 10.9
        // becomes 10.
        int x = (int) node.posX;
        int y = (int) node.posY;
        int w = (int) node.width;
        int h = (int) node.height;

        Bounds bounds = new Bounds(x, y, w, h);
        // Paired with the restore at the end, so canvas state changed while drawing is undone.
        canvas.save();

        // With no pivot items, adjustValues keeps its current pair, which is either the defaults
        // or the pair stored by an earlier call.
        if (node.pivot.items.size() > 0)
        {
            int firstAdjust = 11796480;
            int secondAdjust = 5400;

            // Items are matched by their y tag and position: tag 327 feeds the first value and tag
            // 328 the second. One item tagged 328 with x of 9000 gives the pair 11796480 and 9000.
            if (node.pivot.items.size() == 1)
            {
                if (node.pivot.items.get(0).y == 327)
                    firstAdjust = ConversionUtils.toInt(node.pivot.items.get(0).x);
                else if (node.pivot.items.get(0).y == 328)
                    secondAdjust = ConversionUtils.toInt(node.pivot.items.get(0).x);
                else
                {
                    // A single item with any other tag zeroes both values instead of keeping the
                    // defaults.
                    firstAdjust = 0;
                    secondAdjust = 0;
                }
            }
            else if (node.pivot.items.size() == 2)
                if ((node.pivot.items.get(0).y == 327) && (node.pivot.items.get(1).y == 328))
                {
                    // With two items, only these tag orders are read; when 329 is in the second
                    // slot, only the first item's value is taken.
                    firstAdjust = ConversionUtils.toInt(node.pivot.items.get(0).x);
                    secondAdjust = ConversionUtils.toInt(node.pivot.items.get(1).x);
                }
                else if ((node.pivot.items.get(0).y == 327) && (node.pivot.items.get(1).y == 329))
                    firstAdjust = ConversionUtils.toInt(node.pivot.items.get(0).x);
                else if ((node.pivot.items.get(0).y == 328) && (node.pivot.items.get(1).y == 329))
                    secondAdjust = ConversionUtils.toInt(node.pivot.items.get(0).x);
                else
                {
                    // Any other pair of tags zeroes both values. Three or more items match neither
                    // size branch, so the defaults 11796480 and 5400 are stored.
                    firstAdjust = 0;
                    secondAdjust = 0;
                }

            // Replaces the field, and the ShapeFormulas built below reads it.
            adjustValues = new int[] { firstAdjust, secondAdjust };
        }

        // No text rectangle table is passed for this shape.
        ShapeFormulas geom = new ShapeFormulas(ARC_POINTS, ARC_FLAGS, ARC_HANDLES, adjustValues, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, ARC_GUIDES);

        if (node.mask.isEmpty())
        {
            // Writes white into the node's own mask, so the fill stays set on the node after this
            // call.
            node.mask.color = Color2.white();

        }

        Renderer engine = new Renderer(0x5F, w, h, node.stroke.defaultStyle, node.stroke.scale, (Color2) node.mask.color, geom);
        int rotation = node.rotation;
        engine.draw(canvas, node, bounds);

        canvas.restore();
    }    public BlockArcShape(AbstractCanvas canvas, float scale, float baseline, Widget shape)
    {
        super(canvas, scale, baseline, shape);
    }
}
