/*
 * Draws preset shape 99 for the widget's node through the shape formulas. drawDecorations reads up
 * to three adjust values from node.pivot.items into the adjustValues field. How they are chosen
 * depends on how many items there are, and on their ids and order. It then builds ShapeFormulas
 * from those values and the static path, guide and handle tables, draws through a Renderer sized
 * to the node, and paints the node content. All of this happens between canvas.save and
 * canvas.restore. adjustValues keeps its contents between calls when a node has no adjust items.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.IntPoint;
import app.geometry.Bounds;
import pdf.GuideTriple;

/**
 * TripleAdjustShape renderer.
 * Preset shape 99 with three adjust values, drawn through the shape formulas.
 */
public final class TripleAdjustShape extends ShapeBase {
    /**
     * Defaults for ids 327, 328 and 329 in that order; replaced on each call that finds adjust
     * items.
     */
    public int[] adjustValues = { 11796480, 0, 5500 };

    /**
     * These path, label, guide and handle tables are read only through the ShapeFormulas built in
     * drawDecorations.
     */
    public static final IntPoint[] pathPoints = {
        new IntPoint(-2147483645, -2147483645), new IntPoint(-2147483628, -2147483628),
        new IntPoint(-2147483629, -2147483630), new IntPoint(-2147483631, -2147483632),
        new IntPoint(0, 0), new IntPoint(21600, 21600), new IntPoint(-2147483639, -2147483640),
        new IntPoint(-2147483637, -2147483638), new IntPoint(-2147483624, -2147483625),
        new IntPoint(-2147483617, -2147483618), new IntPoint(-2147483619, -2147483620)
    };

    public static final int[] pathCommands = {
        41988, 42244, 3, 24576, 32768
    };

    public static final IntPoint[] labelPoints = {
        new IntPoint(-2147483598, -2147483599), new IntPoint(-2147483606, -2147483605),
        new IntPoint(-2147483596, -2147483597),
        new IntPoint(-2147483624, -2147483625), new IntPoint(-2147483617, -2147483618),
        new IntPoint(-2147483619, -2147483620)
    };

