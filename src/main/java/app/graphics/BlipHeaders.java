package app.graphics;

/**
 * Reads the header of a texture blip (the one BorderPainter.createHeader builds for a preset texture):
 * its first byte is the preset texture index, 0..23; any other picture is a custom one (24).
 */
public final class BlipHeaders {
    /** The fill type of a picture that is not one of the 24 preset textures. */
    public static final int CUSTOM = 24;

    private BlipHeaders() {
    }

    /** The preset texture index held in header, or 24 (custom picture) when it holds none. */
    public static int readType(byte[] header) {
        // A null or empty header counts as a custom picture.
        if (header == null || header.length == 0) {
            return CUSTOM;
        }
        // Read as unsigned, so bytes 0x80 and above count as custom, not as negative indexes.
        int type = header[0] & 0xff;
        return type < CUSTOM ? type : CUSTOM;
    }
}
