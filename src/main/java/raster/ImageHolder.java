package raster;

/** Holds a decoded image (an app.geometry.BitmapBuffer) that an ImageEncoder is made from. */
public final class ImageHolder {
    /**
     * Public, mutable and untyped, so users cast it to the decoded image type.
     */
    public Object image;

    public ImageHolder(Object image) {
        this.image = image;
    }
}
