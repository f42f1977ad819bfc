/*
 * Draws one preset shape onto a canvas from fixed geometry tables. The static tables and the
 * two-entry sizes array are passed to ShapeFormulas, and a Renderer draws that shape within the
 * node's integer bounds, filling it with the node's mask color. drawDecorations first derives
 * sizes from the node's pivot points. sizes is per-instance state, so it carries over between
 * calls when the node has no pivots. Drawing and paintAll both run between a canvas save and
 * restore, so canvas state changed during drawing is undone before returning.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;
import pdf.GuideTriple;

public final class ShapeDrawer extends ShapeBase {
    /**
     * Point data given to ShapeFormulas as its first argument; being static, one array is shared
     * by every instance.
     */
    public static final IntPoint[] curvePoints = {
            new IntPoint(1930, 7160), new IntPoint(1530, 4490),
            new IntPoint(3400, 1970), new IntPoint(5270, 1970),
            new IntPoint(5860, 1950), new IntPoint(6470, 2210),
            new IntPoint(6970, 2600), new IntPoint(7450, 1390),
            new IntPoint(8340, 650), new IntPoint(9340, 650),
            new IntPoint(10004, 690), new IntPoint(10710, 1050),
            new IntPoint(11210, 1700), new IntPoint(11570, 630),
            new IntPoint(12330, 0), new IntPoint(13150, 0),
            new IntPoint(13840, 0), new IntPoint(14470, 460),
            new IntPoint(14870, 1160), new IntPoint(15330, 440),
            new IntPoint(16020, 0), new IntPoint(16740, 0),
            new IntPoint(17910, 0), new IntPoint(18900, 1130),
            new IntPoint(19110, 2710), new IntPoint(20240, 3150),
            new IntPoint(21060, 4580), new IntPoint(21060, 6220),
            new IntPoint(21060, 6720), new IntPoint(21000, 7200),
            new IntPoint(20830, 7660), new IntPoint(21310, 8460),
            new IntPoint(21600, 9450), new IntPoint(21600, 10460),
            new IntPoint(21600, 12750), new IntPoint(20310, 14680),
            new IntPoint(18650, 15010), new IntPoint(18650, 17200),
            new IntPoint(17370, 18920), new IntPoint(15770, 18920),
            new IntPoint(15220, 18920), new IntPoint(14700, 18710),
            new IntPoint(14240, 18310), new IntPoint(13820, 20240),
            new IntPoint(12490, 21600), new IntPoint(11000, 21600),
            new IntPoint(9890, 21600), new IntPoint(8840, 20790),
            new IntPoint(8210, 19510), new IntPoint(7620, 20000),
            new IntPoint(7930, 20290), new IntPoint(6240, 20290),
            new IntPoint(4850, 20290), new IntPoint(3570, 19280),
            new IntPoint(2900, 17640), new IntPoint(1300, 17600),
            new IntPoint(480, 16300), new IntPoint(480, 14660),
            new IntPoint(480, 13900), new IntPoint(690, 13210),
            new IntPoint(1070, 12640), new IntPoint(380, 12160),
            new IntPoint(0, 11210), new IntPoint(0, 10120),
            new IntPoint(0, 8590), new IntPoint(840, 7330),
            new IntPoint(1930, 7160), new IntPoint(1930, 7160),
            new IntPoint(1950, 7410), new IntPoint(2040, 7690),
            new IntPoint(2090, 7920), new IntPoint(6970, 2600),
            new IntPoint(7200, 2790), new IntPoint(7480, 3050),
            new IntPoint(7670, 3310), new IntPoint(11210, 1700),
            new IntPoint(11130, 1910), new IntPoint(11080, 2160),
            new IntPoint(11030, 2400), new IntPoint(14870, 1160),
            new IntPoint(14720, 1400), new IntPoint(14640, 1720),
            new IntPoint(14540, 2010), new IntPoint(19110, 2710),
            new IntPoint(19130, 2890), new IntPoint(19230, 3290),
            new IntPoint(19190, 3380), new IntPoint(20830, 7660),
            new IntPoint(20660, 8170), new IntPoint(20430, 8620),
            new IntPoint(20110, 8990), new IntPoint(18660, 15010),
            new IntPoint(18740, 14200), new IntPoint(18280, 12200),
            new IntPoint(17000, 11450), new IntPoint(14240, 18310),
            new IntPoint(14320, 17980), new IntPoint(14350, 17680),
            new IntPoint(14370, 17360), new IntPoint(8220, 19510),
            new IntPoint(8060, 19250), new IntPoint(7960, 18950),
            new IntPoint(7860, 18640), new IntPoint(2900, 17640),
            new IntPoint(3090, 17600), new IntPoint(3280, 17540),
            new IntPoint(3460, 17450), new IntPoint(1070, 12640),
            new IntPoint(1400, 12900), new IntPoint(1780, 13130),
            new IntPoint(2330, 13040), new IntPoint(-2147483648, -2147483647),
            new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643),
            new IntPoint(-2147483642, -2147483641), new IntPoint(-2147483640, -2147483639),
            new IntPoint(-2147483638, -2147483637)
    };
    /**
     * Integer values given to ShapeFormulas right after curvePoints.
     */
    public static final int[] flagTable = {
            8214, 24576, 32768, 8193,
            32768, 8193, 32768, 8193,
            32768, 8193, 32768, 8193,
            32768, 8193, 32768, 8193,
            32768, 8193, 32768, 8193,
            32768, 8193, 32768, 8193,
            32768, 46338, 24576, 32768,
            46338, 24576, 32768, 46338,
            24576, 32768
    };
    /**
     * Given to ShapeFormulas as its last argument, after the two 21600 values and the two
     * Integer.MIN_VALUE values.
     */
    public static final IntPoint[] rangeTable = {
            new IntPoint(10800, 1220), new IntPoint(50, 10800),
            new IntPoint(10800, 21600), new IntPoint(21600, 10800),
            new IntPoint(-2147483624, -2147483623)
    };
    /**
     * Guide definitions given to ShapeFormulas between flagTable and sizes.
     */
    public static final GuideDef[] styleTable = {
            new GuideDef(16384, 9000, 1036, 0), new GuideDef(16384, 9000, 1037, 0),
            new GuideDef(16384, 12600, 1036, 0), new GuideDef(16384, 12600, 1037, 0),
            new GuideDef(16384, 9600, 1038, 0), new GuideDef(16384, 9600, 1039, 0),
            new GuideDef(16384, 12000, 1038, 0), new GuideDef(16384, 12000, 1039, 0),
            new GuideDef(8192, 327, 0, 600), new GuideDef(8192, 328, 0, 600),
            new GuideDef(8192, 327, 600, 0), new GuideDef(8192, 328, 600, 0),
            new GuideDef(57355, 1040, 1046, 1047), new GuideDef(57356, 1040, 1046, 1047),
            new GuideDef(57355, 1041, 1046, 1047), new GuideDef(57356, 1041, 1046, 1047),
            new GuideDef(8192, 1043, 12600, 0), new GuideDef(8192, 1042, 15600, 0),
            new GuideDef(8193, 1043, 2, 0), new GuideDef(8193, 1044, 1, 3),
            new GuideDef(8192, 1045, 0, 17400), new GuideDef(24704, 1046, 1047, 0),
            new GuideDef(8192, 327, 0, 10800), new GuideDef(8192, 328, 0, 10800),
            new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0)
    };
    /**
     * A single GuideTriple passed to ShapeFormulas right after sizes.
     */
    public static final GuideTriple[] segments = {
            new GuideTriple(new IntPoint(3000, 3320), 1, new IntPoint(17110, 17330))
    };
    // Adjustment values, replaced from the node's pivot points when it has any.
    public int[] sizes = {1350, 25920};

    /**
     * Everything goes to ShapeBase; the canvas and node fields that drawDecorations reads are
     * inherited.
     */
    public ShapeDrawer(AbstractCanvas canvas, float unitFactor, float importScale, Widget atom) {
        super(canvas, unitFactor, importScale, atom);
    }

    public final void drawDecorations() {
        // Position and size are floats truncated toward zero, so a width of 99.8 is drawn as 99.
        int x = (int) this.node.posX;
        int y = (int) this.node.posY;
        int width = (int) this.node.width;
        int height = (int) this.node.height;
        Bounds bounds = new Bounds(x, y, width, height);
        this.canvas.save();
        // The casts assume pivot.items is an ArrayList and throw ClassCastException otherwise;
        // with no pivots, sizes keeps its current value, which is the default {1350, 25920} only
        // until a call replaces it.
        if ((((ArrayList<?>) this.node.pivot.items).size() > 0)) {
            // With one pivot, y 327 puts its x in the first slot and y 328 puts it in the second,
            // keeping the other default; for example x 5000 with y 328 gives {1350, 5000}. Any
            // other y zeroes both slots.
            if ((((ArrayList<?>) this.node.pivot.items).size() == 1)) {
                if ((((ArrayList<Point>) this.node.pivot.items).get(0).y == 327)) {
                    this.sizes = new int[]{
                        ConversionUtils.toInt(((ArrayList<Point>) this.node.pivot.items).get(0).x),
                        25920};
                } else {
                    if ((((ArrayList<Point>) this.node.pivot.items).get(0).y == 328)) {
                        this.sizes = new int[]{1350,
                            ConversionUtils.toInt(((ArrayList<Point>) this.node.pivot.items).get(0).x)
                            };
                    } else {
                        this.sizes = new int[]{0, 0};
                    }
                }
            } else {
                // Two pivots must come in order: 327 then 328 takes both x values. 327 then 329,
                // or 328 then 329, sets one slot from the first x and ignores the second, so
                // (700,327),(9,329) gives {700, 25920}. Any other pair zeroes both slots.
                if ((((ArrayList<?>) this.node.pivot.items).size() == 2)) {
                    if ((((ArrayList<Point>) this.node.pivot.items).get(0).y == 327)) {
                        if ((((ArrayList<Point>) this.node.pivot.items).get(1).y == 328)) {
                            this.sizes = new int[]{
                                ConversionUtils.toInt(((ArrayList<Point>) this.node.pivot.items).get(0).x),
                                ConversionUtils.toInt(((ArrayList<Point>) this.node.pivot.items).get(1).x)
                                };
                        } else {
                            if ((((ArrayList<Point>) this.node.pivot.items).get(1).y
                                    == 329)) {
                                this.sizes = new int[]{
                                    ConversionUtils.toInt(((ArrayList<Point>) this.node.pivot.items).get(0).x),
                                    25920};
                            } else {
                                this.sizes = new int[]{0, 0};
                            }
                        }
                    } else {
                        if ((((ArrayList<Point>) this.node.pivot.items).get(0).y == 328)) {
                            if ((((ArrayList<Point>) this.node.pivot.items).get(1).y
                                    == 329)) {
                                this.sizes = new int[]{1350,
                                    ConversionUtils.toInt(((ArrayList<Point>) this.node.pivot.items).get(0).x)
                                    };
                            } else {
                                this.sizes = new int[]{0, 0};
                            }
                        } else {
                            this.sizes = new int[]{0, 0};
                        }
                    }
                } else {
                    // Three or more pivots are not read at all and reset sizes to the defaults.
                    this.sizes = new int[]{1350, 25920};
                }
            }
        }
        // Built fresh on each call from the static tables and the sizes chosen just above.
        ShapeFormulas shape = new ShapeFormulas(
                curvePoints,
                flagTable,
                styleTable,
                this.sizes,
                segments,
                21600,
                21600,
                -2147483648,
                -2147483648,
                rangeTable
        );
        // An empty mask is given white before the Color2 cast below; this changes the node itself,
        // so later draws of the same node also see white.
        if ((this.node.mask.isEmpty())) {
            this.node.mask.color = Color2.white();
        }
        // Stroke style, stroke scale and mask color come from the node, while width and height are
        // the truncated ints rather than the float fields.
        Renderer renderer = new Renderer(106, width, height, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2) this.node.mask.color, shape);
        int rotation = this.node.rotation;
        // The shape is drawn first and paintAll runs after it, both before the restore.
        renderer.draw(this.canvas, this.node, bounds);
        this.paintAll();
        // Restores the canvas state saved at the start, undoing any transform or clip changes made
        // by the renderer or paintAll.
        this.canvas.restore();
    }
}
