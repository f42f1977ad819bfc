/*
 * Draws a preset outline shape for a node. The adjustment entries on the node's pivot supply up to
 * four adjust values. Static vertex, segment, handle and text-rectangle tables plus those values
 * feed a ShapeFormulas set in a 21600 by 21600 coordinate space. A Renderer then draws the set
 * into the node's integer bounds. Canvas state is saved before the drawing and restored after
 * paintAll(), so changes made while drawing stay local to this call.
 */
package app.render;

import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import java.util.ArrayList;
import java.util.Iterator;
import pdf.GuideTriple;

public final class GeometryShape extends ElementRenderer {
    public static final IntPoint[] presetVertices = new IntPoint[]{new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600), new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647), new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483646, 0), new IntPoint(-2147483646, 21600)};
    public static final int[] presetSegments = new int[]{4, 24576, 32784, 1, 43520, 32768, 1, 43520, 32803};
    public static final IntPoint[] guideVertices = new IntPoint[]{new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600), new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
    /**
     * Eight handle definitions referring to guide ids 327 to 334; drawDecorations reads entries
     * only for ids 327 to 330.
     */
    public static final GuideDef[] adjustHandles = new GuideDef[]{new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0), new GuideDef(8192, 329, 0, 0), new GuideDef(8192, 330, 0, 0), new GuideDef(8192, 331, 0, 0), new GuideDef(8192, 332, 0, 0), new GuideDef(8192, 333, 0, 0), new GuideDef(8192, 334, 0, 0)};
    public static final GuideTriple[] textRects = new GuideTriple[]{new GuideTriple(0, 0, 21600, 21600)};
    /**
     * Start value, kept until a non-empty adjustment list replaces it; it matches the per-entry
     * fallbacks below.
     */
    public int[] adjustValues = new int[]{-8280, 24300, -1800, 4050};

    public GeometryShape(AbstractCanvas canvas, float clipX, float clipY, Widget block) {
        super(canvas, clipX, clipY, block);
    }

    @Override
    public final void drawDecorations() {
        int width = (int) this.node.width;
        int height = (int) this.node.height;
        Bounds bounds = new Bounds((int) this.node.posX, (int) this.node.posY, width, height);
        // Paired with the restore() call at the end of the method.
        this.canvas.save();

        // Adjustment entries hold the guide id as key with its value; ids 327 to 330 set the
        // four adjust values, and any other id is ignored.
        ArrayList list = this.node.pivot.items;
        if (list.size() > 0) {
            Iterator i = list.iterator();
            // Any id missing from the list falls back to these literals, not to values stored
            // earlier in adjustValues; if an id repeats, the last entry wins because later matches
            // overwrite.
            int x1 = -8280;
            int x2 = 24300;
            int y1 = -1800;
            int y2 = 4050;

            while(i.hasNext()) {
                IntMapEntry p = (IntMapEntry)i.next();
                if (p.key == 327) {
                    x1 = ConversionUtils.toInt(p.value);
                }

                if (p.key == 328) {
                    x2 = ConversionUtils.toInt(p.value);
                }

                if (p.key == 329) {
                    y1 = ConversionUtils.toInt(p.value);
                }

                if (p.key == 330) {
                    y2 = ConversionUtils.toInt(p.value);
                }
            }

            // Replaced only when entries exist; with an empty list the field keeps whatever it
            // last held.
            this.adjustValues = new int[]{x1, x2, y1, y2};
        }

        // The two 21600 arguments set the coordinate space in which the vertex and text-rectangle
        // tables are given.
        ShapeFormulas gp = new ShapeFormulas(presetVertices, presetSegments, adjustHandles, this.adjustValues, textRects, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, guideVertices);
        // An empty mask is given white, so the Color2 cast below has a color to work with.
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }

        // Width and height were truncated to int above, so any fractional part of the node's size
        // is dropped here.
        Renderer path = new Renderer(44, width, height, this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2)this.node.mask.color, gp);
        int rotat = this.node.rotation;
        path.draw(this.canvas, this.node, bounds);
        this.paintAll();
        this.canvas.restore();
    }
}
