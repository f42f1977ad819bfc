package pdf;

/**
 * A one-byte TrueType font resource (/Subtype /TrueType, WinAnsi encoding), used when the font
 * program is not at hand: the text writer marks the characters it shows in used / minChar /
 * maxChar, and the font dictionary gives their widths from FirstChar to LastChar.
 */
public final class SimpleFont extends TimedEffect {
    public final boolean[] used = new boolean[256];
    public char minChar = '\u00ff';
    public char maxChar = '\u0000';

    public SimpleFont(RenderContext context, FontData font, int styleFlags, int typeIndex) {
        super(context, font, styleFlags, typeIndex);
    }

    /** Embedded only when the font file is at hand and its licence allows it. */
    @Override
    public boolean isActive() {
        return this.fontData.program != null && !this.fontData.restricted;
    }

    @Override
    public void prepare() {
        this.name = CidFont.baseFontName(this.fontData);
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
        int first = this.minChar <= this.maxChar ? this.minChar : 32;
        int last = this.minChar <= this.maxChar ? this.maxChar : 32;
        FontDescriptor descriptor = new FontDescriptor(this.registry, this);
        StringBuilder widths = new StringBuilder("[");
        for (int c = first; c <= last; c++) {
            if (c > first) {
                widths.append(' ');
            }
            // the advance at 1000 points, in points: glyph space units
            int width = this.used[c] ? Math.round(this.fontData.charWidth(c, 1000F) * 72F / FontData.dpi) : 0;
            widths.append(width);
        }
        widths.append(']');
        writer.writeObjectHeader(this);
        writer.beginDict();
        writer.writeEntry("/Type", "/Font");
        writer.writeEntry("/Subtype", "/TrueType");
        writer.writeEntry("/BaseFont", "/" + this.name);
        writer.writeIntEntry("/FirstChar", first);
        writer.writeIntEntry("/LastChar", last);
        writer.writeEntry("/Widths", widths.toString());
        if (!this.fontData.symbolic) {
            writer.writeEntry("/Encoding", "/WinAnsiEncoding");
        }
        writer.writeEntry("/FontDescriptor", descriptor.reference());
        writer.endDict();
        writer.writeEndObj();
        descriptor.accept(writer);
    }
}
