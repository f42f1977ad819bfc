/*
 * Draws a preset shape for the widget in node. It reads up to two adjustment values from
 * node.pivot.items, matched by id 0x147, 0x148 or 0x149, and combines them with the static tables
 * below into a ShapeFormulas. A Renderer then draws that formula at the widget's position and
 * size, truncated to ints. The drawing sits between canvas.save and canvas.restore, so any canvas
 * state it changes is undone afterwards.
 */
package app.render;

import app.geometry.Bounds;
import app.geometry.IntPoint;
import app.convert.ConversionUtils;

import java.util.ArrayList;

public final class ArcLayoutStep extends ElementRenderer {

    /**
     * Static tables passed unchanged to every ShapeFormulas this class builds, so editing them
     * changes the output of every instance and every later draw.
     */
    public static final IntPoint[] ARC_RANGES = new IntPoint[]{
            new IntPoint(0, 0),
            new IntPoint(0x5460, 0x5460),
            new IntPoint(0x80000000, 0x80000001),
            new IntPoint(0x80000002, 0x80000003),
            new IntPoint(0x2A30, 0x2A30),
            new IntPoint(0x80000000, 0x80000001),
            new IntPoint(0, 0),
            new IntPoint(0x5460, 0x5460),
            new IntPoint(0x80000000, 0x80000001),
            new IntPoint(0x80000002, 0x80000003)
    };

    public static final int[] ARC_PARAMS = new int[]{
            0xa504,
            0x2,
            0x6000,
            0x8014,
            0xa504,
            0x8000
    };

    public static final IntPoint[] ARC_LIMITS = new IntPoint[]{
            new IntPoint(0x80000000, 0x80000001),
            new IntPoint(0x80000002, 0x80000003),
            new IntPoint(0x2A30, 0x2A30)
    };

    /**
     * These entries contain the values 0x147 and 0x148, the same values drawDecorations matches
     * adjustment ids against.
     */
    public static final GuideDef[] ARC_SEGMENTS = new GuideDef[]{
            new GuideDef(0x4000, 0x2A30, 0x404, 0x0),
            new GuideDef(0x4000, 0x2A30, 0x405, 0x0),
            new GuideDef(0x4000, 0x2A30, 0x406, 0x0),
            new GuideDef(0x4000, 0x2A30, 0x407, 0x0),
            new GuideDef(0x400a, 0x2A30, 0x147, 0x0),
            new GuideDef(0x4009, 0x2A30, 0x147, 0x0),
            new GuideDef(0x400a, 0x2A30, 0x148, 0x0),
            new GuideDef(0x4009, 0x2A30, 0x148, 0x0)
    };

    public ArcLayoutStep(AbstractCanvas canvas, float x, float y, Widget widget) {
        super(canvas, x, y, widget);
    }

    @Override
    public final void drawDecorations() {
        Widget shapeTransform = node;
        int x = (int) shapeTransform.posX;
        int y = (int) shapeTransform.posY;
        int width = (int) shapeTransform.width;
        int height = (int) shapeTransform.height;

        // Bounds is built from the truncated ints, so any fractional part of the position or size
        // is dropped before drawing.
        Bounds bounds = new Bounds(x, y, width, height);

        canvas.save();
        ArrayList segments = node.pivot.items;
        int size = segments.size();
        // the first adjustment keeps this default unless a handle supplies it
        int adj1 = android.R.integer.config_shortAnimTime, adj2 = 0;

        // Only lists of one or two adjustments are read. An empty list, or one with three or more
        // items, keeps adj1 at its default and adj2 at 0.
        if (size != 1) {
            if (size == 2) {
                // With two items only these ordered id pairs count: (0x147, 0x148) sets both;
                // (0x147, 0x149) sets adj1 and zeroes adj2; (0x148, 0x149) sets adj2 from the
                // first item and leaves adj1 at its default. Any other pair zeroes both, and the
                // value of a 0x149 item is never read.
                if (((Adjustment) segments.get(0)).id == 0x147 && ((Adjustment) segments.get(1)).id == 0x148) {
                    adj1 = ConversionUtils.toInt(((Adjustment) segments.get(0)).value);
                    adj2 = ConversionUtils.toInt(((Adjustment) segments.get(1)).value);
                } else {
                    if (((Adjustment) segments.get(0)).id == 0x147 && ((Adjustment) segments.get(1)).id == 0x149) {
                        adj1 = ConversionUtils.toInt(((Adjustment) segments.get(0)).value);
                        adj2 = 0;
                    } else {
                        if (((Adjustment) segments.get(0)).id == 0x148 && ((Adjustment) segments.get(1)).id == 0x149) {
                            adj2 = ConversionUtils.toInt(((Adjustment) segments.get(0)).value);
                        } else {
                            adj1 = 0;
                            adj2 = 0;
                        }
                    }
                }
            }
        } else if (((Adjustment) segments.get(0)).id == 0x147) {
            adj1 = ConversionUtils.toInt(((Adjustment) segments.get(0)).value);
            adj2 = 0;
        } else {
            if (((Adjustment) segments.get(0)).id == 0x148) {
                adj2 = ConversionUtils.toInt(((Adjustment) segments.get(0)).value);
            } else {
                adj1 = 0;
                adj2 = 0;
            }
        }

        // The adjustments go in as a fresh two-element array in the order adj1, adj2, and the
        // fifth argument is null here.
        ShapeFormulas shapeFormulas = new ShapeFormulas(
                ARC_RANGES,
                ARC_PARAMS,
                ARC_SEGMENTS,
                new int[]{adj1, adj2},
                null,
                0x5460, 0x5460,
                0x80000000, 0x80000000,
                ARC_LIMITS);

        // The mask color is cast to Color2, so a mask holding any other color type throws
        // ClassCastException here.
        Renderer element = new Renderer(
                0x13,
                width, height,
                node.stroke.defaultStyle,
                node.stroke.scale,
                (Color2) node.mask.color,
                shapeFormulas);

        int degrees = shapeTransform.rotation;
        element.draw(canvas, shapeTransform, bounds);
        canvas.restore();
    }
}
