/*
 * Draws a shape whose custom geometry depends on three adjust values, read from the node's pivot
 * items under keys 327, 328 and 329. drawDecorations collects those values into gridSizes. It
 * passes them, together with the static path, flag and guide tables, to ShapeFormulas in a 21600
 * by 21600 coordinate space. It then hands that geometry to a Renderer that draws into a box
 * starting at (1, 1) and sized to the node.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * 依形狀調整值（屬性 327、328、329）建立自訂幾何並繪製的形狀繪製器。
 */
public final class ShapeWriter extends ElementRenderer {

    public static final IntPoint[] pathTemplates = {
        new IntPoint(0, 0),
        new IntPoint(-2147483648, 0),
        new IntPoint(-2147483648, -2147483647),
        new IntPoint(-2147483647 + 1, -2147483647),
        new IntPoint(-2147483647 + 1, 21600),
        new IntPoint(21600, 21600),
    };

    public static final int[] shapeFlags = {0x5, 0x8000};

    public static final GuideDef[] shapeProperties = {
        new GuideDef(8192, 327, 0, 0),
        new GuideDef(8192, 328, 0, 0),
        new GuideDef(8192, 329, 0, 0),
    };

    public static final IntPoint[] emptyPaths = {};

    /**
     * Adjust values, 10800 each by default. They are replaced only when the node has pivot items,
     * so an empty list keeps whatever the previous call stored.
     */
    public int[] gridSizes = {10800, 10800, 10800};

    public ShapeWriter(final AbstractCanvas canvas, final float dx, final float dy, final Widget owner) {
        super(canvas, dx, dy, owner);
    }

    @Override
    public final void drawDecorations() {
        final Widget form2 = this.node;
        // Width and height are truncated to whole units by the int cast.
        final int width = (int) form2.width;
        final int height = (int) form2.height;

        final Bounds bbox = new Bounds(1f, 1f, width, height);
        final ArrayList spFormulaOptions = (ArrayList) form2.pivot.items;

        if (spFormulaOptions.size() > 0) {
            Iterator i = spFormulaOptions.iterator();
            int l1 = 10800;
            int l2 = 10800;
            int l3 = 10800;
            // Items with other keys are skipped, and a later item with a repeated key overrides an
            // earlier one; a key that never appears stays at 10800.
            while (i.hasNext()) {
                Point dto = (Point) i.next();
                if (dto.y == 327) l1 = ConversionUtils.toInt(dto.x);
                if (dto.y == 328) l2 = ConversionUtils.toInt(dto.x);
                if (dto.y == 329) l3 = ConversionUtils.toInt(dto.x);
            }
            this.gridSizes = new int[]{l1, l2, l3};
        }

        final ShapeFormulas path = new ShapeFormulas(
            pathTemplates,
            shapeFlags,
        	shapeProperties,
            gridSizes,
            null,
            21600,
            21600,
            -2147483648,
            -2147483648,
            emptyPaths);

        final Renderer pathRenderer = new Renderer(
            36,
            width,
            height,
            form2.stroke.defaultStyle,
            form2.stroke.scale,
            (Color2) form2.mask.color,
        	path
        );

        final int angle = form2.rotation;

        pathRenderer.draw(this.canvas, form2, bbox);
    }

}
