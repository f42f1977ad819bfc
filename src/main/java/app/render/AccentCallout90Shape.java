/*
 * Renders a callout-style shape from fixed path tables in a 21600 by 21600 grid and up to four
 * adjustment values taken from the node. drawDecorations first resolves those values from node
 * items keyed 327 to 330, or from defaults. It then packs the tables and values into a
 * ShapeFormulas, gives the node a white fill color when its mask is empty, and hands everything to
 * a Renderer that draws into the node's bounds. The whole sequence, including the final paintAll,
 * runs between canvas save and restore.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;
import java.util.ArrayList;
import java.util.Iterator;

public final class AccentCallout90Shape extends ElementRenderer {
    public static final IntPoint[] vertices = {new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645)};
    public static final int[] segmentTypes = {4, 24576, 32784, 1, 43520, 32768};
    public static final IntPoint[] guidePoints = {new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
    /**
     * The guides reference ids 327 to 334, but drawDecorations only reads node values for 327 to
     * 330.
     */
    public static final GuideDef[] adjustments = {new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(8192, 329, 0, 0), new GuideDef(8192, 330, 0, 0), new GuideDef(8192, 331, 0, 0), new GuideDef(8192, 332, 0, 0), new GuideDef(8192, 333, 0, 0), new GuideDef(8192, 334, 0, 0)};
    public static final GuideTriple[] textRects = {new GuideTriple(0, 0, 21600, 21600)};
    /**
     * These defaults match the fallbacks below and are used when the node has no values.
     */
    public int[] adjustValues = {-1800, 24300, -1800, 4050};

    @Override // app.render.Renderer
    public final void drawDecorations() {
        int x = (int) this.node.posX;
        int y = (int) this.node.posY;
        int width = (int) this.node.width;
        int height = (int) this.node.height;
        Bounds bounds = new Bounds(x, y, width, height);
        this.canvas.save();
        ArrayList values = this.node.pivot.items;
        // Each item must be an IntMapEntry, and keys outside 327 to 330 are ignored. If a key
        // repeats, the last item wins, and a list holding none of these keys still yields the four
        // defaults.
        if (values.size() > 0) {
            Iterator it = values.iterator();
            int adjust327 = -1800;
            int adjust329 = -1800;
            int adjust330 = 4050;
            int adjust328 = 24300;
            while (it.hasNext()) {
                IntMapEntry dataItem = (IntMapEntry) it.next();
                if (dataItem.key == 327) {
                    adjust327 = ConversionUtils.toInt(dataItem.value);
                }
                if (dataItem.key == 328) {
                    adjust328 = ConversionUtils.toInt(dataItem.value);
                }
                if (dataItem.key == 329) {
                    adjust329 = ConversionUtils.toInt(dataItem.value);
                }
                if (dataItem.key == 330) {
                    adjust330 = ConversionUtils.toInt(dataItem.value);
                }
            }
            // ShapeFormulas takes the values by position, so the order must stay 327, 328, 329,
            // 330.
            this.adjustValues = new int[]{adjust327, adjust328, adjust329, adjust330};
        } else {
            // The reset is needed because adjustValues is a field and would otherwise keep the
            // values from an earlier call.
            this.adjustValues = new int[]{-1800, 24300, -1800, 4050};
        }
        ShapeFormulas shapeFormulas = new ShapeFormulas(vertices, segmentTypes, adjustments, this.adjustValues, textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, guidePoints);
        // This writes to the node itself, so the white color remains after drawing; the cast below
        // assumes the color is a Color2.
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }
        Renderer shapeRenderer7 = new Renderer(179, width, height, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2) this.node.mask.color, shapeFormulas);
        Widget widget = this.node;
        int rotation = this.node.rotation;
        shapeRenderer7.draw(this.canvas, widget, bounds);
        paintAll();
        this.canvas.restore();
    }

    public AccentCallout90Shape(AbstractCanvas abstractCanvas, float offsetX, float offsetY, Widget widget) {
        super(abstractCanvas, offsetX, offsetY, widget);
    }
}
