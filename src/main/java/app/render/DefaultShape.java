/*
 * Draws a shape with three adjust values whose defaults are 5400, 5400 and 18900. drawDecorations
 * maps the node's pivot items onto those adjusts, matching each item's y against 327, 328 and 329
 * only as far as the switch allows. It then builds a ShapeFormulas from the static guide,
 * path-type, command, triple and spec tables and has a Renderer draw it for the node's bounds. The
 * canvas is saved before and restored after, an empty mask is turned white, and paintAll runs once
 * the renderer has drawn.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;

public final class DefaultShape extends ShapeBase {
    /**
     * Shared by every DefaultShape and passed to ShapeFormulas on each draw, so changing an entry
     * changes the drawing of all instances.
     */
    public static final IntPoint[] textRectGuides = new IntPoint[] { new IntPoint(0, -2147483568), new IntPoint(-2147483647, -2147483567), new IntPoint(-2147483645, -2147483566), new IntPoint(-2147483643, -2147483565), new IntPoint(-2147483643, -2147483564), new IntPoint(-2147483640, -2147483563), new IntPoint(-2147483643, -2147483562), new IntPoint(-2147483647, -2147483561), new IntPoint(0, 0), new IntPoint(2700, -2147483560), new IntPoint(0, -2147483568), new IntPoint(21600, -2147483568), new IntPoint(-2147483634, -2147483567), new IntPoint(-2147483633, -2147483566), new IntPoint(-2147483632, -2147483565), new IntPoint(-2147483632, -2147483564), new IntPoint(-2147483631, -2147483563), new IntPoint(-2147483632, -2147483562), new IntPoint(-2147483634, -2147483561), new IntPoint(21600, 0), new IntPoint(18900, -2147483560), new IntPoint(21600, -2147483568), new IntPoint(-2147483643, -2147483564), new IntPoint(-2147483629, -2147483559), new IntPoint(-2147483627, -2147483558), new IntPoint(-2147483625, -2147483557), new IntPoint(-2147483625, -2147483556), new IntPoint(-2147483643, -2147483564), new IntPoint(-2147483632, -2147483564), new IntPoint(-2147483622, -2147483559), new IntPoint(-2147483621, -2147483558), new IntPoint(-2147483620, -2147483557), new IntPoint(-2147483620, -2147483556), new IntPoint(-2147483632, -2147483564), new IntPoint(-2147483643, -2147483555), new IntPoint(-2147483618, -2147483554), new IntPoint(-2147483616, 21600), new IntPoint(10800, 21600), new IntPoint(-2147483615, 21600), new IntPoint(-2147483614, -2147483554), new IntPoint(-2147483632, -2147483555), new IntPoint(-2147483632, -2147483564), new IntPoint(-2147483614, -2147483553), new IntPoint(-2147483615, -2147483552), new IntPoint(10800, -2147483552), new IntPoint(-2147483616, -2147483552), new IntPoint(-2147483618, -2147483553), new IntPoint(-2147483643, -2147483564), new IntPoint(-2147483643, -2147483555) };

    /**
     * The numbers 327, 328 and 329 that key the pivot items below also appear here as command
     * operands.
     */
    public static final GuideDef[] pathCommands = new GuideDef[] { new GuideDef(24576, 1103, 1061, 0), new GuideDef(8193, 327, 1, 3), new GuideDef(24576, 1024, 1063, 0), new GuideDef(8193, 327, 2, 3), new GuideDef(40960, 1030, 0, 1072), new GuideDef(8192, 327, 0, 0), new GuideDef(24576, 1053, 1061, 0), new GuideDef(24576, 1053, 1102, 0), new GuideDef(8192, 327, 2700, 0), new GuideDef(24576, 1081, 1102, 0), new GuideDef(40960, 1033, 0, 1082), new GuideDef(8192, 1063, 21600, 0), new GuideDef(57345, 1086, 1086, 1071), new GuideDef(24576, 1042, 1088, 0), new GuideDef(32768, 21600, 0, 1025), new GuideDef(32768, 21600, 0, 1027), new GuideDef(32768, 21600, 0, 327), new GuideDef(32768, 21600, 0, 1032), new GuideDef(24576, 1036, 1061, 0), new GuideDef(8192, 327, 900, 0), new GuideDef(24576, 1031, 1093, 0), new GuideDef(8192, 327, 1800, 0), new GuideDef(24576, 1048, 1100, 0), new GuideDef(8192, 327, 2700, 0), new GuideDef(24576, 1097, 1102, 0), new GuideDef(24576, 1048, 1061, 0), new GuideDef(32768, 21600, 0, 1043), new GuideDef(32768, 21600, 0, 1045), new GuideDef(32768, 21600, 0, 1047), new GuideDef(57345, 1069, 1069, 1071), new GuideDef(8193, 1091, 2, 3), new GuideDef(24576, 1053, 1094, 0), new GuideDef(8193, 1092, 1, 3), new GuideDef(32768, 21600, 0, 1056), new GuideDef(32768, 21600, 0, 1054), new GuideDef(24576, 1102, 1055, 0), new GuideDef(8192, 1102, 0, 0), new GuideDef(32768, 21600, 0, 1062), new GuideDef(24576, 1102, 1103, 0), new GuideDef(24577, 1064, 1065, 1), new GuideDef(16385, 10800, 1066, 1), new GuideDef(8192, 1067, 0, 1), new GuideDef(24577, 1103, 1, 5400), new GuideDef(32768, 1, 0, 1068), new GuideDef(8193, 1025, 1, 10800), new GuideDef(32768, 1, 0, 1070), new GuideDef(8193, 327, 1, 10800), new GuideDef(32769, 1, 1, 1103), new GuideDef(24577, 1073, 1074, 1), new GuideDef(24577, 1075, 1066, 1), new GuideDef(40960, 1069, 0, 1076), new GuideDef(32768, 10800, 0, 327), new GuideDef(32768, 1, 0, 1077), new GuideDef(8193, 1027, 1, 10800), new GuideDef(57345, 1079, 1079, 1071), new GuideDef(32768, 1, 0, 1080), new GuideDef(8193, 1032, 1, 10800), new GuideDef(24576, 1078, 1061, 0), new GuideDef(24577, 1083, 1084, 1), new GuideDef(24577, 1085, 1066, 1), new GuideDef(40960, 1079, 0, 1069), new GuideDef(32768, 10800, 0, 1032), new GuideDef(32768, 1, 0, 1087), new GuideDef(1, 2700, 1, 10800), new GuideDef(8193, 1102, 1, 2), new GuideDef(32768, 1, 0, 1090), new GuideDef(8193, 1054, 1, 10800), new GuideDef(8192, 327, 5400, 0), new GuideDef(8192, 327, 21600, 0), new GuideDef(24577, 1073, 1, -12), new GuideDef(24577, 1073, 1095, 1), new GuideDef(40960, 1089, 0, 1069), new GuideDef(8193, 1043, 1, 10800), new GuideDef(57345, 1098, 1098, 1071), new GuideDef(32768, 1, 0, 1099), new GuideDef(8193, 1047, 1, 10800), new GuideDef(24577, 1101, 1066, -12), new GuideDef(32768, 10800, 0, 1047), new GuideDef(32768, 21600, 0, 328), new GuideDef(32768, 21600, 0, 329), new GuideDef(32768, 21600, 0, 1024), new GuideDef(32768, 21600, 0, 1026), new GuideDef(32768, 21600, 0, 1028), new GuideDef(32768, 21600, 0, 1030), new GuideDef(32768, 21600, 0, 1031), new GuideDef(32768, 21600, 0, 1033), new GuideDef(32768, 21600, 0, 1034), new GuideDef(32768, 21600, 0, 1035), new GuideDef(32768, 21600, 0, 1037), new GuideDef(32768, 21600, 0, 1044), new GuideDef(32768, 21600, 0, 1046), new GuideDef(32768, 21600, 0, 1048), new GuideDef(32768, 21600, 0, 1049), new GuideDef(32768, 21600, 0, 1053), new GuideDef(32768, 21600, 0, 1055), new GuideDef(32768, 21600, 0, 1059), new GuideDef(32768, 21600, 0, 1060) };

    public static final int[] pathTypes = new int[] { 8193, 2, 8193, 2, 24576, 32768, 8193, 2, 8193, 2, 24576, 32768, 8193, 2, 24576, 32770, 8193, 2, 24576, 32770, 8194, 1, 8194, 1, 24576, 32768 };

    public static final IntPoint[] guideSpecs = new IntPoint[] { new IntPoint(10800, -2147483552), new IntPoint(2700, -2147483560), new IntPoint(10800, 21600), new IntPoint(18900, -2147483560) };

    public static GuideTriple[] guideTriples = new GuideTriple[] { new GuideTriple(-2147483643, -2147483564, -2147483632, -2147483555) };

    /**
     * Kept in the order adjust1, adjust2, adjust3, and replaced only when the node has at least
     * one pivot item.
     */
    public int[] defaultAdjusts = new int[] { 5400, 5400, 18900 };

    @Override
    public final void drawDecorations() {
        int x = (int)this.node.posX;
        int y = (int)this.node.posY;
        int width = (int)this.node.width;
        int height = (int)this.node.height;
        Bounds bounds = new Bounds(x, y, width, height);
        canvas.save();
        // With no pivot items the switch is skipped and defaultAdjusts is passed to ShapeFormulas
        // as it stands.
        if(this.node.pivot.items.size() > 0) {
            // Each local starts at its default, so any adjust the pivot items do not name keeps
            // 5400, 5400 or 18900.
            int adjust1 = 5400;
            int adjust2 = 5400;
            int adjust3 = 18900;
            // Each entry's key is the adjust id (327, 328 or 329) and its value the value
            switch(this.node.pivot.items.size()) {
                case 1: {
                    // One item: y 327 sets adjust1, 328 sets adjust2, and any other y, not just
                    // 329, sets adjust3.
                    if(this.node.pivot.items.get(0).y == 327) {
                        adjust1 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                    }
                    else if(this.node.pivot.items.get(0).y == 328) {
                        adjust2 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                    }
                    else {
                        adjust3 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                    }

                    break;
                }
                case 2: {
                    // Two items must come in ascending key order; y 327 with x 3000 then y 329
                    // with x 20000 gives adjusts of 3000, 5400 and 20000.
                    if(this.node.pivot.items.get(0).y == 327 && this.node.pivot.items.get(1).y == 328) {
                        adjust1 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                        adjust2 = ConversionUtils.toInt(this.node.pivot.items.get(1).x);
                    }
                    else if(this.node.pivot.items.get(0).y == 327 && this.node.pivot.items.get(1).y == 329) {
                        adjust1 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                        adjust3 = ConversionUtils.toInt(this.node.pivot.items.get(1).x);
                    }
                    else if(this.node.pivot.items.get(0).y == 328 && this.node.pivot.items.get(1).y == 329) {
                        adjust2 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                        adjust3 = ConversionUtils.toInt(this.node.pivot.items.get(1).x);
                    }
                    else {
                        // Any other pair, such as 328 then 327 or a repeated key, sets all three
                        // adjusts to 0 rather than keeping the defaults.
                        adjust1 = 0;
                        adjust2 = 0;
                        adjust3 = 0;
                    }

                    break;
                }
                case 3: {
                    // Three items are taken by position as adjust1, adjust2 and adjust3; their y
                    // values are not checked here.
                    adjust1 = ConversionUtils.toInt(this.node.pivot.items.get(0).x);
                    adjust2 = ConversionUtils.toInt(this.node.pivot.items.get(1).x);
                    adjust3 = ConversionUtils.toInt(this.node.pivot.items.get(2).x);
                    break;
                }
                default: {
                    // Four or more items leave all three defaults in place, and those defaults are
                    // still written to defaultAdjusts below.
                    break;
                }
            }

            // Assigned only inside this branch, so after four or more items any earlier values are
            // replaced by 5400, 5400 and 18900.
            this.defaultAdjusts = new int[]{adjust1, adjust2, adjust3};
        }

        // Uses the ShapeFormulas form with triples and point specs, as ArcShape does, but with
        // 21600 and 10800 in place of ArcShape's values.
        ShapeFormulas formulas = new ShapeFormulas(DefaultShape.textRectGuides, DefaultShape.pathTypes, DefaultShape.pathCommands, this.defaultAdjusts, DefaultShape.guideTriples, 21600, 21600, 10800, 10800, DefaultShape.guideSpecs);
        // Sets the node's own mask color, so the white color stays on the node after this draw.
        if(this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }

        Renderer renderer = new Renderer(107, width, height, this.node.stroke.defaultStyle, this.node.stroke.scale, ((Color2)this.node.mask.color), formulas);
        renderer.draw(this.canvas, this.node, bounds);
        // paintAll runs after the renderer has drawn and before restore, so it works under the
        // same saved canvas state.
        this.paintAll();
        this.canvas.restore();
    }

    public DefaultShape(AbstractCanvas canvas, float posX, float posY, Widget node) {
        super(canvas, posX, posY, node);
    }
}
