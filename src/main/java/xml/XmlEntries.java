package xml;

import app.render.XmlReader;
import archive.ValueBox;
import zip.stream.ZipFile2;

/** Opens an XML entry of a zip package for pull reading. */
public final class XmlEntries {
    /** A reader over the named entry, or null when the package has no such entry. */
    public static XmlReader open(ZipFile2 zip, String name) {
        // A null package reads as a missing entry, not an error.
        if (zip == null) return null;
        byte[] data = ValueBox.readBytes(zip, name);
        // Null bytes mean the entry is absent.
        return data == null ? null : new XmlReader(data);
    }
}
