package geom;

/**
 * An area to clip drawing to, kept as the rectangle it was made from.
 */
public final class ClipRegion implements Cloneable {
    public Rect3 area;

    public ClipRegion(Rect3 area) {
        // Holds the result of copy() rather than the caller's rectangle.
        this.area = area.copy();
    }

    public ClipRegion(ClipRegion other) {
        this(other.area);
    }

    /** The rectangle that holds the area. */
    public Rect3 bounds() {
        // Hands out a copy on every call, not the stored area.
        return area.copy();
    }

    @Override
    public Object clone() {
        return new ClipRegion(this);
    }
}
