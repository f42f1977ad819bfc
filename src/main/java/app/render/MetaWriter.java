package app.render;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * Writes the office:meta element of an OpenDocument spreadsheet from the document's built-in
 * properties (generator, title, subject, comments, keywords, authors, dates, revision).
 */
public final class MetaWriter {
    /** ODF element, document property: text properties written when they hold a value. */
    public static final String[][] TEXT_PROPERTIES = {
        {"meta:generator", "NameOfApplication"},
        {"dc:title", "Title"},
        {"dc:subject", "Subject"},
        {"dc:description", "Comments"},
        {"meta:initial-creator", "Author"},
        {"dc:creator", "LastAuthor"},
        {"dc:language", "Language"},
    };

    public final OdfNumberStyleWriter styles;

    public MetaWriter(OdfNumberStyleWriter styles) {
        this.styles = styles;
    }

    public final void write(ShapeVisitor xml) {
        TableStore properties = this.styles.document.getBuiltinProperties();
        xml.startElement(null, "office:meta");
        for (String[] entry : TEXT_PROPERTIES) {
            writeText(xml, entry[0], properties.findProperty(entry[1]));
        }
        CellValue2 keywords = properties.findProperty("Keywords");
        if (keywords != null && keywords.value != null) {
            // One meta:keyword element for each keyword of the comma or semicolon separated list.
            for (String keyword : keywords.toString().split("[,;]")) {
                if (keyword.trim().length() > 0) {
                    xml.writeElementString("meta:keyword", keyword.trim());
                }
            }
        }
        writeDate(xml, "meta:creation-date", properties.findProperty("CreateTime"));
        writeDate(xml, "dc:date", properties.findProperty("LastSavedTime"));
        writeDate(xml, "meta:print-date", properties.findProperty("LastPrinted"));
        String revision = properties.getRevision();
        if (!"0".equals(revision)) {
            xml.writeElementString("meta:editing-cycles", revision);
        }
        xml.endElement();
    }

    private static void writeText(ShapeVisitor xml, String element, CellValue2 property) {
        if (property != null && property.value != null) {
            String text = property.toString();
            if (text.length() > 0) {
                xml.writeElementString(element, text);
            }
        }
    }

    /** A date property as an ODF dateTime (yyyy-MM-ddTHH:mm:ss, UTC). */
    private static void writeDate(ShapeVisitor xml, String element, CellValue2 property) {
        if (property != null && property.value instanceof ControlPoint) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            xml.writeElementString(element, format.format(((ControlPoint) property.value).toDate()));
        }
    }
}
