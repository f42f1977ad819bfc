/*
 * Supplies a shape path and a text box for a block. createBounds builds the path from a fixed
 * ShapeFormula and caches it. renderBlock places text in the bottom-right part of the block's
 * bounds.
 */
package app.render;

import app.brush.PathBuilder;
import app.common.Listener;
import app.geometry.Bounds;

public final class InsetPathLayoutStep extends BaseShape {

    public PathBuilder cachedShape = null;

    public InsetPathLayoutStep(AbstractCanvas canvas, float x, float y, Widget model) {
        super(canvas, x, y, model);
    }

    @Override
    public final PathBuilder createBounds(Bounds area) {
        // The path is built only on the first call, for that call's area; later calls return the
        // cached path whatever area they pass.
        if (cachedShape == null) {
            cachedShape = new PathBuilder();
            ShapeFormula formula = new ShapeFormula(
                    new Stamp[]{},
                    new Segment[]{
                            new Segment((byte) 0x0, -27273042329601L, 1L, 2L),
                            new Segment((byte) 0x0, -27273042329601L, 1L, 4L)
                    },
                    new Marker[]{
                            new Marker(
                                    new byte[]{1, 2, 2, 3, 0},
                                    new long[]{-27273042329610L, -27273042329609L, -27273042329610L,
                                            -27273042329611L, -27273042329608L, -27273042329611L,
                                            -27273042329602L, -27273042329603L, -27273042329612L,
                                            -27273042329613L}, 0L, 0L)
                    },
                    new Listener(), new Listener());
            formula.load(0);
            PathBuilder[] paths = formula.buildPaths(area.x, area.y, area.width, area.height);
            // If buildPaths returns no path, the empty PathBuilder created above stays cached.
            if (paths.length > 0) {
                cachedShape = paths[0];
            }
        }
        return cachedShape;
    }

    @Override
    public final void renderBlock() {
        // The text box sides are the block's sides divided by sqrt(2), anchored at the
        // bottom-right corner. A 100 x 100 block at (0, 0) gives a box of about 70.71 x 70.71 at
        // (29.29, 29.29).
        float width = (float) (block.getBounds().width / Math.sqrt(2.0));
        float height = (float) (block.getBounds().height / Math.sqrt(2.0));
        Bounds bounds = new Bounds();
        Bounds outer = block.getBounds();
        bounds.x = outer.x + outer.width - width;
        Bounds current = block.getBounds();
        bounds.y = current.y + current.height - height;
        bounds.width = width;
        bounds.height = height;
        drawText(bounds);
    }

}
