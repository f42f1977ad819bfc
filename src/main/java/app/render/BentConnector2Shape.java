/*
 * Draws a fixed connector shape: three constant points and a segment list go into a ShapeFormulas
 * with no guide records or adjust values, and a Renderer paints it with the node's stroke and fill
 * colour. Unlike the bracket and ribbon shapes, it places its bounds at the origin, uses no canvas
 * save or restore and draws no label text.
 */
package app.render;

import app.geometry.Bounds;
import app.geometry.IntPoint;

public final class BentConnector2Shape extends ElementRenderer {

    public static final IntPoint[] pathPoints;
    public static final int[] pathSegments;
    public static final IntPoint[] pathGuides;

    static {
        // Coordinates lie in 0..21600, the same value passed twice to ShapeFormulas below.
        pathPoints = new IntPoint[]{new IntPoint(0, 0), new IntPoint(21600, 0), new IntPoint(21600, 21600)};
        pathSegments = new int[]{2, 32768};
        pathGuides = new IntPoint[0];
    }

    public BentConnector2Shape(final AbstractCanvas root, final float n, final float n2, final Widget node) {
        super(root, n, n2, node);
    }

    @Override
    public final void drawDecorations() {
        final int n = (int) this.node.width;
        final int n2 = (int) this.node.height;
        final Bounds bounds = new Bounds(0.0f, 0.0f, n, n2);
        final Object adjustList = this.node.pivot.items;
        final ShapeFormulas shapeFormulas = new ShapeFormulas(BentConnector2Shape.pathPoints, BentConnector2Shape.pathSegments, null,
                null, null, 21600, 21600, Integer.MIN_VALUE, Integer.MIN_VALUE, BentConnector2Shape.pathGuides);
        final Renderer shapeRenderer7 = new Renderer(33, n, n2,
                this.node.stroke.defaultStyle, this.node.stroke.scale, (Color2) this.node.mask.color, shapeFormulas);
        final int rotation = this.node.rotation;
        shapeRenderer7.draw(this.canvas, this.node, bounds);
    }
}
