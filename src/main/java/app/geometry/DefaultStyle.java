package app.geometry;

import geom.ClipRegion;
import geom.Shapes;
import app.graphics.Rectangle;
import region.RegionBase;

/**
 * A clip region wrapper; DEFAULT covers a very large square.
 */
public final class DefaultStyle extends RegionBase {
    public static final DefaultStyle DEFAULT;

    static {
        DEFAULT = new DefaultStyle(0);
    }

    public DefaultStyle() {
        // Each new instance gets its own clone of DEFAULT's region, so changing it does not change
        // the shared default.
        super((ClipRegion)((ClipRegion)DEFAULT.clip).clone());
    }

    // A very large rectangle that stands in for an unbounded region; the argument is not used.
    public DefaultStyle(int marker) {
        // The square starts at -4194304 on both axes with side 8388608, so it is centered on the
        // origin.
        super(new ClipRegion(new Rectangle(-4194304, -4194304, 8388608, 8388608)));
    }

    public DefaultStyle(IntRect rect) {
        super(new ClipRegion(new Rectangle(rect.left, rect.top, rect.width, rect.height)));
    }

    public DefaultStyle(Bounds bounds) {
        super(new ClipRegion(new Shapes.ClipRect(bounds.x, bounds.y, bounds.width, bounds.height)));
    }

    public DefaultStyle(ClipRegion clip) {
        super(clip);
    }

    public Object clone() {
        return new DefaultStyle((ClipRegion)((ClipRegion)this.clip).clone());
    }

    /** The clip area's outline (its bounding rectangle) as path data, moved by the matrix when one is given. */
    public app.brush.PathData toPathData(app.brush.AffineMatrix transform) {
        geom.Rect3 area = ((ClipRegion) this.clip).bounds();
        app.brush.PathBuilder path = new app.brush.PathBuilder();
        path.addRect((float) area.getX(), (float) area.getY(), (float) area.getWidth(), (float) area.getHeight());
        return path.toPathData(transform);
    }
}
