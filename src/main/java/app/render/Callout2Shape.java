/*
 * Draws one callout element from six adjustment values, where each pivot item with a y tag from
 * 327 to 332 sets the matching value. The static tables, those values and one text rectangle
 * covering the full 21600 grid go into a ShapeFormulas that a Renderer paints. paintAll then runs.
 * All of this happens between a canvas save and restore.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;
import java.util.Iterator;
import pdf.GuideTriple;

/// Polygon glyph renderer.
public final class Callout2Shape extends ElementRenderer {
    /// Path coordinate table.
    public static final IntPoint[] POLYGON_POINTS = {
            new IntPoint(0, 0), new IntPoint(21600, 0),
            new IntPoint(21600, 21600), new IntPoint(0, 21600),
            new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647),
            new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483644, -2147483643),
        };
    /// Path operation descriptors.
    public static final int[] POLYGON_FLAGS = {0x0004, 0x6000, 0x8010, 0x0002, 0xAA00, 0x8000};
    /// Derived coordinate formulas.
    public static final IntPoint[] POLYGON_GUIDES = {
            new IntPoint(10800, 0), new IntPoint(0, 10800),
            new IntPoint(10800, 21600), new IntPoint(21600, 10800),
            new IntPoint(Integer.MIN_VALUE, -2147483647),
        };
    /// Guide formula definitions.
    public static final GuideDef[] POLYGON_HANDLES = {
            new GuideDef(0x2000, 0x0147, 0x0000, 0x0000), new GuideDef(0x2000, 0x0148, 0x0000, 0x0000),
            new GuideDef(0x2000, 0x0149, 0x0000, 0x0000), new GuideDef(0x2000, 0x014A, 0x0000, 0x0000),
            new GuideDef(0x2000, 0x014B, 0x0000, 0x0000), new GuideDef(0x2000, 0x014C, 0x0000, 0x0000),
            new GuideDef(0x2000, 0x014D, 0x0000, 0x0000), new GuideDef(0x2000, 0x014E, 0x0000, 0x0000),
        };
    /// Text area bounding rectangle.
    public static final GuideTriple[] POLYGON_RECTS = {new GuideTriple(0, 0, 21600, 21600)};
    /// Adjustment values, taken from the node's pivot items 327 to 332 when present.
    public int[] adjustValues = {-10080, 24300, -3600, 4050, -1800, 4050};    @Override
    public void drawDecorations()
    {
        int x = (int) node.posX;
        int y = (int) node.posY;
        int w = (int) node.width;
        int h = (int) node.height;
        // Built from the truncated int position and size.
        Bounds bounds = new Bounds(x, y, w, h);
        canvas.save();

        // A direct reference to the node's list, which is only read here.
        ArrayList<app.render.Point> pivotItems = node.pivot.items;

        if (pivotItems.size() > 0)
        {
            Iterator<app.render.Point> it = pivotItems.iterator();
            // The defaults match the field's initial values, so tags absent from the pivot list
            // keep them.
            int g0 = -10080;
            int g1 = 24300;
            int g2 = -3600;
            int g3 = 4050;
            int g4 = -1800;
            int g5 = 4050;

            // Every item is visited, so when a tag repeats the last one wins, and items with other
            // tags are ignored instead of zeroing anything. Items tagged 329 with x 100 and then
            // 329 with x 200 give g2 of 200, and the other five keep their defaults.
            while (it.hasNext())
            {
                app.render.Point item = it.next();
                if (item.y == 327)
                    g0 = ConversionUtils.toInt(item.x);
                if (item.y == 328)
                    g1 = ConversionUtils.toInt(item.x);
                if (item.y == 329)
                    g2 = ConversionUtils.toInt(item.x);
                if (item.y == 330)
                    g3 = ConversionUtils.toInt(item.x);
                if (item.y == 331)
                    g4 = ConversionUtils.toInt(item.x);
                if (item.y == 332)
                    g5 = ConversionUtils.toInt(item.x);
            }

            // Replaces the field, so later calls on a node with no pivot items reuse these six
            // values.
            adjustValues = new int[]{g0, g1, g2, g3, g4, g5};
        }

        // POLYGON_RECTS supplies the single text rectangle, spanning 0 to 21600 on both axes.
        ShapeFormulas geom = new ShapeFormulas(POLYGON_POINTS, POLYGON_FLAGS, POLYGON_HANDLES, adjustValues,
                POLYGON_RECTS, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, POLYGON_GUIDES);

        if (node.mask.isEmpty())
        {
            // Sets white on the node's own mask, so the fill stays on the node after drawing.
            node.mask.color = Color2.white();

        }

        Renderer engine = new Renderer(0x2A, w, h, node.stroke.defaultStyle, node.stroke.scale, (Color2) node.mask.color, geom);
        int rotation = node.rotation;
        engine.draw(canvas, node, bounds);
        // Runs after the shape path is drawn and still inside the saved canvas state.
        paintAll();

        canvas.restore();
    }    public Callout2Shape(AbstractCanvas canvas, float scale, float baseline, Widget shape)
    {
        super(canvas, scale, baseline, shape);
    }
}
