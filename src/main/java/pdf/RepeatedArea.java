package pdf;

import app.geometry.Bounds;

/**
 * The area an element repeated by key covers; count is the number of tiles of it that show.
 */
public final class RepeatedArea {
    public int key;
    public Bounds bounds;
    public int count;
    public boolean rightToLeft;

    public boolean isSameAs(RepeatedArea other) {
        return this.bounds.x == other.bounds.x && this.bounds.y == other.bounds.y
                && this.bounds.width == other.bounds.width && this.bounds.height == other.bounds.height;
    }

    public boolean overlaps(RepeatedArea other) {
        return this.bounds.x < other.bounds.x + other.bounds.width && other.bounds.x < this.bounds.x + this.bounds.width
                && this.bounds.y < other.bounds.y + other.bounds.height && other.bounds.y < this.bounds.y + this.bounds.height;
    }
}
