package app.render;

import java.util.Iterator;

/**
 * Writes office:font-face-decls of an OpenDocument spreadsheet: one style:font-face per distinct
 * font name of the workbook's font table, in table order. The names are kept in the style
 * writer's fontFaces, so the styles written later (ContentStyleWriter) name declared faces.
 */
public final class StylesWriter {
    public final OdfNumberStyleWriter styles;

    public StylesWriter(OdfNumberStyleWriter styles) {
        this.styles = styles;
    }

    public final void write(ShapeVisitor xml) {
        // Cleared first, so a repeated write starts fresh and the later style writer sees only
        // these faces.
        this.styles.fontFaces.clear();
        Iterator it = this.styles.document.book.fontTable.iterator();
        while (it.hasNext()) {
            CellName font = (CellName) it.next();
            String name = font.getName();
            // Null and empty names are skipped. The contains check keeps each name once, at its
            // first place in table order.
            if (name != null && name.length() > 0 && !this.styles.fontFaces.contains(name)) {
                this.styles.fontFaces.add(name);
            }
        }
        xml.startElement(null, "office:font-face-decls");
        for (Object face : this.styles.fontFaces) {
            xml.startElement(null, "style:font-face");
            xml.addAttribute("style:name", (String) face);
            // style:name stays unquoted because styles refer to the face by that name. Only the
            // family value is quoted.
            xml.addAttribute("svg:font-family", quoted((String) face));
            xml.endElement();
        }
        xml.endElement();
    }

    /** A family name holding a space is written in single quotes, as ODF font-family values are. */
    private static String quoted(String name) {
        // "Times New Roman" becomes "'Times New Roman'", while "Arial" is returned unchanged.
        return name.indexOf(' ') >= 0 ? "'" + name + "'" : name;
    }
}
