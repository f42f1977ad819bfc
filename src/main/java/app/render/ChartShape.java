/*
 * Draws a chart widget. It reads one adjust from the node's pivot items, or 10800 when there are
 * none, and combines it with the static guide, path-type and command tables into a ShapeFormulas.
 * A Renderer draws that for the node's bounds, and paintAll then runs, all inside one canvas
 * save/restore pair. A node with an empty mask is given a white mask color before rendering.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;
import pdf.GuideTriple;

public final class ChartShape extends ShapeBase {
    public static final IntPoint[] chartGuides = new IntPoint[] { new IntPoint(0x5460, 0), new IntPoint(-2147483645, -2147483644), new IntPoint(-2147483648, 5080), new IntPoint(-2147483648, 10800), new IntPoint(-2147483648, 16520), new IntPoint(-2147483645, -2147483643), new IntPoint(0x5460, 0x5460), new IntPoint(9740, 0x5460), new IntPoint(0, 16730), new IntPoint(0, 10800), new IntPoint(0, 4870), new IntPoint(9740, 0), new IntPoint(0x5460, 0) };

    public static final int[] chartPathTypes = new int[]{8196, 24576, 32768};

    public static final GuideDef[] chartCommands;

    /**
     * Replaced on every draw, so its value only lives from one drawDecorations call to the next.
     */
    public int[] chartAdjusts = new int[]{10800};

    static {
        new IntPoint(0x5460, 0);
        new IntPoint(0, 10800);
        new IntPoint(0x5460, 0x5460);
        new IntPoint(-2147483648, 10800);
        // Shared by every ChartShape; drawDecorations passes this table to ShapeFormulas unchanged
        // on each draw.
        chartCommands = new GuideDef[] { new GuideDef(8192, 327, 0, 0), new GuideDef(32768, 0x5460, 0, 327), new GuideDef(8193, 1025, 1, 2), new GuideDef(24576, 1026, 327, 0), new GuideDef(8193, 327, 1794, 10000), new GuideDef(32768, 0x5460, 0, 1028), new GuideDef(8193, 327, 4000, 18900), new GuideDef(32897, 0, 10800, 1030), new GuideDef(32898, 0, 10800, 1030), new GuideDef(24576, 1031, 1031, 0), new GuideDef(32768, 0x5460, 0, 1032) };
        new GuideTriple(new IntPoint(-2147483639, -2147483640), 1, new IntPoint(-2147483648, -2147483638));
    }

    @Override
    public final void drawDecorations() {
        int x = (int)this.node.posX;
        int y = (int)this.node.posY;
        int width = (int)this.node.width;
        int height = (int)this.node.height;
        Bounds bounds = new Bounds(x, y, width, height);
        this.canvas.save();
        if(((ArrayList)this.node.pivot.items).size() > 0) {
            // Only the x of the first pivot item counts, converted with ConversionUtils.toInt.
            this.chartAdjusts = new int[]{ConversionUtils.toInt(((Point)((ArrayList)this.node.pivot.items).get(0)).x)};
        }
        else {
            this.chartAdjusts = new int[]{10800};
        }

        // This ShapeFormulas form takes no triple or point tables, unlike the one ArcShape and
        // DefaultShape use.
        ShapeFormulas formulas = new ShapeFormulas(ChartShape.chartGuides, ChartShape.chartPathTypes, ChartShape.chartCommands, this.chartAdjusts, 0x5460, 0x5460);
        if(this.node.mask.isEmpty()) {
            // Sets the node's own mask color, so the white stays on the node after this draw.
            this.node.mask.color = Color2.white();
        }

        Renderer renderer = new Renderer(184, width, height, this.node.stroke.defaultStyle, this.node.stroke.scale, ((Color2)this.node.mask.color), formulas);
        renderer.draw(this.canvas, this.node, bounds);
        // paintAll runs after the renderer and before restore, so it works under the same saved
        // canvas state.
        this.paintAll();
        this.canvas.restore();
    }

    public ChartShape(AbstractCanvas canvas, float posX, float posY, Widget node) {
        super(canvas, posX, posY, node);
    }
}
