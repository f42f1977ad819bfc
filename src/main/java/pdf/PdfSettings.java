package pdf;

import java.util.HashMap;

/**
 * The settings of a PDF being written: its colour mode, document information, encryption, file
 * id and version.
 */
public final class PdfSettings {
    /** The stream filter by compression setting: 0 none, 3 (the default) flate, filter 4. */
    public static final HashMap filterTypes = new HashMap();

    static {
        filterTypes.put(0, 0);
        // Settings absent from the map have no entry, so get returns null for them.
        filterTypes.put(3, 4);
    }

    /** 0 colour, 1 while a pattern's content is written. */
    public int colorMode;
    public Object info;
    public PdfEncryption encryption;
    public byte[] fileId;
    public int version;
}
