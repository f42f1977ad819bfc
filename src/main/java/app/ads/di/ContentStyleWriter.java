package app.ads.di;

import app.render.CellName;
import app.render.OdfNumberStyleWriter;
import app.render.ShapeVisitor;
import java.util.Locale;

/**
 * Writes office:styles of an OpenDocument spreadsheet: the default table-cell style and the
 * "Default" cell style, both in the workbook's default font (name, size, bold, italic,
 * underline), the font faces StylesWriter declared.
 */
public final class ContentStyleWriter {
    public final OdfNumberStyleWriter styles;

    public ContentStyleWriter(OdfNumberStyleWriter styles) {
        this.styles = styles;
    }

    /**
     * Each startElement is closed by the endElement that follows it, innermost first, so
     * office:styles closes last.
     */
    public final void write(ShapeVisitor xml) {
        CellName font = this.styles.document.book.getDefaultFont();
        xml.startElement(null, "office:styles");
        xml.startElement(null, "style:default-style");
        xml.addAttribute("style:family", "table-cell");
        // Both styles carry the same font properties.
        writeTextProperties(xml, font);
        xml.endElement();
        xml.startElement(null, "style:style");
        xml.addAttribute("style:name", "Default");
        xml.addAttribute("style:family", "table-cell");
        writeTextProperties(xml, font);
        xml.endElement();
        xml.endElement();
    }

    private static void writeTextProperties(ShapeVisitor xml, CellName font) {
        // With no default font, both style elements are written without text properties.
        if (font == null) {
            return;
        }
        xml.startElement(null, "style:text-properties");
        // A font without a name leaves out style:font-name, and the size is still written.
        if (font.getName() != null) {
            xml.addAttribute("style:font-name", font.getName());
        }
        // Locale.US keeps the format the same whatever the device locale.
        xml.addAttribute("fo:font-size", String.format(Locale.US, "%spt", trim(font.getPointSize())));
        if (font.isBold()) {
            xml.addAttribute("fo:font-weight", "bold");
        }
        if (font.isItalic()) {
            xml.addAttribute("fo:font-style", "italic");
        }
        // An underline always comes out solid, with automatic width and the font's color.
        if (font.isUnderline()) {
            xml.addAttribute("style:text-underline-style", "solid");
            xml.addAttribute("style:text-underline-width", "auto");
            xml.addAttribute("style:text-underline-color", "font-color");
        }
        xml.endElement();
    }

    private static String trim(double points) {
        // Whole sizes drop the fraction, so 11.0 gives 11pt and 10.5 stays 10.5pt.
        return points == Math.rint(points) ? String.valueOf((long) points) : String.valueOf(points);
    }
}
