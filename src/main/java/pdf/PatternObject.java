package pdf;

import app.render.Color2;
import patterns.PatternBase;

/**
 * An image XObject: the samples of a pattern image as its stream, an indexed colour space built
 * from its palette, and its alpha as a soft-mask image object written right after it. draw puts a
 * small opaque image inline into a content stream instead.
 */
public final class PatternObject extends ReservedObject {
    public final PatternBase image;
    /** True for the soft mask, whose samples are the image's alpha bytes. */
    private final boolean alphaOnly;
    private PatternObject mask;

    public PatternObject(RenderContext context, PatternBase image) {
        this(context, image, false);
    }

    private PatternObject(RenderContext context, PatternBase image, boolean alphaOnly) {
        super(context);
        this.image = image;
        this.alphaOnly = alphaOnly;
        // The image and its soft mask share one PatternBase: the mask's stream holds alphaData,
        // and the image's stream holds colorData.
        byte[] samples = (byte[]) (alphaOnly ? image.alphaData : image.colorData);
        this.data.write(samples, 0, samples.length);
        // Only the colour object builds a mask, so a mask never gets a mask of its own.
        if (!alphaOnly && image.isTransparent() && image.alphaData != null) {
            this.mask = new PatternObject(context, image, true);
        }
    }

    @Override
    public void writeExtras(PdfObjectWriter writer) {
        writer.writeEntry("/Type", "/XObject");
        writer.writeEntry("/Subtype", "/Image");
        writer.writeIntEntry("/Width", this.image.getWidth());
        writer.writeIntEntry("/Height", this.image.getHeight());
        // A soft mask is a single 8-bit grey channel, so the image's palette, colour space and bit
        // depth do not apply to it.
        if (this.alphaOnly) {
            writer.writeEntry("/ColorSpace", "/DeviceGray");
            writer.writeIntEntry("/BitsPerComponent", 8);
            return;
        }
        if (this.image.getColorSpace() == ColorSpaceType.indexed) {
            // [/Indexed /DeviceRGB hival <rrggbb...>]
            Color2[] palette = (Color2[]) this.image.palette;
            // hival is the last palette index, so a 4-colour palette gives 3. Each colour then
            // adds six hex digits of RGB with alpha dropped, e.g. argb 0x80FF8000 gives FF8000.
            StringBuilder table = new StringBuilder("[/Indexed /DeviceRGB ").append(palette.length - 1).append(" <");
            for (Color2 color : palette) {
                table.append(String.format("%06X", color.argb & 0xFFFFFF));
            }
            writer.writeEntry("/ColorSpace", table.append(">]").toString());
        } else {
            writer.writeEntry("/ColorSpace", "/" + this.image.getColorSpace().colorSpaceName);
        }
        writer.writeIntEntry("/BitsPerComponent", this.image.getBitsPerComponent());
        if (this.mask != null) {
            writer.writeEntry("/SMask", this.mask.reference());
        }
    }

    @Override
    public void accept(PdfObjectWriter writer) {
        // The mask is written right after the image whose /SMask refers to it.
        super.accept(writer);
        if (this.mask != null) {
            this.mask.accept(writer);
        }
    }

    /** Draws the image inline (BI ... ID samples EI) into the unit square of the current matrix. */
    public static void draw(ContentStream stream, PatternBase image) {
        stream.appendText("BI /W " + image.getWidth() + " /H " + image.getHeight() + " /CS /"
                + image.getColorSpace().abbreviation + " /BPC " + image.getBitsPerComponent() + " ID");
        // The sample bytes go into the content stream raw and unfiltered between ID and EI.
        byte[] samples = (byte[]) image.colorData;
        for (byte sample : samples) {
            stream.writer.writeByte(sample);
        }
        // The newline keeps the last sample byte apart from the EI operator.
        stream.appendText("\nEI");
    }
}