    public static final GuideDef[] guides = {
        new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0),
        new GuideDef(8192, 329, 0, 0), new GuideDef(32768, 10800, 0, 329),
        new GuideDef(16393, 10800, 327, 0), new GuideDef(16394, 10800, 327, 0),
        new GuideDef(16393, 10800, 328, 0), new GuideDef(16394, 10800, 328, 0),
        new GuideDef(8192, 1028, 10800, 0), new GuideDef(8192, 1029, 10800, 0),
        new GuideDef(8192, 1030, 10800, 0), new GuideDef(8192, 1031, 10800, 0),
        new GuideDef(24585, 1026, 327, 0), new GuideDef(24586, 1026, 327, 0),
        new GuideDef(24585, 1026, 328, 0), new GuideDef(24586, 1026, 328, 0),
        new GuideDef(8192, 1036, 10800, 0), new GuideDef(8192, 1037, 10800, 0),
        new GuideDef(8192, 1038, 10800, 0), new GuideDef(8192, 1039, 10800, 0),
        new GuideDef(32768, 21600, 0, 1027), new GuideDef(16393, 13500, 328, 0),
        new GuideDef(16394, 13500, 328, 0), new GuideDef(8192, 1045, 10800, 0),
        new GuideDef(8192, 1046, 10800, 0), new GuideDef(8192, 329, 0, 2700),
        new GuideDef(24585, 1049, 328, 0), new GuideDef(24586, 1049, 328, 0),
        new GuideDef(8192, 1050, 10800, 0), new GuideDef(8192, 1051, 10800, 0),
        new GuideDef(24576, 1058, 1060, 0), new GuideDef(24576, 1059, 1061, 0),
        new GuideDef(24585, 1063, 328, 0), new GuideDef(24586, 1063, 328, 0),
        new GuideDef(8192, 1056, 10800, 0), new GuideDef(8192, 1057, 10800, 0),
        new GuideDef(24585, 1065, 1062, 0), new GuideDef(24586, 1065, 1062, 0),
        new GuideDef(8206, 328, 90, 0),
        new GuideDef(32768, 10800, 0, 1064),
        new GuideDef(8193, 1027, 1, 2),
        new GuideDef(8192, 1064, 2700, 0),
        new GuideDef(24578, 1041, 1033, 0), new GuideDef(24578, 1040, 1032, 0),
        new GuideDef(24578, 1024, 1080, 0),
        new GuideDef(16393, 10800, 1068, 0), new GuideDef(16394, 10800, 1068, 0),
        new GuideDef(24585, 1026, 1068, 0), new GuideDef(24586, 1026, 1068, 0),
        new GuideDef(8192, 1069, 10800, 0), new GuideDef(8192, 1070, 10800, 0),
        new GuideDef(8192, 1071, 10800, 0), new GuideDef(8192, 1072, 10800, 0),
        new GuideDef(40960, 1025, 0, 1024),
        new GuideDef(8206, 0, 360, 0),
        new GuideDef(40966, 1077, 0, 1078),
        new GuideDef(24576, 1025, 1079, 0)
    };

    public static final GuideTriple[] handles = {
        new GuideTriple(3200, 3200, 18400, 18400)
    };

    public TripleAdjustShape(AbstractCanvas canvas,
            float oldRight, float oldBottom, Widget widget) {
        super(canvas, oldRight, oldBottom, widget);
    }

    @Override
    public final void drawDecorations() {
        int xLeft = (int) (this.node.posX);
        int yTop = (int) (this.node.posY);
        int xRight = (int) (this.node.width);
        int yBottom = (int) (this.node.height);

        // Bounds takes x, y, width and height, so xRight and yBottom are the node's width and
        // height, also passed to Renderer.
        Bounds tempRect = new Bounds(xLeft, yTop, xRight, yBottom);
        canvas.save();

        // read the adjust values, starting from the defaults
        canvas.getClass();
        // A non-empty list resets the array to the defaults first, so no value carries over from
        // an earlier node. Lists of four or more items keep those defaults.
        if (node.pivot.items.size() > 0) {
            adjustValues = new int[] { 11796480, 0, 5500 };
            switch (node.pivot.items.size()) {
                case 1:
                    // One item with id 327 or 328 fills index 0 or 1; an item with any other id
                    // lands in index 2.
                    if (node.pivot.items.get(0).y == 327) {
                        adjustValues[0] = ConversionUtils.toInt(node.pivot.items.get(0).x);
                    } else if (node.pivot.items.get(0).y == 328) {
                        adjustValues[1] = ConversionUtils.toInt(node.pivot.items.get(0).x);
                    }
                    else
                    {
                        adjustValues[2] = ConversionUtils.toInt(node.pivot.items.get(0).x);
                    }
                    break;
                case 2:
                	// Pairs are recognised only in ascending id order. A reversed pair such as 328
                	// then 327 falls through to the last branch and zeroes all three values.
                	if (node.pivot.items.get(0).y == 327 && node.pivot.items.get(1).y == 328) {
                        adjustValues[0] = ConversionUtils.toInt(node.pivot.items.get(0).x);
                        adjustValues[1] = ConversionUtils.toInt(node.pivot.items.get(1).x);
                    } else if (node.pivot.items.get(0).y == 327 && node.pivot.items.get(1).y == 329) {
                        adjustValues[0] = ConversionUtils.toInt(node.pivot.items.get(0).x);
                        adjustValues[2] = ConversionUtils.toInt(node.pivot.items.get(1).x);
                    } else if (node.pivot.items.get(0).y == 328 && node.pivot.items.get(1).y == 329) {
                        adjustValues[1] = ConversionUtils.toInt(node.pivot.items.get(0).x);
                        adjustValues[2] = ConversionUtils.toInt(node.pivot.items.get(1).x);
                    } else {
                        adjustValues[0] = 0;
                        adjustValues[1] = 0;
                        adjustValues[2] = 0;
                    }
                    break;
                case 3:
                    // Three items are taken by position alone; their ids are not checked.
                    adjustValues[0] = ConversionUtils.toInt(node.pivot.items.get(0).x);
                    adjustValues[1] = ConversionUtils.toInt(node.pivot.items.get(1).x);
                    adjustValues[2] = ConversionUtils.toInt(node.pivot.items.get(2).x);
                    break;
            }
        }

        ShapeFormulas formulas = new ShapeFormulas(
            pathPoints, pathCommands, guides, adjustValues, handles,
            21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, labelPoints);

        // An empty mask gets white written into node.mask.color, which stays on the node after
        // this call.
        if (node.mask.isEmpty()) {
            node.mask.color = (Color2.white());
        }
        // 99 identifies the preset to Renderer, and the mask color must be a Color2 for the cast
        // to succeed.
        Renderer drawShape = new Renderer(99,
            xRight, yBottom, node.stroke.defaultStyle, node.stroke.scale,
            (Color2)node.mask.color, formulas);
        drawShape.draw(canvas, node, tempRect);
        // Content is painted over the drawn shape, and restore then undoes the save made at the
        // start.
        paintAll();
        canvas.restore();
    }
}
