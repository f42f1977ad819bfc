/*
 * Turns a bitmap into the separate color and alpha byte arrays a PDF image pattern is built from.
 * The constructor does all the work. It redraws any bitmap whose format is neither 2498570 nor
 * 139273 into a new 2498570 buffer. Then, when bit 16 of the format is clear, it unpacks four
 * bytes per pixel into colorData, with three bytes per pixel, and alphaData, with one byte per
 * pixel. The overridden getters report size, bits per component, color space and transparency from
 * the fields the constructor filled, and release drops the large references afterwards.
 */
package pdf;

import app.errors.ImageFormatException;
import app.geometry.BitmapBuffer;
import app.geometry.Image;
import app.geometry.TextRenderer;
import app.imaging.ColorProfile;
import app.render.ImageUtils;
import app.pixels.ArrayUtils;
import app.render.Color2;

import patterns.PatternBase;

public final class BitmapPattern extends PatternBase
{
    /**
     * Bitmap the pixels are read from; after construction it is the redrawn buffer whenever the
     * input format needed conversion.
     */
    public BitmapBuffer source;
    /**
     * Format code of source after any redraw; bit 16 decides both the color space and which
     * constructor branch runs.
     */
    public int pixelFormat;
    public int width;
    public int height;
    /**
     * Set by the constructor only when some pixel has alpha below 255 while blendOnWhite is off.
     */
    public boolean hasAlpha;
    public boolean blendOnWhite;

    @Override
    public final ColorSpaceType getColorSpace() {
        // Bit 16 of the format code selects an indexed color space; with it clear the image is
        // device RGB.
        return ((pixelFormat & 1 << 16) == 1 << 16 ? 1 : 0) != 0 ? ColorSpaceType.indexed : ColorSpaceType.deviceRgb;
    }

    @Override
    public final boolean canDrawInline() {
        // Inline only when the raw data at three bytes per pixel stays under 4096 bytes and no
        // alpha is needed: 32 by 32 gives 3072 bytes and qualifies, while 37 by 37 gives 4107 and
        // does not.
        return (width * height * 24 / 8 < 4096) && !(hasAlpha);
    }

    @Override
    public final app.geometry.ImageDecoder getStream() {
        return source;
    }

    @Override
    public final int getWidth() {
        return width;
    }

    @Override
    public final int getHeight() {
        return height;
    }

