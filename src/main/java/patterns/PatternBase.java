package patterns;

import app.geometry.ImageDecoder;
import pdf.ColorSpaceType;

/**
 * An image a PDF page draws: samples in colorData (indices into palette for indexed images),
 * a soft mask in alphaData. Small images without a mask may be drawn inline.
 */
public abstract class PatternBase {
    /**
     * These are untyped so each subclass picks its storage. BitmapPattern uses byte arrays for
     * colorData and alphaData, and a Color2 array for palette.
     */
    public Object colorData;
    public Object alphaData;
    public Object palette;

    public abstract ImageDecoder getStream();

    public abstract int getWidth();

    public abstract int getHeight();

    public abstract int getBitsPerComponent();

    public abstract ColorSpaceType getColorSpace();

    public abstract boolean canDrawInline();

    public abstract boolean isTransparent();
}
