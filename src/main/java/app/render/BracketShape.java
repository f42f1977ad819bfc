/*
 * Draws a bracket shape whose path, guide records and anchors are constant tables, while four
 * adjust values can come from the node's pivot items. drawDecorations builds bounds from the
 * node's position and size, merges any pivot overrides into adjustValues, hands everything to
 * ShapeFormulas and a Renderer, then paints the label through paintAll, all between canvas save
 * and restore.
 */
package app.render;

import java.util.ArrayList;
import java.util.Iterator;
import app.convert.ConversionUtils;
import app.geometry.Bounds;
import app.geometry.IntPoint;
import pdf.GuideTriple;

public final class BracketShape extends ElementRenderer {
    public static final IntPoint[] pathPoints;
    public static final int[] pathTypes;
    public static final IntPoint[] pathAnchors;
    /**
     * Each record pairs 8192 with one code from 327 to 334 and two zeros; drawDecorations reads
     * codes 327 to 330 from pivot items as the four adjust slots.
     */
    public static final GuideDef[] pathRecords;
    public static final GuideTriple[] adjustDefaults;
    /**
     * Holds the adjust values last used; drawDecorations replaces it only when the node has pivot
     * items, so without items the constructor's defaults stay.
     */
    public int[] adjustValues;

    static {
        pathPoints = new IntPoint[]{new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600),
                new IntPoint(0, 21600), new IntPoint(0, 0), new IntPoint(Integer.MIN_VALUE, -2147483647),
                new IntPoint(-2147483646, -2147483645), new IntPoint(-2147483646, 0), new IntPoint(-2147483646, 21600)};
        pathTypes = new int[]{4, 24576, 32768, 1, 43520, 32768, 1, 43520, 32803};
        pathAnchors = new IntPoint[]{new IntPoint(10800, 0), new IntPoint(0, 10800), new IntPoint(10800, 21600),
                new IntPoint(21600, 10800), new IntPoint(Integer.MIN_VALUE, -2147483647)};
        pathRecords = new GuideDef[]{new GuideDef(8192, 327, 0, 0), new GuideDef(8192, 328, 0, 0),
                new GuideDef(8192, 329, 0, 0), new GuideDef(8192, 330, 0, 0), new GuideDef(8192, 331, 0, 0),
                new GuideDef(8192, 332, 0, 0), new GuideDef(8192, 333, 0, 0), new GuideDef(8192, 334, 0, 0)};
        adjustDefaults = new GuideTriple[]{new GuideTriple(0, 0, 21600, 21600)};
    }

    public BracketShape(final AbstractCanvas root, final float n, final float n2, final Widget node) {
        super(root, n, n2, node);
        this.adjustValues = new int[]{-8280, 24300, -1800, 4050};
    }

    @Override
    public final void drawDecorations() {
        final int n = (int) this.node.posX;
        final int n2 = (int) this.node.posY;
        final int n3 = (int) this.node.width;
        final int n4 = (int) this.node.height;
        final Bounds bounds = new Bounds(n, n2, n3, n4);
        this.canvas.save();
        final ArrayList adjustList = this.node.pivot.items;
        if (adjustList.size() > 0) {
            final Iterator iterator = adjustList.iterator();
            // Each slot restarts at its default on every call, so a code missing from the items
            // falls back to the default rather than to the previous value.
            int n5 = -8280;
            int n6 = 24300;
            int n7 = -1800;
            int n8 = 4050;
            // Items are matched by y code: 327 to 330 fill slots 0 to 3 from x; a later item with
            // the same code overwrites an earlier one and other codes are ignored.
            while (iterator.hasNext()) {
                final Point coord = (Point) iterator.next();
                if (coord.y == 327) {
                    n5 = ConversionUtils.toInt(coord.x);
                }
                if (coord.y == 328) {
                    n6 = ConversionUtils.toInt(coord.x);
                }
                if (coord.y == 329) {
                    n7 = ConversionUtils.toInt(coord.x);
                }
                if (coord.y == 330) {
                    n8 = ConversionUtils.toInt(coord.x);
                }
            }
            this.adjustValues = new int[]{n5, n6, n7, n8};
        }
        final ShapeFormulas shapeFormulas = new ShapeFormulas(BracketShape.pathPoints, BracketShape.pathTypes,
                BracketShape.pathRecords, this.adjustValues, BracketShape.adjustDefaults, 21600, 21600,
                Integer.MIN_VALUE, Integer.MIN_VALUE, BracketShape.pathAnchors);
        // An empty fill is replaced with white on the node itself, so the change persists for
        // later draws.
        if (this.node.mask.isEmpty()) {
            this.node.mask.color = Color2.white();
        }
        final Renderer shapeRenderer7 = new Renderer(50, n3, n4, this.node.stroke.defaultStyle,
                this.node.stroke.scale, (Color2) this.node.mask.color, shapeFormulas);
        final int rotation = this.node.rotation;
        shapeRenderer7.draw(this.canvas, this.node, bounds);
        // The label is drawn after the shape and before restore, so it shares the saved canvas
        // state.
        this.paintAll();
        this.canvas.restore();
    }
}
