package app.geometry;

/**
 * A rectangle of float coordinates: its left and top edge and its size, as a RectF.
 */
public class Bounds extends RectF {

    public Bounds() {
    }

    public Bounds(float left, float top, float width, float height) {
        super(left, top, width, height);
    }

    /** The rectangle at origin whose size is extent (x the width, y the height). */
    public Bounds(FloatPoint origin, FloatPoint extent) {
        // extent is a size, not a corner: origin (2, 3) with extent (10, 5) spans x from 2 to 12.
        super(origin.xCoord, origin.yCoord, extent.xCoord, extent.yCoord);
    }

    /** The rectangle at origin of the given size. */
    public Bounds(FloatPoint origin, Size size) {
        super(origin.xCoord, origin.yCoord, size.width, size.height);
    }

    /** The rectangle of a shape's bounds. */
    public Bounds(geom.Rect3 rect) {
        super((float) rect.getX(), (float) rect.getY(), (float) rect.getWidth(), (float) rect.getHeight());
    }

    /** The rectangle of a path's bounds (its smallest and largest x and y). */
    public Bounds(app.shapes.Graphics2D rect) {
        // Throws ClassCastException for any Graphics2D that is not a DoubleBounds.
        app.shapes.Graphics2D.DoubleBounds box = (app.shapes.Graphics2D.DoubleBounds) rect;
        // Doubles are narrowed to float, so very large coordinates lose precision.
        this.x = (float) box.minX;
        this.y = (float) box.minY;
        this.width = (float) (box.maxX - box.minX);
        this.height = (float) (box.maxY - box.minY);
    }

    /**
     * Class set-up that Startup runs when it is constructed; Bounds holds no static state, so
     * loading the class is all it does.
     */
    public static void init() {
    }

    /** The rectangle rounded to whole pixels (IntRect.fromFloatRect). */
    public IntRect toRect() {
        return IntRect.fromFloatRect(this);
    }

    public static Bounds create() {
        return new Bounds();
    }

    public static Bounds empty() {
        return new Bounds(0.0f, 0.0f, 0.0f, 0.0f);
    }

    /** The rectangle from its left, top, right and bottom edges. */
    public static Bounds fromEdges(float left, float top, float right, float bottom) {
        // fromEdges(10, 20, 30, 50) gives width 20 and height 30; right below left gives a
        // negative width.
        return new Bounds(left, top, right - left, bottom - top);
    }

    /** Shrinks this rectangle to its overlap with other; with no overlap it becomes empty. */
    public void intersectWith(RectF other) {
        // All four edges are read before any field changes, since right and bottom depend on this
        // rectangle's x and width.
        float left = Math.max(this.x, other.x);
        float top = Math.max(this.y, other.y);
        float right = Math.min(this.x + this.width, other.x + other.width);
        float bottom = Math.min(this.y + this.height, other.y + other.height);
        // Edges that only touch keep a zero-width or zero-height overlap at that position instead
        // of emptying.
        if (right >= left && bottom >= top) {
            this.x = left;
            this.y = top;
            this.width = right - left;
            this.height = bottom - top;
        } else {
            // With no overlap the rectangle collapses to all zero at the origin, not at either
            // rectangle's position.
            this.x = this.y = this.width = this.height = 0.0f;
        }
    }
}
