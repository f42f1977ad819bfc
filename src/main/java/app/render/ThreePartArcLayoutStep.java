/*
 * Draws a preset shape with three adjustments for the widget in node. Up to three values from
 * node.pivot.items are mapped by id into segmentLengths, which form a ShapeFormulas together with
 * the static guide tables and ARC_CONFIG. An empty mask is given a white color first. A Renderer
 * then draws the shape and paintAll runs, all between canvas.save and canvas.restore.
 */
package app.render;

import app.geometry.Bounds;
import app.geometry.IntPoint;
import app.convert.ConversionUtils;
import pdf.GuideTriple;

import java.util.ArrayList;

public final class ThreePartArcLayoutStep extends ElementRenderer {

    /**
     * Static tables passed unchanged to every ShapeFormulas this class builds, so editing them
     * changes every instance's output.
     */
    public static final IntPoint[] ARC_RANGES = new IntPoint[]{
            new IntPoint(0, 0),
            new IntPoint(0xa8c0, 0x80000005),
            new IntPoint(0x5460, 0),
            new IntPoint(0x8000000d, 0x8000000f),
            new IntPoint(0, 0x80000006),
            new IntPoint(0xa8c0, 0x8000000e),
            new IntPoint(0x8000000d, 0x8000000f),
            new IntPoint(0x5460, 0x80000006),
            new IntPoint(0x5460, 0),
            new IntPoint(0, 0),
            new IntPoint(0xa8c0, 0x80000005),
            new IntPoint(0, 0x80000009),
            new IntPoint(0x80000002, 0x8000000b),
            new IntPoint(0x80000002, 0x80000011),
            new IntPoint(0x5460, 0x80000013),
            new IntPoint(0x80000002, 0x80000012),
            new IntPoint(0x80000002, 0x80000010),
            new IntPoint(0, 0x80000006),
            new IntPoint(0xa8c0, 0x8000000e),
            new IntPoint(0x80000002, 0x80000010),
            new IntPoint(0, 0x80000008),
            new IntPoint(0, 0x80000009)
    };

    public static final int[] ARC_PARAMS = new int[]{
            0xa304,
            0xa504,
            0x1,
            0x6000,
            0x8002,
            0xa304,
            0x4,
            0xa504,
            0x1,
            0x6000,
            0x8000
    };

    public static final IntPoint[] ARC_LIMITS = new IntPoint[]{
            new IntPoint(0, 0x8000000f),
            new IntPoint(0x80000002, 0x80000012),
            new IntPoint(0x5460, 0x80000013),
            new IntPoint(0x80000002, 0x80000011),
            new IntPoint(0x5460, 0x80000016)
    };

    public static final GuideDef[] ARC_SEGMENTS = new GuideDef[]{
            new GuideDef(0x2000, 0x147, 0x0, 0x0),
            new GuideDef(0x2000, 0x148, 0x0, 0x0),
            new GuideDef(0x2000, 0x149, 0x0, 0x0),
            new GuideDef(0x8000, 0x5460, 0x0, 0x148),
            new GuideDef(0x8000, 0x5460, 0x0, 0x149),
            new GuideDef(0x6000, 0x147, 0x403, 0x0),
            new GuideDef(0xe000, 0x148, 0x148, 0x407),
            new GuideDef(0x2000, 0x147, 0x5460, 0x0),
            new GuideDef(0x6000, 0x409, 0x406, 0x0),
            new GuideDef(0x2001, 0x405, 0x1, 0x2),
            new GuideDef(0xa00f, 0x404, 0x5460, 0x409),
            new GuideDef(0x6000, 0x40a, 0x409, 0x0),
            new GuideDef(0x600f, 0x406, 0x405, 0x5460),
            new GuideDef(0x8000, 0x5460, 0x0, 0x40c),
            new GuideDef(0x6000, 0x405, 0x406, 0x0),
            new GuideDef(0x2001, 0x40e, 0x1, 0x2),
            new GuideDef(0x6000, 0x40b, 0x406, 0x0),
            new GuideDef(0xa000, 0x40b, 0x0, 0x403),
            new GuideDef(0x6000, 0x410, 0x403, 0x0),
            new GuideDef(0x6000, 0x40f, 0x409, 0x0),
            new GuideDef(0x2001, 0x147, 0x2, 0x7),
            new GuideDef(0xa000, 0x148, 0x0, 0x414),
            new GuideDef(0x2001, 0x406, 0x1, 0x2)
    };

