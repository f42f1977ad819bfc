package app.render;

/**
 * How a picture fill is tiled: the offset and scale of each tile, its flip mode and alignment.
 */
public final class TileSettings {
    public double offsetX;
    public double offsetY;
    public double scaleX;
    public double scaleY;
    /**
     * flip and alignment are stored codes; nothing here checks their range.
     */
    public int flip;
    public int alignment;
}
