/*
 * Draws one preset shape for the node. Its position and size are truncated to ints and put into
 * Bounds. Up to three adjust values are read from node.pivot into columnWidths; each entry holds
 * the value in x and a guide id in y. ShapeFormulas is built from the static tables plus those
 * values, and a Renderer draws it. Then paintAll runs, all between the canvas save and restore.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;

public final class LayoutBuilder extends ElementRenderer {
    public static final IntPoint[] edgeOffsets = {new IntPoint(0, -2147483626), new IntPoint(-2147483646, -2147483631), new IntPoint(0, -2147483629), new IntPoint(-2147483646, -2147483630), new IntPoint(21600, -2147483633)};
    public static final GuideTriple[] tileSpans = {new GuideTriple(2900, -2147483628, 18700, -2147483627)};
    /**
     * These static tables are shared by every instance and passed to each ShapeFormulas built in
     * drawDecorations.
     */
    public static final GuideDef[] tileRules = {new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(8192, 329, 0, 0), new GuideDef(32768, 21600, 0, 328), new GuideDef(8192, 329, 0, 0), new GuideDef(24576, 327, 1027, 0), new GuideDef(57344, 328, 328, 1031), new GuideDef(8192, 327, 21600, 0), new GuideDef(24576, 1033, 1030, 0), new GuideDef(8193, 1029, 1, 2), new GuideDef(40975, 1028, 21600, 1033), new GuideDef(24576, 1034, 1033, 0), new GuideDef(24591, 1030, 1029, 21600), new GuideDef(32768, 21600, 0, 1036), new GuideDef(24576, 1029, 1030, 0), new GuideDef(8193, 1038, 1, 2), new GuideDef(24576, 1035, 1030, 0), new GuideDef(40960, 1035, 0, 1027), new GuideDef(24576, 1040, 1027, 0), new GuideDef(24576, 1039, 1033, 0), new GuideDef(8193, 327, 2, 7), new GuideDef(40960, 328, 0, 1044), new GuideDef(8193, 1030, 1, 2)};
    public static final int[] sizeTable = {42244, 1, 41732, 1, 24576, 32770, 42244, 4, 41732, 24576, 32768};
    public static final IntPoint[] boundsPairs = {new IntPoint(-21600, 0), new IntPoint(21600, -2147483643), new IntPoint(0, 0), new IntPoint(21600, -2147483639), new IntPoint(21600, -2147483640), new IntPoint(-21600, -2147483642), new IntPoint(21600, -2147483634), new IntPoint(21600, -2147483640), new IntPoint(0, -2147483642), new IntPoint(0, 0), new IntPoint(-21600, 0), new IntPoint(21600, -2147483643), new IntPoint(-2147483636, -2147483633), new IntPoint(-2147483646, -2147483637), new IntPoint(-2147483646, -2147483631), new IntPoint(0, -2147483629), new IntPoint(-2147483646, -2147483630), new IntPoint(-2147483646, -2147483632), new IntPoint(-21600, -2147483642), new IntPoint(21600, -2147483634), new IntPoint(-2147483646, -2147483632), new IntPoint(-2147483636, -2147483633)};
    /**
     * These are the default adjust values. They change only when pivot has items, so after one
     * override a later draw with an empty pivot keeps the old values, not these defaults.
     */
    public int[] columnWidths = {13000, 19400, 7200};

    public LayoutBuilder(AbstractCanvas abstractCanvas, float f, float f2, Widget widget) {
        super(abstractCanvas, f, f2, widget);
    }

    @Override
    public final void drawDecorations() {
        int i = (int) this.node.posX;
        int i2 = (int) this.node.posY;
        int i3 = (int) this.node.width;
        int i4 = (int) this.node.height;
        Bounds bounds = new Bounds(i, i2, i3, i4);
        // The save is paired with the restore at the end, so canvas state changed by the renderer
        // or paintAll does not leak to later drawing.
        this.canvas.save();
        // With no pivot items, the previous columnWidths are used unchanged.
        if (this.node.pivot.items.size() > 0) {
            int i5 = 13000;
            int i6 = 19400;
            int i7;
            // Explicit adjust values override the defaults by their guide id
            switch (this.node.pivot.items.size()) {
                // With one item, guide 327 replaces the first value and 328 the second. Any other
                // id replaces the third; for example, (5000, 329) gives {13000, 19400, 5000}.
                case 1:
                    if (((Point) this.node.pivot.items.get(0)).y == 327) {
                        i5 = ConversionUtils.toInt(((Point) this.node.pivot.items.get(0)).x);
                        i7 = 7200;
                    } else if (((Point) this.node.pivot.items.get(0)).y == 328) {
                        i6 = ConversionUtils.toInt(((Point) this.node.pivot.items.get(0)).x);
                        i7 = 7200;
                    } else {
                        i7 = ConversionUtils.toInt(((Point) this.node.pivot.items.get(0)).x);
                    }
                    break;
                // With two items, only the pairs 327/328, 327/329 and 328/329 in that order are
                // recognised, and the missing value keeps its default. Any other pair, including a
                // reversed one, sets all three values to 0.
                case 2:
                    if (((Point) this.node.pivot.items.get(0)).y == 327 && ((Point) this.node.pivot.items.get(1)).y == 328) {
                        i5 = ConversionUtils.toInt(((Point) this.node.pivot.items.get(0)).x);
                        i6 = ConversionUtils.toInt(((Point) this.node.pivot.items.get(1)).x);
                        i7 = 7200;
                    } else if (((Point) this.node.pivot.items.get(0)).y == 327 && ((Point) this.node.pivot.items.get(1)).y == 329) {
                        i5 = ConversionUtils.toInt(((Point) this.node.pivot.items.get(0)).x);
                        i7 = ConversionUtils.toInt(((Point) this.node.pivot.items.get(1)).x);
                    } else if (((Point) this.node.pivot.items.get(0)).y == 328 && ((Point) this.node.pivot.items.get(1)).y == 329) {
                        i6 = ConversionUtils.toInt(((Point) this.node.pivot.items.get(0)).x);
                        i7 = ConversionUtils.toInt(((Point) this.node.pivot.items.get(1)).x);
                    } else {
                        i5 = 0;
                        i6 = 0;
                        i7 = 0;
                    }
                    break;
                // Three items are taken by position, and their guide ids are ignored.
                case 3:
                    i5 = ConversionUtils.toInt(((Point) this.node.pivot.items.get(0)).x);
                    i6 = ConversionUtils.toInt(((Point) this.node.pivot.items.get(1)).x);
                    i7 = ConversionUtils.toInt(((Point) this.node.pivot.items.get(2)).x);
                    break;
                // Four or more items keep all three defaults.
                default:
                    i7 = 7200;
                    break;
            }
            this.columnWidths = new int[]{i5, i6, i7};
        }
        ShapeFormulas shapeFormulas = new ShapeFormulas(boundsPairs, sizeTable, tileRules, this.columnWidths, tileSpans, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, edgeOffsets);
        // An empty mask is filled white on the node itself, so the colour stays on it after this
        // draw.
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }
        Renderer shapeRenderer7 = new Renderer(103, i3, i4, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2) this.node.mask.color, shapeFormulas);
        int rotation = this.node.rotation;
        shapeRenderer7.draw(this.canvas, this.node, bounds);
        // Runs after the shape is drawn, so whatever it paints lands on top, still inside the
        // saved canvas state.
        paintAll();
        this.canvas.restore();
    }
}
