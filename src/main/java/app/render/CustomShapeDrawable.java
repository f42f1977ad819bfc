/*
 * Draws one fixed custom shape whose outline, guides and text rectangle come from the static
 * tables below, all laid out on a 21600 by 21600 grid that is also passed to ShapeFormulas as the
 * shape's extent. drawDecorations reads up to four adjust values from the node's pivot items and
 * builds the formulas from them. It gives an empty mask a white colour, then hands everything to a
 * Renderer and paints, all inside one canvas save/restore pair.
 */
package app.render;

import java.util.ArrayList;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;

public final class CustomShapeDrawable extends ShapeBase {

    public static final IntPoint[] boxPoints = new IntPoint[]{
            new IntPoint(0, 0),
            new IntPoint(21600, 0),
            new IntPoint(21600, 21600),
            new IntPoint(0, 21600),
            new IntPoint(0, 0),
            new IntPoint(0x80000000, 0x80000001),
            new IntPoint(0x80000002, 0x80000003),
    };
    public static final int[] boxVerbs = new int[]{
            0x4,
            0x6000,
            0x8010,
            0x1,
            0xAA00,
            0x8000
    };
    public static final IntPoint[] circlePoints = new IntPoint[]{
            new IntPoint(10800, 0),   // 上
            new IntPoint(0, 10800),   // 左
            new IntPoint(10800, 21600), // 下
            new IntPoint(21600, 10800), // 右
            new IntPoint(0x80000000, 0x80000001)
    };
    /**
     * Each entry's second field, 0x147 to 0x14E, uses the same keys that drawDecorations matches
     * against pivot item y values. Only the first four keys are read there.
     */
    public static final GuideDef[] adjustmentDefs = new GuideDef[]{
            new GuideDef(0x2000, 0x147, 0x00, 0x00),
            new GuideDef(0x2000, 0x148, 0x00, 0x00),
            new GuideDef(0x2000, 0x149, 0x00, 0x00),
            new GuideDef(0x2000, 0x14A, 0x00, 0x00),
            new GuideDef(0x2000, 0x14B, 0x00, 0x00),
            new GuideDef(0x2000, 0x14C, 0x00, 0x00),
            new GuideDef(0x2000, 0x14D, 0x00, 0x00),
            new GuideDef(0x2000, 0x14E, 0x00, 0x00)
    };
    public static final GuideTriple[] textRects = new GuideTriple[]{
            new GuideTriple(0, 0, 21600, 21600),
    };

    /**
     * Holds the adjust values of the last draw. Each draw with a non-empty pivot list replaces
     * them, and an empty list leaves them as they were.
     */
    public int[] adjustValues = new int[]{-8280, 24300, -1800, 4050};

    @Override
    public final void drawDecorations() {
        // The casts truncate toward zero, so a posX of 10.7 gives a bounds x of 10.
        int x = (int) node.posX;
        int y = (int) node.posY;
        int width = (int) node.width;
        int height = (int) node.height;
        Bounds bounds = new Bounds(x, y, width, height);
        canvas.save();

        // Adj値の抽出
        int adj1 = -8280, adj2 = 24300, adj3 = -1800, adj4 = 4050;
        ArrayList<Point> pivotList = node.pivot.items;
        if (pivotList.size() > 0) {
            // Items are scanned in list order, so when two items share a key the later one wins. A
            // key that never appears keeps the default above.
            for (Point data : pivotList) {
                if (data.y == 0x147) adj1 = ConversionUtils.toInt(data.x);
                if (data.y == 0x148) adj2 = ConversionUtils.toInt(data.x);
                if (data.y == 0x149) adj3 = ConversionUtils.toInt(data.x);
                if (data.y == 0x14A) adj4 = ConversionUtils.toInt(data.x);
            }
            adjustValues = new int[]{adj1, adj2, adj3, adj4};
        }

        ShapeFormulas shape = new ShapeFormulas(
                boxPoints, boxVerbs,
                adjustmentDefs, adjustValues,
                textRects,
                21600, 21600,
                Integer.MIN_VALUE, Integer.MIN_VALUE,
                circlePoints
        );

        // Renderer receives the mask colour cast to Color2, so an empty mask is given white first.
        if (node.mask.isEmpty()) {
            node.mask.color = Color2.white();
        }

        Renderer renderer = new Renderer(
                0x29, width, height, node.stroke.defaultStyle, node.stroke.scale,
                (Color2) node.mask.color, shape);

        int rotation = node.rotation;
        // Rendering and paintAll both run before restore, so any canvas state they change does not
        // carry over to later drawing.
        renderer.draw(canvas, node, bounds);
        paintAll();
        canvas.restore();
    }

    public CustomShapeDrawable(AbstractCanvas canvas, float ctx1, float ctx2, Widget cursor) {
        super(canvas, ctx1, ctx2, cursor);
    }
}
