/*
 * Draws a preset shape for a widget from static tables shared by all instances: point coordinates,
 * point kinds, guides, offsets and a single rectangle, all on a 21600 by 21600 grid.
 * drawDecorations reads up to six adjustment values from the widget's pivot items and builds a
 * ShapeFormulas from the tables and those values. A Renderer then paints the shape between canvas
 * save and restore, and paintAll runs in that same saved state. Only houseAngles is per instance.
 */
package app.render;

import java.util.ArrayList;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import app.convert.ConversionUtils;
import pdf.GuideTriple;

public final class HouseRingRenderer extends ShapeBase {


    public static final IntPoint[] housePoints;
    public static final int[] houseKinds;
    public static final GuideDef[] houseGlyphs;
    public static final GuideTriple[] houseAspects;
    public static final IntPoint[] houseOffsets;
    /**
     * Per-instance adjustment values passed to ShapeFormulas; drawDecorations replaces this array
     * only when the widget has pivot items, otherwise whatever an earlier call left here is used
     * again.
     */
    public int[] houseAngles = {-10080, 24300, -3600, 4050, -1800, 4050};
    static {
        housePoints = new IntPoint[] {
            new IntPoint(0, 0),
            new IntPoint(21600, 0),
            new IntPoint(21600, 21600),
            new IntPoint(0, 21600),
            new IntPoint(0, 0),
            new IntPoint(Integer.MIN_VALUE, -2147483647),
            new IntPoint(-2147483646, -2147483645),
            new IntPoint(-2147483644, -2147483643),
            new IntPoint(-2147483644, 0),
            new IntPoint(-2147483644, 21600)
        };

        houseKinds = new int[] {
            4, 24576, 32768, 2, 43520, 32768, 1, 43520, 32803
        };

        houseOffsets = new IntPoint[] {
            new IntPoint(10800, 0),
            new IntPoint(0, 10800),
            new IntPoint(10800, 21600),
            new IntPoint(21600, 10800),
            new IntPoint(Integer.MIN_VALUE, -2147483647)
        };

        houseGlyphs = new GuideDef[] {
            new GuideDef(8192, 327, 0, 0),
            new GuideDef(8192, 328, 0, 0),
            new GuideDef(8192, 329, 0, 0),
            new GuideDef(8192, 330, 0, 0),
            new GuideDef(8192, 331, 0, 0),
            new GuideDef(8192, 332, 0, 0),
            new GuideDef(8192, 333, 0, 0),
            new GuideDef(8192, 334, 0, 0)
        };

        houseAspects = new GuideTriple[] {
            new GuideTriple(0, 0, 21600, 21600)
        };
    }



    @Override
    public final void drawDecorations() {
        Bounds b = new Bounds((int) node.posX, (int) node.posY, (int) node.width, (int) node.height);

        canvas.save();

        // Each pivot item whose y is 327 to 332 sets the adjustment for that slot from its x.
        // Later items with the same y overwrite earlier ones, and other y values are ignored.
        // Example: a single item with y 329 whose x converts to 500 gives {-10080, 24300, 500,
        // 4050, -1800, 4050}.
        ArrayList<Point> adj = node.pivot.items;
        int adj0 = -10080;
        int adj1 = 24300;
        int adj2 = -3600;
        int adj3 = 4050;
        int adj4 = -1800;
        int adj5 = 4050;
        if(adj.size() > 0) {
            for(Point item : adj) {
                if(item.y == 327)
                    adj0 = ConversionUtils.toInt(item.x);
                if(item.y == 328)
                    adj1 = ConversionUtils.toInt(item.x);
                if(item.y == 329)
                    adj2 = ConversionUtils.toInt(item.x);
                if(item.y == 330)
                    adj3 = ConversionUtils.toInt(item.x);
                if(item.y == 331)
                    adj4 = ConversionUtils.toInt(item.x);
                if(item.y == 332)
                    adj5 = ConversionUtils.toInt(item.x);
            }
            houseAngles = new int[] { adj0, adj1, adj2, adj3, adj4, adj5 };
        }
        ShapeFormulas sp = new ShapeFormulas(housePoints, houseKinds, houseGlyphs, houseAngles, houseAspects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, houseOffsets);
        // An empty mask gets white written into the widget itself, so the Color2 cast below always
        // has a color to hand to the Renderer.
        if(node.mask.isEmpty())
            node.mask.color = Color2.white();
        Renderer renderer = new Renderer(51, (int) node.width, (int) node.height, node.stroke.defaultStyle, node.stroke.scale, (Color2)node.mask.color, sp);
        renderer.draw(canvas, node, b);
        // The shape is drawn first, then paintAll runs while the saved canvas state is still
        // active, before restore.
        paintAll();
        canvas.restore();
    }


    public HouseRingRenderer(AbstractCanvas canvas, float x, float y, Widget node) {
        super(canvas, x, y, node);
    }
}