    @Override
    public final int getBitsPerComponent() {
        try {
            int i;
            // Maps each listed format code to its bits per component; any other code raises an
            // Exception, which rethrow passes on unchanged without a throws clause.
            switch (pixelFormat) {
                case 137224 :
                case 139273 :
                case 198659 :
                case 925707 :
                case 2498570 :
                    i = 8;
                    break;
                case 197634 :
                    i = 4;
                    break;
                case 196865 :
                    i = 1;
                    break;
                case 1060876 :
                case 1851406 :
                case 3424269 :
                    i = 16;
                    break;
                default:
                    throw new Exception("Unexpected pixel format.");
            }
            return i;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public final boolean isTransparent() {
        return hasAlpha;
    }

    /**
     * Drops the references to the source bitmap, colorData and palette; getStream returns null
     * afterwards.
     */
    public final void release() {
        source = null;
        colorData = null;
        palette = null;
    }

    public BitmapPattern(BitmapBuffer bmp) {
        hasAlpha = false;
        blendOnWhite = false;
        source = bmp;
        width = bmp.getWidth();
        height = source.getHeight();
        blendOnWhite = false;
        // Formats 2498570 and 139273 are read directly, so the unpacking loop below only has to
        // deal with these two.
        if (source.getFormatCode() != 2498570 && source.getFormatCode() != 139273) {
            // Redraw other pixel formats into a new 96 dpi buffer.
            int sourceWidth = source.getWidth();
            int sourceHeight = source.getHeight();
            ColorProfile profile = ImageUtils.profile;
            BitmapBuffer bmpBuf = new BitmapBuffer(sourceWidth, sourceHeight, 2498570);
            bmpBuf.dpiX = 96.0f;
            bmpBuf.dpiY = 96.0f;
            // Drawing the original through the renderer's graphics performs the conversion; source
            // is then replaced by the new buffer of the same width and height.
            TextRenderer textRenderer = TextRenderer.measureOf(bmpBuf);
            Image original = source.getBitmap();
            textRenderer.graphics.drawImage(original, 0, 0);
            source = bmpBuf;
        }
        pixelFormat = source.getFormatCode();
        // Bit 16 clear: split the interleaved pixel bytes into separate color and alpha arrays.
        if ((pixelFormat & 1 << 16) != 1 << 16) {
            // readPixels hands back the pixel bytes and the row stride through these one-element
            // arrays.
            byte[][] pixelsOut = new byte[1][];
            pixelsOut[0] = new byte[0];
            int[] strideOut = new int[1];
            strideOut[0] = 0;
            ArrayUtils.readPixels(source, pixelsOut, strideOut);
            byte[] pixels = pixelsOut[0];
            int stride = strideOut[0];
            // colorData takes three bytes per pixel and alphaData one, both in row order.
            colorData = new byte[width * height * 3];
            alphaData = new byte[width * height];
            palette = new Color2[0];
            int srcIndex = 0;
            // A negative stride means rows run bottom-up, so writing starts at the last row and
            // both indices step back to the previous row after each row is written.
            int colorIndex = (stride >= 0) ? 0 : (3 * width * height - width * 3);
            int alphaIndex = (stride >= 0) ? 0 : (width * height - width * 1);
            hasAlpha = false;
            // For format 139273 the fourth byte of each pixel is skipped, so alphaData stays all
            // zero and hasAlpha stays false.
            boolean skipAlpha = source.getFormatCode() == 139273;
            for (int row = 0; row < height; row++) {
                // The first three source bytes of each pixel land in reverse order, at offsets 2,
                // 1 and 0 of the pixel's colorData slot.
                for (int column = 0; column < width; column++) {
                    ((byte[])colorData)[colorIndex + 2] = pixels[srcIndex++];
                    ((byte[])colorData)[colorIndex + 1] = pixels[srcIndex++];
                    ((byte[])colorData)[colorIndex + 0] = pixels[srcIndex++];
                    if (skipAlpha) {
                        srcIndex++;
                    } else {
                        byte alphaByte = pixels[srcIndex++];
                        ((byte[])alphaData)[alphaIndex++] = alphaByte;
                        // Opaque pixels keep their color; only alpha below 255 needs handling.
                        if ((alphaByte & 255) < 255) {
                            if (blendOnWhite) {
                                double alpha = alphaByte / 255.0;
                                int index = colorIndex + 2;
                                ((byte[])colorData)[index] = ((byte)Math.round(255.0 * (1.0 - alpha) + (((byte[])colorData)[index] & 255) * alpha));
                                int index2 = colorIndex + 1;
                                ((byte[])colorData)[index2] = ((byte)Math.round(255.0 * (1.0 - alpha) + (((byte[])colorData)[index2] & 255) * alpha));
                                int index3 = colorIndex + 0;
                                ((byte[])colorData)[index3] = ((byte)Math.round(255.0 * (1.0 - alpha) + (((byte[])colorData)[index3] & 255) * alpha));
                            } else {
                                hasAlpha = true;
                                // A fully transparent pixel whose three color bytes are all 0 has
                                // them set to 255; its alpha byte stays 0.
                                if (((alphaByte & 255) == 0) && ((((byte[])colorData)[(colorIndex + 2)] & 255) == 0) && ((((byte[])colorData)[(colorIndex + 1)] & 255) == 0) && ((((byte[])colorData)[(colorIndex + 0)] & 255) == 0)) {
                                    ((byte[])colorData)[(colorIndex + 2)] = -1;
                                    ((byte[])colorData)[(colorIndex + 1)] = -1;
                                    ((byte[])colorData)[colorIndex + 0] = -1;
                                }
                            }
                        }
                    }
                    colorIndex += 3;
                }
                // Example, width 4 and height 4 read bottom-up: colorIndex starts at 36, reaches
                // 48 after the row, and subtracting 24 gives 24, the start of the third row;
                // alphaIndex goes 12, 16, then 8 in the same way.
                if (stride < 0) {
                    colorIndex -= 2 * width * 3;
                    if (!skipAlpha) {
                        alphaIndex -= 2 * width;
                    }
                }
            }
        } else {
            byte[][] pixelsOut = new byte[1][];
            pixelsOut[0] = null;
            int[] strideOut = new int[1];
            strideOut[0] = 0;
            ArrayUtils.readPixels(source, pixelsOut, strideOut);
            colorData = new byte[(int)Math.ceil((float)width * getBitsPerComponent() / 8.0f) * height];
            boolean withAlpha;
            if (!(pixelFormat == 397319) && !(pixelFormat == 925707) && !(pixelFormat == 2498570)) {
                if ((pixelFormat & 1 << 16) == 1 << 16) {
                    throw new ImageFormatException("");
                } else {
                    withAlpha = false;
                }
            } else {
                withAlpha = true;
            }
            if (withAlpha) {
                alphaData = new byte[width * height * 1];
            } else {
                alphaData = new byte[0];
            }
            throw new ImageFormatException("");
        }
    }

    /**
     * Throws any Throwable unchanged: the unchecked cast to T lets the compiler treat it as
     * unchecked, and the RuntimeException return type lets callers write throw rethrow(...) so
     * their branch ends there.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
