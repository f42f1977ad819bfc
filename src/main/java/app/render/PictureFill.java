package app.render;

/**
 * A picture fill: the image bytes, crop margins in percent of each side, and whether the picture
 * is stretched over the whole area instead.
 */
public final class PictureFill {
    public double left;
    public double top;
    public double right;
    public double bottom;
    public byte[] bytes;
    public boolean stretched = false;
}
