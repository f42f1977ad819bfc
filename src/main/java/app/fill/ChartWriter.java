package app.fill;

import app.render.Color2;
import app.render.SheetShape;
import app.render.TableExporter;

/**
 * Writes a shape's fill into its drawing property table (the OfficeArt OPT entries): the fill type
 * (0x0180), the fill colour (0x0181), and for pattern fills the 8x8 pattern bitmap.
 */
public final class ChartWriter {
    public final SheetShape shape;
    public final TableExporter options;
    public final Object colorScheme;

    public ChartWriter(SheetShape shape, TableExporter options, Object colorScheme) {
        this.shape = shape;
        this.options = options;
        this.colorScheme = colorScheme;
    }

    /** fillType: 0 solid, 1 pattern, 2 texture, 3 picture, 4 gradient. */
    public final void setFillType(int type) {
        // 384 is 0x0180, the fillType property.
        this.options.putEntry(384, 0, type);
    }

    /** fillColor (the pattern's foreground colour for pattern fills). */
    public final void setColor(Color2 color) {
        // 385 is 0x0181, the fillColor property.
        this.options.putEntry(385, 1, color);
    }

    /** The pattern rows (8 rows of 8 pixels, high bit on the left; set bits take the foreground), by pattern number. */
    private static final int[][] PATTERNS = {
            null, // 0 none
            null, // 1 solid
            {0xAA, 0x55, 0xAA, 0x55, 0xAA, 0x55, 0xAA, 0x55}, // 2 mediumGray (50%)
            {0xEE, 0xBB, 0xEE, 0xBB, 0xEE, 0xBB, 0xEE, 0xBB}, // 3 darkGray (75%)
            {0x88, 0x22, 0x88, 0x22, 0x88, 0x22, 0x88, 0x22}, // 4 lightGray (25%)
            {0xFF, 0xFF, 0x00, 0x00, 0xFF, 0xFF, 0x00, 0x00}, // 5 darkHorizontal
            {0xCC, 0xCC, 0xCC, 0xCC, 0xCC, 0xCC, 0xCC, 0xCC}, // 6 darkVertical
            {0xCC, 0x66, 0x33, 0x99, 0xCC, 0x66, 0x33, 0x99}, // 7 darkDown
            {0x33, 0x66, 0xCC, 0x99, 0x33, 0x66, 0xCC, 0x99}, // 8 darkUp
            {0xCC, 0xCC, 0x33, 0x33, 0xCC, 0xCC, 0x33, 0x33}, // 9 darkGrid
            {0xFF, 0xCC, 0xFF, 0x33, 0xFF, 0xCC, 0xFF, 0x33}, // 10 darkTrellis
            {0xFF, 0x00, 0x00, 0x00, 0xFF, 0x00, 0x00, 0x00}, // 11 lightHorizontal
            {0x88, 0x88, 0x88, 0x88, 0x88, 0x88, 0x88, 0x88}, // 12 lightVertical
            {0x88, 0x44, 0x22, 0x11, 0x88, 0x44, 0x22, 0x11}, // 13 lightDown
            {0x11, 0x22, 0x44, 0x88, 0x11, 0x22, 0x44, 0x88}, // 14 lightUp
            {0xFF, 0x88, 0x88, 0x88, 0xFF, 0x88, 0x88, 0x88}, // 15 lightGrid
            {0x88, 0x55, 0x22, 0x55, 0x88, 0x55, 0x22, 0x55}, // 16 lightTrellis
            {0x88, 0x00, 0x22, 0x00, 0x88, 0x00, 0x22, 0x00}, // 17 gray125
            {0x80, 0x00, 0x08, 0x00, 0x80, 0x00, 0x08, 0x00}, // 18 gray0625
    };

    /**
     * The pattern's 8x8 bitmap as a monochrome BMP file (palette 0 white background, 1 black
     * foreground; the writer's fill colours recolour it), or null for a number that is not a
     * pattern (none, solid, unknown).
     */
    public static byte[] toPatternBytes(int mode) {
        // Checked first, so unknown numbers, negative ones included, give null instead of
        // throwing.
        if (mode < 0 || mode >= PATTERNS.length || PATTERNS[mode] == null) {
            return null;
        }
        int[] rows = PATTERNS[mode];
        // 14-byte file header, 40-byte info header, then a 2-entry palette of 4 bytes each: pixels
        // start at 62.
        int pixelOffset = 14 + 40 + 8;
        // An 8-pixel row at 1 bit per pixel is 1 byte, padded to 4; 8 rows take 32 bytes, 94 bytes
        // in all.
        byte[] bmp = new byte[pixelOffset + 8 * 4];
        bmp[0] = 'B';
        bmp[1] = 'M';
        // The file size field: 94 here.
        putInt(bmp, 2, bmp.length);
        putInt(bmp, 10, pixelOffset);
        putInt(bmp, 14, 40);
        // Width and height are 8; a positive height means rows are stored bottom-up.
        putInt(bmp, 18, 8);
        putInt(bmp, 22, 8);
        // One plane, 1 bit per pixel; the compression field at 30 stays 0, meaning none.
        bmp[26] = 1;
        bmp[28] = 1;
        // The image data size: 32 bytes.
        putInt(bmp, 34, 8 * 4);
        // Colours used: 2, the palette's entry count.
        putInt(bmp, 46, 2);
        // palette: white, black (blue, green, red, reserved)
        bmp[54] = (byte) 0xFF;
        bmp[55] = (byte) 0xFF;
        // The second palette entry, bytes 58 to 61, stays zero, which is black.
        bmp[56] = (byte) 0xFF;
        // rows bottom-up, each padded to 4 bytes
        for (int row = 0; row < 8; row++) {
            // Row 0 is the top row, so it goes last, at 62 + 28 = 90; bytes 1 to 3 of each row
            // stay 0 as padding.
            bmp[pixelOffset + (7 - row) * 4] = (byte) rows[row];
        }
        return bmp;
    }

    private static void putInt(byte[] data, int pos, int value) {
        // Little-endian, as BMP header fields are: 94 is written 5E 00 00 00.
        data[pos] = (byte) value;
        data[pos + 1] = (byte) (value >> 8);
        data[pos + 2] = (byte) (value >> 16);
        data[pos + 3] = (byte) (value >> 24);
    }
}
