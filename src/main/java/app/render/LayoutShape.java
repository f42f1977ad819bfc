/*
 * Draws a preset shape whose outline, connection points and text box are fixed tables in a
 * 21600-unit square, scaled to the node's size when it is drawn. Adjustment values come from the
 * node's pivot items, keyed by id. They are kept in a field, so a later draw with an empty list
 * reuses them. drawDecorations passes the tables and adjustments to ShapeFormulas, then hands
 * that, the node's stroke and its fill to a Renderer. It then paints the rest, all inside one
 * canvas save/restore pair.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;
import java.util.Iterator;
import pdf.GuideTriple;

public final class LayoutShape extends ShapeBase {
    /**
     * The first five entries trace the square's corners clockwise from the origin and back to it.
     */
    public static final IntPoint[] vertices = new IntPoint[]{new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645)};
    public static final int[] commandTypes = new int[]{4, '\u6000', '\u8000', 1, '\uaa00', '\u8000'};
    /**
     * The first four entries are the midpoints of the square's top, left, bottom and right edges.
     */
    public static final IntPoint[] midPoints = new IntPoint[]{new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
    public static final GuideDef[] adjustHandles = new GuideDef[]{new GuideDef('\u2000', 327, 0, 0), new GuideDef('\u2000', 328, 0, 0), new GuideDef('\u2000', 329, 0, 0), new GuideDef('\u2000', 330, 0, 0), new GuideDef('\u2000', 331, 0, 0), new GuideDef('\u2000', 332, 0, 0), new GuideDef('\u2000', 333, 0, 0), new GuideDef('\u2000', 334, 0, 0)};
    public static final GuideTriple[] textRects = new GuideTriple[]{new GuideTriple(0, 0, 21600, 21600)};
    /**
     * Starts at the same four defaults drawDecorations falls back to, and is replaced only when
     * the pivot list is non-empty.
     */
    public int[] adjustValues;

    public LayoutShape(AbstractCanvas canvas, float left, float top, Widget node) {
        super(canvas, left, top, node);
        this.adjustValues = new int[]{-1800, 24300, -1800, 4050};
    }

    @Override
    public final void drawDecorations() {
        int x = (int)this.node.posX;
        int y = (int)this.node.posY;
        int width = (int)this.node.width;
        int height = (int)this.node.height;
        Bounds pos = new Bounds(x, y, width, height);
        this.canvas.save();
        ArrayList<Point> pointsList = (ArrayList<Point>) this.node.pivot.items;
        // If the list is non-empty but has no item for an id, that slot goes back to its default
        // here, not to the value from an earlier draw. A later item with the same id overwrites an
        // earlier one.
        int adj1 = -1800;
        int adj2 = 24300;
        int adj3 = -1800;
        int adj4 = 4050;
        if (pointsList.size() > 0) {
            Iterator<Point> iterator = pointsList.iterator();

            while(iterator.hasNext()) {
                Point point = iterator.next();
                if (point.y == 327) {
                    adj1 = ConversionUtils.toInt(point.x);
                }

                if (point.y == 328) {
                    adj2 = ConversionUtils.toInt(point.x);
                }

                if (point.y == 329) {
                    adj3 = ConversionUtils.toInt(point.x);
                }

                if (point.y == 330) {
                    adj4 = ConversionUtils.toInt(point.x);
                }
            }

            this.adjustValues = new int[]{adj1, adj2, adj3, adj4};
        }

        ShapeFormulas shape = new ShapeFormulas(vertices, commandTypes, adjustHandles, this.adjustValues, textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, midPoints);
        // Writes white into the node's own mask, so this default fill stays on the node after the
        // call.
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }

        Widget model = this.node;
        FormatState stroke = model.stroke;
        Color2 fill = (Color2) model.mask.color;
        Renderer renderer = new Renderer(180, width, height, stroke.defaultStyle, stroke.scale, fill, shape);
        Widget rotationNode = this.node;
        int rotation = rotationNode.rotation;
        renderer.draw(this.canvas, rotationNode, pos);
        this.paintAll();
        this.canvas.restore();
    }
}
