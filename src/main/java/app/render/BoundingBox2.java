package app.render;

/**
 * Edge coordinates with raw bytes and a dirty mark.
 */
public final class BoundingBox2 {
    public double left;
    public double top;
    public double right;
    public double bottom;
    public byte[] bytes;
    public boolean dirty = false;
}
