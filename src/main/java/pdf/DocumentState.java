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
     * The XML name a link target is written under (LinkTarget Name and the "#name" of a NavigateUri):
     * the place without a leading '#', every character an XML name does not allow replaced by '_',
     * and '_' put first when it would start with a digit.
     */
    public String linkTargetName(String target) {
        // Only one leading '#' is removed.
        String place = target.startsWith("#") ? target.substring(1) : target;
        StringBuilder name = new StringBuilder(place.length() + 1);
        for (int i = 0; i < place.length(); i++) {
            char c = place.charAt(i);
            // Letters, digits, '_', '.' and '-' are kept as they are, so "#Sheet 1!A1" gives
            // "Sheet_1_A1".
            name.append(Character.isLetterOrDigit(c) || c == '_' || c == '.' || c == '-' ? c : '_');
        }
        // An empty name, or one that starts with a digit, '.' or '-', gets '_' put in front, so
        // "#1A" gives "_1A".
        if (name.length() == 0 || !Character.isLetter(name.charAt(0)) && name.charAt(0) != '_') {
            name.insert(0, '_');
        }
        return name.toString();
    }

    /**
     * The part name of the font: "/Resources/" + a GUID + ".odttf" (obfuscated fonts are named by the
     * GUID their first 32 bytes are XORed with); the same font always gets the same name.
     */
    public String fontPartName(FontData font) {
        // The key joins family and style, so the bold and the regular face of one family get
        // separate parts.
        String key = font.familyName + "|" + font.style;
        String name = (String) this.fontNames.get(key);
        if (name == null) {
            // A name-based (MD5) UUID of the key, so the same key always gives the same GUID and
            // part name.
            String guid = UUID.nameUUIDFromBytes(key.getBytes()).toString().toUpperCase();
            name = "/Resources/" + guid + ".odttf";
            this.fontNames.put(key, name);
        }
        return name;
    }
}
