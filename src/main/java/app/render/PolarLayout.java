/*
 * Draws a preset shape from static geometry tables and four adjust values, rendered with the
 * widget's stroke and fill. drawDecorations picks the adjust values out of the widget's pivot list
 * by id, fills an empty mask with white, and renders through Renderer. It then paints the
 * remaining content with paintAll, all between canvas save and restore.
 */
package app.render;

import java.util.ArrayList;
import java.util.Iterator;
import app.geometry.Bounds;
import app.convert.ConversionUtils;
import pdf.GuideTriple;

/**
 * Renders preset shape type 178, driven by the adjust values with ids 327
 * to 330 taken from the widget's pivot list.
 */
public final class PolarLayout extends ElementRenderer {
    /**
     * The first five points trace the outline of the 0 to 21600 square and close back at the
     * origin.
     */
    public static final app.geometry.IntPoint[] corners = {
            new app.geometry.IntPoint(0, 0),
            new app.geometry.IntPoint(21600, 0),
            new app.geometry.IntPoint(21600, 21600),
            new app.geometry.IntPoint(0, 21600),
            new app.geometry.IntPoint(0, 0),
            new app.geometry.IntPoint(Integer.MIN_VALUE, -2147483647),
            new app.geometry.IntPoint(-2147483646, -2147483645)
    };

    public static final int[] flags = {4, 24576, 32784, 1, 43520, 32768};

    public static final app.geometry.IntPoint[] midpoints = {
            new app.geometry.IntPoint(10800, 0),
            new app.geometry.IntPoint(0, 10800),
            new app.geometry.IntPoint(10800, 21600),
            new app.geometry.IntPoint(21600, 10800),
            new app.geometry.IntPoint(Integer.MIN_VALUE, -2147483647)
    };

    public static final GuideDef[] specs = {
            new GuideDef(8192, 327, 0, 0),
            new GuideDef(8192, 328, 0, 0),
            new GuideDef(8192, 329, 0, 0),
            new GuideDef(8192, 330, 0, 0),
            new GuideDef(8192, 331, 0, 0),
            new GuideDef(8192, 332, 0, 0),
            new GuideDef(8192, 333, 0, 0),
            new GuideDef(8192, 334, 0, 0)
    };

    public static final GuideTriple[] bounds = {
            new GuideTriple(0, 0, 21600, 21600)
    };

    /**
     * Holds the adjust values in the order of ids 327, 328, 329, 330. The initializer equals the
     * defaults used when an id is absent.
     */
    public int[] offsets = {-1800, 24300, -1800, 4050};

    public PolarLayout(AbstractCanvas canvas, float x, float y, Widget ref) {
        super(canvas, x, y, ref);
    }

    @Override
    public void drawDecorations() {
        int x = (int) this.node.posX;
        int y = (int) this.node.posY;
        int w = (int) this.node.width;
        int h = (int) this.node.height;
        Bounds bounds = new Bounds(x, y, w, h);

        canvas.save();

        // The cast needs pivot.items to be an ArrayList at run time. When the list is empty,
        // offsets is left unchanged, holding either the initializer or whatever the previous draw
        // stored.
        ArrayList arrayList = (ArrayList) this.node.pivot.items;
        if (arrayList.size() > 0) {
            int v180 = -1800;
            int v243 = 24300;
            int v181 = -1800;
            int v40 = 4050;
            // Each point's y is the id and its x the value, and a later point with the same id
            // overrides an earlier one. With only (5400, 328) present, the result is {-1800, 5400,
            // -1800, 4050}.
            Iterator iterator = arrayList.iterator();
            while (iterator.hasNext()) {
                AdjustPoint point = (AdjustPoint) iterator.next();
                if (point.y == 327) {
                    v180 = ConversionUtils.toInt(point.x);
                }
                if (point.y == 328) {
                    v243 = ConversionUtils.toInt(point.x);
                }
                if (point.y == 329) {
                    v181 = ConversionUtils.toInt(point.x);
                }
                if (point.y == 330) {
                    v40 = ConversionUtils.toInt(point.x);
                }
            }
            this.offsets = new int[]{v180, v243, v181, v40};
        }

        ShapeFormulas shape = new ShapeFormulas(
                corners, flags, specs, this.offsets, PolarLayout.bounds,
                21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, midpoints);

        // The white colour is stored on the widget itself, not only used for this draw.
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }

        Renderer renderer = new Renderer(178, w, h,
                this.node.stroke.defaultStyle, this.node.stroke.scale,
                (Color2) this.node.mask.color, shape);
        renderer.draw(canvas, this.node, bounds);

        paintAll();
        canvas.restore();
    }
}
