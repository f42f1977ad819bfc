/*
 * Draws a ribbon shape from constant point, segment-type and guide-record tables combined with
 * three adjust values. drawDecorations builds bounds from the node, maps the node's pivot items
 * onto the adjust values by their count and type codes, hands tables and values to ShapeFormulas,
 * fills an empty mask with white, renders through a Renderer and paints the label via paintAll,
 * all between canvas save and restore.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;

public final class EllipseRibbon2Shape extends ElementRenderer {
    /**
     * Four points, passed as the last ShapeFormulas argument, the slot where BracketShape passes
     * its anchor list; values outside 0..21600 are passed on as they stand.
     */
    public static final IntPoint[] pathPoints = {new IntPoint(10800, 0), new IntPoint(2700, -2147483635),
            new IntPoint(10800, -2147483612), new IntPoint(18900, -2147483635)};
    /**
     * Static but not final, so this single array is shared by every instance.
     */
    public static GuideTriple[] adjustDefaults = {
            new GuideTriple(-2147483643, -2147483619, -2147483632, -2147483641)};
    /**
     * Passed third to ShapeFormulas; operands include 327, 328 and 329, the codes drawDecorations
     * matches pivot items against.
     */
    public static final GuideDef[] pathRecords = {new GuideDef(24576, 329, 1061, 0), new GuideDef(8193, 327, 1, 3),
            new GuideDef(24576, 1024, 1063, 0), new GuideDef(8193, 327, 2, 3), new GuideDef(40960, 1030, 0, 1072),
            new GuideDef(8192, 327, 0, 0), new GuideDef(24576, 1053, 1061, 0), new GuideDef(24576, 1053, 328, 0),
            new GuideDef(8192, 327, 2700, 0), new GuideDef(24576, 1081, 328, 0), new GuideDef(40960, 1033, 0, 1082),
            new GuideDef(8192, 1063, 21600, 0), new GuideDef(57345, 1086, 1086, 1071), new GuideDef(24576, 1042, 1088, 0),
            new GuideDef(32768, 21600, 0, 1025), new GuideDef(32768, 21600, 0, 1027), new GuideDef(32768, 21600, 0, 327),
            new GuideDef(32768, 21600, 0, 1032), new GuideDef(24576, 1036, 1061, 0), new GuideDef(8192, 327, 900, 0),
            new GuideDef(24576, 1031, 1093, 0), new GuideDef(8192, 327, 1800, 0), new GuideDef(24576, 1048, 1100, 0),
            new GuideDef(8192, 327, 2700, 0), new GuideDef(24576, 1097, 328, 0), new GuideDef(24576, 1048, 1061, 0),
            new GuideDef(32768, 21600, 0, 1043), new GuideDef(32768, 21600, 0, 1045), new GuideDef(32768, 21600, 0, 1047),
            new GuideDef(57345, 1069, 1069, 1071), new GuideDef(8193, 1091, 2, 3), new GuideDef(24576, 1053, 1094, 0),
            new GuideDef(8193, 1092, 1, 3), new GuideDef(32768, 21600, 0, 1056), new GuideDef(32768, 21600, 0, 1054),
            new GuideDef(24576, 328, 1055, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(32768, 21600, 0, 1062),
            new GuideDef(24576, 328, 329, 0), new GuideDef(24577, 1064, 1065, 1), new GuideDef(16385, 10800, 1066, 1),
            new GuideDef(8192, 1067, 0, 1), new GuideDef(24577, 329, 1, 5400), new GuideDef(32768, 1, 0, 1068),
            new GuideDef(8193, 1025, 1, 10800), new GuideDef(32768, 1, 0, 1070), new GuideDef(8193, 327, 1, 10800),
            new GuideDef(32769, 1, 1, 329), new GuideDef(24577, 1073, 1074, 1), new GuideDef(24577, 1075, 1066, 1),
            new GuideDef(40960, 1069, 0, 1076), new GuideDef(32768, 10800, 0, 327), new GuideDef(32768, 1, 0, 1077),
            new GuideDef(8193, 1027, 1, 10800), new GuideDef(57345, 1079, 1079, 1071), new GuideDef(32768, 1, 0, 1080),
            new GuideDef(8193, 1032, 1, 10800), new GuideDef(24576, 1078, 1061, 0), new GuideDef(24577, 1083, 1084, 1),
            new GuideDef(24577, 1085, 1066, 1), new GuideDef(40960, 1079, 0, 1069), new GuideDef(32768, 10800, 0, 1032),
            new GuideDef(32768, 1, 0, 1087), new GuideDef(1, 2700, 1, 10800), new GuideDef(8193, 328, 1, 2),
            new GuideDef(32768, 1, 0, 1090), new GuideDef(8193, 1054, 1, 10800), new GuideDef(8192, 327, 5400, 0),
            new GuideDef(8192, 327, 21600, 0), new GuideDef(24577, 1073, 1, -12), new GuideDef(24577, 1073, 1095, 1),
            new GuideDef(40960, 1089, 0, 1069), new GuideDef(8193, 1043, 1, 10800), new GuideDef(57345, 1098, 1098, 1071),
            new GuideDef(32768, 1, 0, 1099), new GuideDef(8193, 1047, 1, 10800), new GuideDef(24577, 1101, 1066, -12),
            new GuideDef(32768, 10800, 0, 1047)};
    /**
     * Passed second to ShapeFormulas, in the slot where BracketShape passes its pathTypes.
     */
    public static final int[] pathTypes = {8193, 2, 8193, 2, 24576, 32768, 8193, 2, 8193, 2, 24576, 32768, 8193, 2,
            24576, 32770, 8193, 2, 24576, 32770, 8194, 1, 8194, 1, 24576, 32768};
    /**
     * Although named for guides, this array is passed first to ShapeFormulas, the slot that takes
     * BracketShape's pathPoints.
     */
    public static final IntPoint[] guideFormulas = {new IntPoint(0, Integer.MIN_VALUE),
            new IntPoint(-2147483647, -2147483646), new IntPoint(-2147483645, -2147483644),
            new IntPoint(-2147483643, -2147483642), new IntPoint(-2147483643, -2147483641),
            new IntPoint(-2147483640, -2147483639), new IntPoint(-2147483643, -2147483638),
            new IntPoint(-2147483647, -2147483637), new IntPoint(0, 21600), new IntPoint(2700, -2147483635),
            new IntPoint(0, Integer.MIN_VALUE), new IntPoint(21600, Integer.MIN_VALUE),
            new IntPoint(-2147483634, -2147483646), new IntPoint(-2147483633, -2147483644),
            new IntPoint(-2147483632, -2147483642), new IntPoint(-2147483632, -2147483641),
            new IntPoint(-2147483631, -2147483639), new IntPoint(-2147483632, -2147483638),
            new IntPoint(-2147483634, -2147483637), new IntPoint(21600, 21600), new IntPoint(18900, -2147483635),
            new IntPoint(21600, Integer.MIN_VALUE), new IntPoint(-2147483643, -2147483641),
            new IntPoint(-2147483629, -2147483628), new IntPoint(-2147483627, -2147483626),
            new IntPoint(-2147483625, -2147483624), new IntPoint(-2147483625, -2147483623),
            new IntPoint(-2147483643, -2147483641), new IntPoint(-2147483632, -2147483641),
            new IntPoint(-2147483622, -2147483628), new IntPoint(-2147483621, -2147483626),
            new IntPoint(-2147483620, -2147483624), new IntPoint(-2147483620, -2147483623),
            new IntPoint(-2147483632, -2147483641), new IntPoint(-2147483643, -2147483619),
            new IntPoint(-2147483618, -2147483617), new IntPoint(-2147483616, 0), new IntPoint(10800, 0),
            new IntPoint(-2147483615, 0), new IntPoint(-2147483614, -2147483617), new IntPoint(-2147483632, -2147483619),
            new IntPoint(-2147483632, -2147483641), new IntPoint(-2147483614, -2147483613),
            new IntPoint(-2147483615, -2147483612), new IntPoint(10800, -2147483612), new IntPoint(-2147483616, -2147483612),
            new IntPoint(-2147483618, -2147483613), new IntPoint(-2147483643, -2147483641),
            new IntPoint(-2147483643, -2147483619)};
    /**
     * Three slots, read as the 327, 328 and 329 values; drawDecorations replaces the array only
     * when pivot items exist.
     */
    public int[] adjustValues;

    public EllipseRibbon2Shape(final AbstractCanvas root, final float n, final float n2, final Widget node) {
        super(root, n, n2, node);
        // These defaults match the locals drawDecorations starts from.
        this.adjustValues = new int[]{5400, 16200, 2700};
    }

    @Override
    public final void drawDecorations() {
        final int n = (int) this.node.posX;
        final int n2 = (int) this.node.posY;
        final int n3 = (int) this.node.width;
        final int n4 = (int) this.node.height;
        // Position and size are truncated to ints, so fractional coordinates are dropped.
        final Bounds bounds = new Bounds(n, n2, n3, n4);
        this.canvas.save();
        if (this.node.pivot.items.size() > 0) {
            // Locals restart at the defaults on each call, so slots an item set last time are not
            // kept.
            int n5 = 5400;
            int n7 = 16200;
            int n8 = 2700;
            // adjust values given by type code (327, 328, 329) or by position
            switch (this.node.pivot.items.size()) {
                // One item fills the slot named by its y code, 327 checked first then 328; e.g. y
                // 328 and x 12000 gives {5400, 12000, 2700}.
                case 1: {
                    // Items are Points: y carries the code and x the value, converted with
                    // ConversionUtils.toInt.
                    if (this.node.pivot.items.get(0).y == 327) {
                        n5 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                        n8 = 2700;
                        break;
                    }
                    if (this.node.pivot.items.get(0).y == 328) {
                        n7 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                        n8 = 2700;
                        break;
                    }
                    // The code is not checked here, so any code other than 327 or 328 overwrites
                    // the third slot.
                    n8 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                    break;
                }
                // Two items must come as the ordered pairs (327, 328), (327, 329) or (328, 329);
                // the slot not named keeps its default.
                case 2: {
                    // E.g. items (327, x 3000) and (329, x 1000) reach the second branch and give
                    // {3000, 16200, 1000}.
                    if (this.node.pivot.items.get(0).y == 327
                            && this.node.pivot.items.get(1).y == 328) {
                        n5 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                        n7 = ConversionUtils.toInt(this.node.pivot.items.get(1).x);
                        n8 = 2700;
                        break;
                    }
                    if (this.node.pivot.items.get(0).y == 327
                            && this.node.pivot.items.get(1).y == 329) {
                        n5 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                        n8 = ConversionUtils.toInt(this.node.pivot.items.get(1).x);
                        break;
                    }
                    if (this.node.pivot.items.get(0).y == 328
                            && this.node.pivot.items.get(1).y == 329) {
                        n7 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                        n8 = ConversionUtils.toInt(this.node.pivot.items.get(1).x);
                        break;
                    }
                    // Any other pair, including a reversed one such as (328, 327) or a repeated
                    // code, zeroes all three values.
                    n5 = 0;
                    n7 = 0;
                    n8 = 0;
                    break;
                }
                // Three items are taken by position, ignoring their y codes.
                case 3: {
                    n5 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                    n7 = ConversionUtils.toInt(this.node.pivot.items.get(1).x);
                    n8 = ConversionUtils.toInt(this.node.pivot.items.get(2).x);
                    break;
                }
            }
            // With more than three items no case matches, so the defaults are stored.
            this.adjustValues = new int[]{n5, n7, n8};
        }
        // Here 10800 is passed twice where BentConnector2Shape and BracketShape pass
        // Integer.MIN_VALUE.
        final ShapeFormulas shapeFormulas = new ShapeFormulas(EllipseRibbon2Shape.guideFormulas, EllipseRibbon2Shape.pathTypes,
                EllipseRibbon2Shape.pathRecords, this.adjustValues, EllipseRibbon2Shape.adjustDefaults, 21600, 21600, 10800, 10800,
                EllipseRibbon2Shape.pathPoints);

        // An empty mask gets white written onto the node, so later draws see the white fill too.
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }

        // The Renderer receives the shape size and the node's stroke style, stroke scale and fill
        // colour; the cast requires the mask colour to be a Color2.
        final Renderer shapeRenderer7 = new Renderer(108, n3, n4, this.node.stroke.defaultStyle,
                this.node.stroke.scale, (Color2) this.node.mask.color, shapeFormulas);
        final int rotation = this.node.rotation;
        // Drawing uses the bounds at the node's position built above.
        shapeRenderer7.draw(this.canvas, this.node, bounds);
        // The label is painted after the ribbon, inside the saved canvas state, before restore.
        this.paintAll();
        this.canvas.restore();
    }
}
