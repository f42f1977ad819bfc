/*
 * Draws an arc widget. Each drawDecorations call reads one adjust value from the node's pivot
 * items and builds a ShapeFormulas from the static guide, path-type, command, triple and point
 * tables plus that adjust. A Renderer then draws it into the canvas for the node's bounds, all
 * between canvas.save and canvas.restore.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;
import pdf.GuideTriple;

public final class ArcShape extends ShapeBase {
    public static final IntPoint[] arcGuides = new IntPoint[] { new IntPoint(0x5460, 0), new IntPoint(10800, 0), new IntPoint(0, -2147483645), new IntPoint(0, -2147483647), new IntPoint(0, -2147483646), new IntPoint(0, -2147483644), new IntPoint(10800, 0x5460), new IntPoint(0x5460, 0x5460), new IntPoint(0x5460, 0), new IntPoint(0x5460, 0), new IntPoint(10800, 0), new IntPoint(0, -2147483645), new IntPoint(0, -2147483647), new IntPoint(0, -2147483646), new IntPoint(0, -2147483644), new IntPoint(10800, 0x5460), new IntPoint(0x5460, 0x5460) };

    public static final int[] arcPathTypes = new int[] { 8193, 1, 8193, 1, 24576, 32788, 8193, 1, 8193, 32768 };

    public static final IntPoint[] arcPoints = new IntPoint[] { new IntPoint(0x5460, 0), new IntPoint(0, 10800), new IntPoint(0x5460, 0x5460) };

    public static final GuideDef[] arcCommands = new GuideDef[] { new GuideDef(8193, 327, 1, 2), new GuideDef(8192, 327, 0, 0), new GuideDef(32768, 0x5460, 0, 327), new GuideDef(8192, 1024, 0, 0), new GuideDef(32768, 0x5460, 0, 1024) };

    public static final GuideTriple[] arcGuideTriples = new GuideTriple[] { new GuideTriple(new IntPoint(6350, -2147483645), 1, new IntPoint(0x5460, -2147483644)) };
    /**
     * Replaced on every draw; 1800 is the value used when the node has no pivot items.
     */
    public int[] arcAdjusts = new int[]{1800};

    @Override
    public final void drawDecorations() {
        int x = (int)this.node.posX;
        int y = (int)this.node.posY;
        int width = (int)this.node.width;
        int height = (int)this.node.height;
        Bounds bounds = new Bounds(x, y, width, height);
        // Paired with the restore at the end, so canvas state changed by the renderer does not
        // outlast this call.
        this.canvas.save();
        if(((ArrayList)this.node.pivot.items).size() > 0) {
            // Only the x of the first pivot item is used, converted with ConversionUtils.toInt;
            // any further items are ignored.
            this.arcAdjusts = new int[]{ConversionUtils.toInt(((Point)((ArrayList)this.node.pivot.items).get(0)).x)};
        }
        else {
            // Resetting here stops an adjust read on an earlier draw from carrying over once the
            // pivot items are gone.
            this.arcAdjusts = new int[]{1800};
        }

        ShapeFormulas formulas = new ShapeFormulas(ArcShape.arcGuides, ArcShape.arcPathTypes, ArcShape.arcCommands, this.arcAdjusts, ArcShape.arcGuideTriples, 0x5460, 0x5460, -2147483648, -2147483648, ArcShape.arcPoints);
        if(this.node.mask.isEmpty()) {
            // Writes into the node's own mask, so the white color stays on the node after this
            // draw.
            this.node.mask.color = Color2.white();
        }

        Renderer renderer = new Renderer(85, width, height, this.node.stroke.defaultStyle, this.node.stroke.scale, ((Color2)this.node.mask.color), formulas);
        renderer.draw(this.canvas, this.node, bounds);
        this.canvas.restore();
    }

    public ArcShape(AbstractCanvas canvas, float posX, float posY, Widget node) {
        super(canvas, posX, posY, node);
    }
}
