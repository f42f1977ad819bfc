/*
 * Renders a bracket shape from fixed path tables in a 21600 by 21600 grid and a single adjustment
 * value. drawDecorations takes that value from the x of the node's first item, or uses 1800 when
 * there are no items. It then builds a ShapeFormulas, gives the node a white fill color when its
 * mask is empty, draws through a Renderer into the node's bounds and calls paintAll, all between
 * canvas save and restore.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;

public final class RightBracketShape extends ElementRenderer {
    public static final IntPoint[] vertices = {new IntPoint(0, 0), new IntPoint(10800, 0), new IntPoint(21600, -2147483645), new IntPoint(21600, -2147483647), new IntPoint(21600, -2147483646), new IntPoint(21600, -2147483644), new IntPoint(10800, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(0, 0), new IntPoint(10800, 0), new IntPoint(21600, -2147483645), new IntPoint(21600, -2147483647), new IntPoint(21600, -2147483646), new IntPoint(21600, -2147483644), new IntPoint(10800, 21600), new IntPoint(0, 21600)};
    public static final int[] segmentTypes = {8193, 1, 8193, 1, 24576, 32788, 8193, 1, 8193, 32768};
    public static final IntPoint[] guidePoints = {new IntPoint(0, 0), new IntPoint(0, 21600), new IntPoint(21600, 10800)};
    public static final GuideDef[] adjustments = {new GuideDef(8193, 327, 1, 2), new GuideDef(8192, 327, 0, 0), new GuideDef(32768, 21600, 0, 327), new GuideDef(8192, 1024, 0, 0), new GuideDef(32768, 21600, 0, 1024)};
    public static final GuideTriple[] textRects = {new GuideTriple(new IntPoint(0, -2147483645), 1, new IntPoint(15150, -2147483644))};
    public int[] adjustValues = {1800};

    @Override // app.render.Renderer
    public final void drawDecorations() {
        int x = (int) this.node.posX;
        int y = (int) this.node.posY;
        int width = (int) this.node.width;
        int height = (int) this.node.height;
        Bounds bounds = new Bounds(x, y, width, height);
        this.canvas.save();
        // Only the first item is read, and it must be a Point; any further items are ignored.
        if (this.node.pivot.items.size() > 0) {
            this.adjustValues = new int[]{ConversionUtils.toInt(((Point) this.node.pivot.items.get(0)).x)};
        } else {
            // Resetting keeps a value from an earlier call that had items from carrying over into
            // this one.
            this.adjustValues = new int[]{1800};
        }
        ShapeFormulas shapeFormulas = new ShapeFormulas(vertices, segmentTypes, adjustments, this.adjustValues, textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, guidePoints);
        // Writes the white color into the node, so it remains after drawing.
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }
        Renderer shapeRenderer7 = new Renderer(86, width, height, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2) this.node.mask.color, shapeFormulas);
        Widget widget = this.node;
        int rotation = this.node.rotation;
        shapeRenderer7.draw(this.canvas, widget, bounds);
        paintAll();
        this.canvas.restore();
    }

    public RightBracketShape(AbstractCanvas abstractCanvas, float offsetX, float offsetY, Widget widget) {
        super(abstractCanvas, offsetX, offsetY, widget);
    }
}
