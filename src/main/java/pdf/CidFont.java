package pdf;

import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * A two-byte font resource (/Type0, /Identity-H): the text is written as glyph indexes of the
 * TrueType font (cmap), whose descendant CIDFontType2 maps CIDs to the same glyphs and gives
 * their widths; the font program is embedded unless its licence forbids it.
 */
public final class CidFont extends TimedEffect {
    public final GlyphMap cmap;

    public CidFont(RenderContext context, FontData font, int styleFlags, int typeIndex) {
        super(context, font, styleFlags, typeIndex);
        this.cmap = font.cmap != null ? font.cmap : new GlyphMap(font.symbolic);
    }

    /** The PostScript-style name: the family without spaces, then ",Bold", ",Italic" or ",BoldItalic". */
    public static String baseFontName(FontData font) {
        String base = font.familyName.replace(" ", "");
        switch (font.flags & 3) {
            case 1:
                return base + ",Bold";
            case 2:
                return base + ",Italic";
            case 3:
                return base + ",BoldItalic";
            default:
                return base;
        }
    }

    @Override
    public boolean isActive() {
        return this.fontData.program != null && !this.fontData.restricted;
    }

    @Override
    public void prepare() {
        this.name = baseFontName(this.fontData);
    }

    @Override
    public void render(app.io.ByteStream output) {
        byte[] program = this.fontData.program;
        output.write(program, 0, program.length);
    }

    @Override
    public void accept(PdfObjectWriter writer) {
        if (this.name == null) {
            prepare();
        }
        final FontDescriptor descriptor = new FontDescriptor(this.registry, this);
        final String widths = glyphWidths();
        FontElement descendant = new FontElement(this.registry) {
            @Override
            public void accept(PdfObjectWriter output) {
                output.writeObjectHeader(this);
                output.beginDict();
                output.writeEntry("/Type", "/Font");
                output.writeEntry("/Subtype", "/CIDFontType2");
                output.writeEntry("/BaseFont", "/" + CidFont.this.name);
                output.writeEntry("/CIDSystemInfo", "<< /Registry (Adobe) /Ordering (Identity) /Supplement 0 >>");
                output.writeEntry("/FontDescriptor", descriptor.reference());
                output.writeEntry("/CIDToGIDMap", "/Identity");
                output.writeEntry("/W", widths);
                output.endDict();
                output.writeEndObj();
            }
        };
        writer.writeObjectHeader(this);
        writer.beginDict();
        writer.writeEntry("/Type", "/Font");
        writer.writeEntry("/Subtype", "/Type0");
        writer.writeEntry("/BaseFont", "/" + this.name);
        writer.writeEntry("/Encoding", "/Identity-H");
        writer.writeEntry("/DescendantFonts", "[" + descendant.reference() + "]");
        writer.endDict();
        writer.writeEndObj();
        descendant.accept(writer);
        descriptor.accept(writer);
    }

    /** The /W array: each mapped glyph's advance in 1000ths of the em, "gid [w]". */
    private String glyphWidths() {
        int[] advances = this.fontData.advances;
        TreeMap byGlyph = new TreeMap();
        for (Iterator it = this.cmap.values().iterator(); it.hasNext();) {
            Glyph glyph = (Glyph) it.next();
            if (advances != null && glyph.index < advances.length) {
                byGlyph.put(glyph.index, Math.round(advances[glyph.index] * 1000F / this.fontData.unitsPerEm));
            }
        }
        StringBuilder sb = new StringBuilder("[");
        for (Iterator it = byGlyph.entrySet().iterator(); it.hasNext();) {
            Map.Entry entry = (Map.Entry) it.next();
            sb.append(entry.getKey()).append(" [").append(entry.getValue()).append("] ");
        }
        return sb.append(']').toString();
    }
}
