/*
 * Draws one shape by passing fixed geometry tables and three adjustment values to ShapeFormulas
 * and a Renderer. drawDecorations reads the node's AdjustValue entries and decides which of the
 * three values each one sets. It stores the result in defaults, fills an empty mask with white,
 * and draws between a canvas save and restore. Because defaults is a field, a node with no
 * adjustments reuses the previous call's values, which start as 13000, 19400 and 14400.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.IntPoint;
import app.geometry.Bounds;
import pdf.GuideTriple;

import java.util.ArrayList;

public final class ZoneFormatRules extends ElementRenderer {
    /**
     * Static tables shared by every instance and passed unchanged to ShapeFormulas; only defaults
     * varies.
     */
    public static final int[] codeTable = new int[]{42244, 41732, 1, 24576, 32770, 42244, 4, 41732, 1, 24576, 32768};
    public int[] defaults = new int[]{13000, 19400, 14400};
    public static final IntPoint[] offsetTable = new IntPoint[]{new IntPoint(0, 0), new IntPoint(-2147483643, 43200), new IntPoint(0, 21600), new IntPoint(-2147483633, -2147483635), new IntPoint(-2147483642, 0), new IntPoint(-2147483634, 43200), new IntPoint(-2147483633, -2147483635), new IntPoint(-2147483642, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(-2147483643, 43200), new IntPoint(-2147483639, 0), new IntPoint(-2147483637, -2147483646), new IntPoint(-2147483631, -2147483646), new IntPoint(-2147483629, 21600), new IntPoint(-2147483630, -2147483646), new IntPoint(-2147483632, -2147483646), new IntPoint(-2147483642, 0), new IntPoint(-2147483634, 43200), new IntPoint(-2147483632, -2147483646), new IntPoint(-2147483640, 0), new IntPoint(-2147483639, 0)};
    public static final GuideTriple[] extraRules = new GuideTriple[]{new GuideTriple(-2147483628, 2900, -2147483627, 18700)};
    public static final GuideDef[] ruleTable = new GuideDef[]{new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(8192, 329, 0, 0), new GuideDef(32768, 21600, 0, 328), new GuideDef(32768, 21600, 0, 329), new GuideDef(24576, 327, 1027, 0), new GuideDef(57344, 328, 328, 1031), new GuideDef(8192, 327, 21600, 0), new GuideDef(24576, 1033, 1030, 0), new GuideDef(8193, 1029, 1, 2), new GuideDef(40975, 1028, 21600, 1033), new GuideDef(24576, 1034, 1033, 0), new GuideDef(24591, 1030, 1029, 21600), new GuideDef(32768, 21600, 0, 1036), new GuideDef(24576, 1029, 1030, 0), new GuideDef(8193, 1038, 1, 2), new GuideDef(24576, 1035, 1030, 0), new GuideDef(40960, 1035, 0, 1027), new GuideDef(24576, 1040, 1027, 0), new GuideDef(24576, 1039, 1033, 0), new GuideDef(8193, 327, 2, 7), new GuideDef(40960, 328, 0, 1044), new GuideDef(8193, 1030, 1, 2)};
    public static final IntPoint[] shortOffsetTable = new IntPoint[]{new IntPoint(-2147483633, 0), new IntPoint(-2147483626, 21600), new IntPoint(-2147483631, -2147483646), new IntPoint(-2147483629, 21600), new IntPoint(-2147483630, -2147483646)};

    @Override
    public final void drawDecorations() {
        // The node's position and size are truncated to int before the bounds are built.
        int posX = (int) this.node.posX;
        int posY = (int) this.node.posY;
        int width = (int) this.node.width;
        int height = (int) this.node.height;
        Bounds rectF = new Bounds(posX, posY, width, height);
        this.canvas.save();
        ArrayList adjustments = (ArrayList) this.node.pivot.items;
        // With no adjustments the switch is skipped and defaults keeps its current contents.
        if (adjustments.size() > 0) {
            int first = 13000;
            int second;
            int third = 14400;
            switch (adjustments.size()) {
                case 1:
                    // A single value sets first for id 327, second for id 328 and third for any
                    // other id; unset slots keep 13000, 19400 and 14400. For example, one entry
                    // with id 329 whose value converts to 9000 gives {13000, 19400, 9000}.
                    if (((AdjustValue) adjustments.get(0)).id == 327) {
                        first = ConversionUtils.toInt(((AdjustValue) adjustments.get(0)).value);
                        second = 19400;
                    } else if (((AdjustValue) adjustments.get(0)).id != 328) {
                        third = ConversionUtils.toInt(((AdjustValue) adjustments.get(0)).value);
                        second = 19400;
                    } else {
                        second = ConversionUtils.toInt(((AdjustValue) adjustments.get(0)).value);
                    }
                    break;
                case 2:
                    // A pair is accepted only in the id orders 327-328, 327-329 and 328-329; any
                    // other pair sets all three values to 0.
                    if (((AdjustValue) adjustments.get(0)).id == 327 && ((AdjustValue) adjustments.get(1)).id == 328) {
                        first = ConversionUtils.toInt(((AdjustValue) adjustments.get(0)).value);
                        second = ConversionUtils.toInt(((AdjustValue) adjustments.get(1)).value);
                    } else if (((AdjustValue) adjustments.get(0)).id == 327 && ((AdjustValue) adjustments.get(1)).id == 329) {
                        first = ConversionUtils.toInt(((AdjustValue) adjustments.get(0)).value);
                        third = ConversionUtils.toInt(((AdjustValue) adjustments.get(1)).value);
                        second = 19400;
                    } else if (((AdjustValue) adjustments.get(0)).id == 328 && ((AdjustValue) adjustments.get(1)).id == 329) {
                        second = ConversionUtils.toInt(((AdjustValue) adjustments.get(0)).value);
                        third = ConversionUtils.toInt(((AdjustValue) adjustments.get(1)).value);
                    } else {
                        second = 0;
                        third = 0;
                        first = 0;
                    }
                    break;
                case 3:
                    // Three values are taken in list order whatever their ids.
                    first = ConversionUtils.toInt(((AdjustValue) adjustments.get(0)).value);
                    second = ConversionUtils.toInt(((AdjustValue) adjustments.get(1)).value);
                    third = ConversionUtils.toInt(((AdjustValue) adjustments.get(2)).value);
                    break;
                default:
                    // Four or more adjustments are ignored and the starting values 13000, 19400
                    // and 14400 are used.
                    second = 19400;
                    break;
            }
            this.defaults = new int[]{first, second, third};
        }
        // The tables are passed with a fixed 21600 by 21600 size; the node's width and height go
        // to the Renderer separately.
        ShapeFormulas formulas = new ShapeFormulas(offsetTable, codeTable, ruleTable, this.defaults, extraRules, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, shortOffsetTable);
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }
        Renderer renderer = new Renderer(105, width, height, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2) this.node.mask.color, formulas);
        renderer.draw(this.canvas, this.node, rectF);
        // paintAll runs before restore, so it works under the same saved canvas state as the
        // renderer.
        this.paintAll();
        this.canvas.restore();
    }

    public ZoneFormatRules(AbstractCanvas abstractCanvas, float f, float f2, Widget widget) {
        super(abstractCanvas, f, f2, widget);
    }
}