    /**
     * Passed as the fifth ShapeFormulas argument, which ArcLayoutStep leaves null.
     */
    public static final GuideTriple[] ARC_CONFIG = new GuideTriple[]{
            new GuideTriple(0xb54, 0x80000014, 0x490c, 0x80000015)
    };

    /**
     * Adjustment values in the order adj1, adj2, adj3. drawDecorations replaces this array
     * whenever node.pivot.items is non-empty, so an empty list reuses the values from this
     * instance's previous draw.
     */
    public int[] segmentLengths = new int[]{13000, 19400, 14400};

    public ThreePartArcLayoutStep(AbstractCanvas canvas, float x, float y, Widget widget) {
        super(canvas, x, y, widget);
    }

    @Override
    public final void drawDecorations() {
        Widget shape = node;
        int x = (int) shape.posX;
        int y = (int) shape.posY;
        int width = (int) shape.width;
        int height = (int) shape.height;
        Bounds bounds = new Bounds(x, y, width, height);
        canvas.save();

        ArrayList seg = (ArrayList) node.pivot.items;
        if (seg.size() > 0) {
            int size = seg.size();
            // These defaults match the initial segmentLengths; 0x3840 is 14400, the third default.
            int adjl1 = 13000, adjl2 = 19400, adjl3;
            if (size != 1) {
                if (size != 2) {
                    // Three items are read by position without checking ids; four or more keep all
                    // three defaults.
                    if (size == 3) {
                        adjl1 = ConversionUtils.toInt(((Adjustment) seg.get(0)).value);
                        adjl2 = ConversionUtils.toInt(((Adjustment) seg.get(1)).value);
                        adjl3 = ConversionUtils.toInt(((Adjustment) seg.get(2)).value);
                    } else {
                        adjl3 = 0x3840;
                    }
                } else if (((Adjustment) seg.get(0)).id == 0x147 && ((Adjustment) seg.get(1)).id == 0x148) {
                    adjl1 = ConversionUtils.toInt(((Adjustment) seg.get(0)).value);
                    adjl2 = ConversionUtils.toInt(((Adjustment) seg.get(1)).value);
                    adjl3 = 0x3840;
                } else if (((Adjustment) seg.get(0)).id == 0x147 && ((Adjustment) seg.get(1)).id == 0x149) {
                    adjl1 = ConversionUtils.toInt(((Adjustment) seg.get(0)).value);
                    adjl3 = ConversionUtils.toInt(((Adjustment) seg.get(1)).value);
                } else if (((Adjustment) seg.get(0)).id == 0x148 && ((Adjustment) seg.get(1)).id == 0x149) {
                    adjl2 = ConversionUtils.toInt(((Adjustment) seg.get(0)).value);
                    adjl3 = ConversionUtils.toInt(((Adjustment) seg.get(1)).value);
                } else {
                    adjl1 = 0;
                    adjl2 = 0;
                    adjl3 = 0;
                }
            } else if (((Adjustment) seg.get(0)).id == 0x147) {
                adjl1 = ConversionUtils.toInt(((Adjustment) seg.get(0)).value);
                adjl3 = 0x3840;
            } else if (((Adjustment) seg.get(0)).id == 0x148) {
                adjl2 = ConversionUtils.toInt(((Adjustment) seg.get(0)).value);
                adjl3 = 0x3840;
            } else {
                adjl3 = ConversionUtils.toInt(((Adjustment) seg.get(0)).value);
            }

            segmentLengths = new int[]{adjl1, adjl2, adjl3};
        }

        ShapeFormulas shapeFormulas = new ShapeFormulas(
                ARC_RANGES,
                ARC_PARAMS,
                ARC_SEGMENTS,
                segmentLengths,
                ARC_CONFIG,
                0x5460, 0x5460,
                0x80000000, 0x80000000,
                ARC_LIMITS);

        // This writes white into the widget's own mask, so the change outlasts this draw and is
        // visible to anything else that reads node.mask.
        if (node.mask.isEmpty()) {
            node.mask.color = Color2.white();
        }

        // The mask color is cast to Color2, so a color of any other type throws ClassCastException
        // here.
        Renderer element = new Renderer(
                0x66,
                width, height,
                node.stroke.defaultStyle,
                node.stroke.scale,
                (Color2) node.mask.color,
                shapeFormulas
        );
        int angle = shape.rotation;
        element.draw(canvas, shape, bounds);
        // paintAll runs inside the save/restore pair, so any canvas state it changes is undone by
        // restore.
        paintAll();
        canvas.restore();
    }
}
