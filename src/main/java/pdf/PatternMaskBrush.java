/*
 * Builds an 8-by-8, one-bit indexed image for a solid paint's pattern: eight mask bytes are copied
 * from a shared table, and each bit picks one of the brush's two colors. When either color is
 * translucent, a per-pixel alpha array is filled from those picks and inline drawing is refused;
 * otherwise alpha stays empty.
 */
package pdf;

import app.render.Color2;
import app.geometry.ImageDecoder;
import ads.internal.ResourceLoader;
import patterns.PatternBase;

public final class PatternMaskBrush extends PatternBase {
    /**
     * Holds eight bytes per pattern and is read once, when the class initializes.
     */
    public static final byte[] patternMasks = ResourceLoader.readResource("Aspose.Cells.PatternMasks.dat");
    public final SolidPaint source;

    public PatternMaskBrush(SolidPaint paint) {
        this.source = paint;
        this.colorData = new byte[8];
        // Pattern n occupies bytes n*8 through n*8+7; an index past the table's end makes
        // arraycopy throw.
        System.arraycopy(patternMasks, paint.brush.patternIndex * 8, this.colorData, 0, 8);
        this.palette = new Color2[]{paint.brush.foreground, paint.brush.background};
        if(this.isTransparent()) {
            this.alphaData = new byte[64];

            for(int row = 0; row < 8; ++row) {
                for(int column = 0; column < 8; ++column) {
                    // Shift binds tighter than &, so this tests bit 7-column, leftmost pixel
                    // first: for row byte 0x80, column 0 tests 128 and picks palette[1], the
                    // background, while column 1 tests 64 and picks the foreground.
                    boolean bitSet = ((((byte[])this.colorData)[row] & 255) & 128 >> column) > 0;
                    ((byte[])this.alphaData)[row * 8 + column] = ((Color2[])this.palette)[bitSet?1:0].getAlpha();
                }
            }
        } else {
            this.alphaData = new byte[0];
        }

    }

    @Override
    public final boolean isTransparent() {
        // Alpha is masked to 0..255 before comparing, so any alpha below fully opaque on either
        // color counts.
        return (this.source.brush.foreground.getAlpha() & 255) < 255 || (this.source.brush.background.getAlpha() & 255) < 255;
    }

    @Override
    public final ImageDecoder getStream() {
        return null;
    }

    @Override
    public final int getWidth() {
        return 8;
    }

    @Override
    public final int getHeight() {
        return 8;
    }

    @Override
    public final int getBitsPerComponent() {
        return 1;
    }

    @Override
    public final ColorSpaceType getColorSpace() {
        return ColorSpaceType.indexed;
    }

    @Override
    public final boolean canDrawInline() {
        return !this.isTransparent();
    }
}
