/*
 * A fill whose brush is built from a path, and whose path is exposed as an outline that can be
 * requested with an optional transform. duplicate produces a copy with its own brush and a cloned
 * path, and release only runs reset.
 */
package pdf;

import app.brush.ColorBrush;
import app.brush.PathBuilder;
import app.geometry.Fill;
import app.graphics.Paint2;

public final class ShapeCopy extends Fill implements ShapeSource {
    public PathBuilder path;

    @Override
    public void reset() {
        // only checks that the brush is set
        this.brush.getClass();
    }
    
    public ColorBrush brush;
    public int index;
    /** The gradient's outline: a copy of its path, transformed when a matrix is given. */
    public final app.outline.OutlineSource shape = new app.outline.OutlineSource() {
        @Override
        public PathBuilder createPath(app.brush.AffineMatrix transform) {
            // The method works on a clone, so transforming the outline leaves the stored path
            // unchanged.
            PathBuilder outline = (PathBuilder) ShapeCopy.this.path.clone();
            if (transform != null) {
                outline.transform(transform);
            }
            return outline;
        }
    };

    public ShapeCopy() {
        super();
    }

    public ShapeCopy(final PathBuilder path, final int index) {
        super();
        this.path = path;
        this.brush = new ColorBrush(path);
        this.index = index;
    }

    @Override
    public Object duplicate() {
        // The no-argument constructor is used and the fields are set directly, so the brush is
        // copied rather than rebuilt from the cloned path.
        final ShapeCopy clone = new ShapeCopy();
        clone.brush = this.brush.copy();
        clone.path = (PathBuilder) this.path.clone();
        clone.index = this.index;
        return clone;
    }

    @Override
    public Paint2 createPaint() {
        return this.brush.createPaint();
    }

    @Override
    public Fill getBrush() {
        return this.brush;
    }

    @Override
    public void release() {
        this.reset();
    }
}
