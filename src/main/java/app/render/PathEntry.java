package app.render;

import app.brush.PathBuilder;
import app.geometry.Fill;
import pdf.Paint2;

/**
 * One built path of a shape, with its fill and stroke.
 */
public final class PathEntry {
    public PathBuilder path;
    public boolean filled;
    public boolean stroked;
    public Fill fill;
    public Paint2 paint;

    /**
     * Leaves the path, fill and paint null and both flags false.
     */
    public PathEntry() {
    }

    /**
     * filled and stroked stay false with this constructor.
     */
    public PathEntry(PathBuilder path, Fill fill, Paint2 paint) {
        this.path = path;
        this.fill = fill;
        this.paint = paint;
    }
}
