package pdf;

import common.XmlWriter;
import java.util.Arrays;
import java.util.List;

/**
 * Content types of an XPS package and the Default entries of its [Content_Types].xml.
 * KNOWN_TYPES: index 0, the relationship parts, gets no entry of its own (the "rels" Default is
 * always written); 1 to 7, images and fonts, share one Default per file extension; every other
 * part gets an Override by name.
 */
public final class ContentTypes {
    /**
     * The order matters: index 0 is skipped, and indexes 1 to 7 share one Default per extension.
     */
    public static final List<String> KNOWN_TYPES = Arrays.asList(
            "application/vnd.openxmlformats-package.relationships+xml",
            "image/png",
            "image/jpeg",
            "image/tiff",
            "image/vnd.ms-photo",
            "application/vnd.ms-package.obfuscated-opentype",
            "application/vnd.ms-opentype",
            "application/vnd.ms-package.xps-resourcedictionary+xml");

    /**
     * Holds only constants and a static helper, so it is never instantiated.
     */
    private ContentTypes() {
    }

    /** Writes a Default element; a leading '.' of the extension is dropped. */
    public static void writeDefault(XmlWriter xml, String extension, String contentType) {
        // ".png" and "png" both write Extension="png".
        if (extension.startsWith(".")) {
            extension = extension.substring(1);
        }
        xml.startElement("Default");
        xml.attribute("Extension", extension);
        xml.attribute("ContentType", contentType);
        xml.endElement();
    }
}
