/*
 * Writes a PDF font descriptor dictionary for a font and, for an active font, the embedded font
 * program it references. The constructor chooses the program writer from the font's priority;
 * accept derives metrics from the font data, closes the dictionary object, then renders and writes
 * the program.
 */
package pdf;

import app.util.StringUtils;

public final class FontDescriptor extends FontElement {
    public BorderInfo fontProgram;
    public TimedEffect font;

    public FontDescriptor(final RenderContext resourceManager, final TimedEffect font) {
        super(resourceManager);
        this.font = font;
        if (font.isActive()) {
            // Priority 2 selects type 2 and priority 0 or 1 selects type 1; any other value
            // throws.
            this.fontProgram = switch (font.priority) {
                default -> {
                    throw new IllegalStateException("Unexpected font type.");
                }
                case 2 -> new BorderInfoType2(resourceManager);
                case 0, 1 -> new BorderInfoType1(resourceManager);
            };
        }
    }

    @Override
    public void accept(final PdfObjectWriter output) {
        output.writeObjectHeader(this);
        output.beginDict();
        output.writeEntry("/Type", "/FontDescriptor");
        String name = this.font.name;
        if (name == null) {
            this.font.prepare();
            name = this.font.name;
        }
        output.writeEntry("/FontName", "/" + name);
        final int weight = this.font.fontData.os2.weightClass & 0xFFFF;
        // This uses integer division: weight 400 gives 6, so StemV is 36, and weight 700 gives
        // 100.
        final int n = weight / 65;
        output.writeIntEntry("/StemV", n * n);
        output.writeIntEntry("/Descent", -this.font.toTextSpace(this.font.fontData.descender));
        output.writeIntEntry("/Ascent", this.font.toTextSpace(this.font.fontData.ascender));
        output.writeIntEntry("/CapHeight", this.font.toTextSpace(this.font.fontData.capHeight));
        final int flags = this.font.fontData.flags;
        // 0x20 is always set; flag bit 1 adds 262144 and bit 2 adds 64, so flags 3 give 262240.
        final int flagBits = 0x20 | ((flags & 0x1) != 0 ? 262144 : 0) | ((flags & 0x2) != 0 ? 64 : 0);
        output.writeIntEntry("/Flags", flagBits);
        output.writeFloatEntry("/ItalicAngle", this.font.fontData.italicAngle);
        final FontData head = this.font.fontData;
        final float l = this.font.toTextSpace(head.xMin);
        final float b = this.font.toTextSpace(head.yMin);
        final float w = this.font.toTextSpace(head.xMax - head.xMin);
        final float h = this.font.toTextSpace(head.yMax - head.yMin);
        // The box is written as [left bottom right top], with right as left plus width and top as
        // bottom plus height.
        final StringBuilder sb = new StringBuilder(64);
        sb.append('[');
        PdfContentWriter2.appendFloat(l, sb);
        sb.append(' ');
        PdfContentWriter2.appendFloat(b, sb);
        sb.append(' ');
        PdfContentWriter2.appendFloat(l + w, sb);
        sb.append(' ');
        PdfContentWriter2.appendFloat(b + h, sb);
        sb.append(']');
        output.writeEntry("/FontBBox", StringUtils.build(sb));
        output.writeIntEntry("/FontWeight", weight);
        if (this.font.isActive()) {
            CffOperators.instance().getClass();
            // Only the reference goes in the dictionary; the program object itself is written
            // after this object ends.
            output.writeEntry(this.fontProgram.fontFileKey(), this.fontProgram.reference());
        }
        output.endDict();
        output.writeEndObj();
        if (this.font.isActive()) {
            // render fills the program's buffer, and the rewind to 0 lets the program writer read
            // it from the start.
            this.font.render(this.fontProgram.data);
            CffOperators.instance().getClass();
            this.fontProgram.data.seek(0L);
            this.fontProgram.accept(output);
        }
    }
}
