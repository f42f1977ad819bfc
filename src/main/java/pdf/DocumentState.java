package pdf;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.UUID;

/**
 * What an XPS document collects while its pages are written: the package, the page part being
 * written, the fonts and images by part name (written as parts at the end), the document dates
 * and a buffer for the text of one Glyphs element.
 */
public final class DocumentState {
    public final DocumentWriter xpsPackage;
    /** FontResource by font part name, in order of first use. */
    public final LinkedHashMap fonts = new LinkedHashMap();
    /** ResourceEntry by image part name. */
    public final LinkedHashMap images = new LinkedHashMap();
    public final StringBuilder glyphText = new StringBuilder();
    public final DocumentDates dates = new DocumentDates();
    public Part pagePart;
    /** Font part names by font (family and style). */
    private final HashMap fontNames = new HashMap();

    public DocumentState(DocumentWriter xpsPackage) {
        this.xpsPackage = xpsPackage;
    }

    /**
     * The part name of the font: "/Resources/" + a GUID + ".odttf" (obfuscated fonts are named by the
     * GUID their first 32 bytes are XORed with); the same font always gets the same name.
     */
    public String fontPartName(FontData font) {
        String key = font.familyName + "|" + font.style;
        String name = (String) this.fontNames.get(key);
        if (name == null) {
            String guid = UUID.nameUUIDFromBytes(key.getBytes()).toString().toUpperCase();
            name = "/Resources/" + guid + ".odttf";
            this.fontNames.put(key, name);
        }
        return name;
    }
}
