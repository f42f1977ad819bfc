package printing;

import app.geometry.Size;
import common.XmlWriter;

/**
 * Writes an XPS print ticket (psf:PrintTicket) that asks for the page size, in microns; the job
 * ticket (pageLevel false) carries the first page's size as the job's media size.
 */
public final class PrintTicketWriter {
    /** Microns per point (25400 / 72). */
    public static final float MICRONS_PER_POINT = 25400.0F / 72.0F;

    private PrintTicketWriter() {
    }

    public static void write(XmlWriter xml, Size pageSize, boolean pageLevel) {
        xml.startDocument("psf:PrintTicket");
        xml.attribute("xmlns:psf", "http://schemas.microsoft.com/windows/2003/08/printing/printschemaframework");
        xml.attribute("xmlns:psk", "http://schemas.microsoft.com/windows/2003/08/printing/printschemakeywords");
        xml.attribute("xmlns:xsi", "http://www.w3.org/2001/XMLSchema-instance");
        xml.attribute("xmlns:xsd", "http://www.w3.org/2001/XMLSchema");
        xml.attribute("version", "1");
        xml.startElement("psf:Feature");
        // Page tickets use PageMediaSize and job tickets use JobMediaSize, with the same
        // properties.
        xml.attribute("name", pageLevel ? "psk:PageMediaSize" : "psk:JobMediaSize");
        xml.startElement("psf:Option");
        xml.startElement("psf:ScoredProperty");
        xml.attribute("name", "psk:MediaSizeWidth");
        // Points become rounded microns, so a 612-point width gives 215900. A null size writes 0.
        writeValue(xml, pageSize == null ? 0 : Math.round(pageSize.width * MICRONS_PER_POINT));
        xml.endElement();
        xml.startElement("psf:ScoredProperty");
        xml.attribute("name", "psk:MediaSizeHeight");
        writeValue(xml, pageSize == null ? 0 : Math.round(pageSize.height * MICRONS_PER_POINT));
        xml.endElement();
        // This closes Option, then Feature, and close() ends the document.
        xml.endElement();
        xml.endElement();
        xml.close();
    }

    private static void writeValue(XmlWriter xml, int microns) {
        xml.startElement("psf:Value");
        xml.attribute("xsi:type", "xsd:integer");
        // This is written as raw text, and only digits and a minus sign can occur.
        xml.output.writeText(Integer.toString(microns));
        xml.endElement();
    }
}
