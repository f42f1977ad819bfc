package app.render;

import app.util.ByteUtil;

/**
 * Writes a colour as the 16-byte colour of a BIFF8 future record (CFColor, as SHEETEXT's tab colour
 * holds it): the colour kind (0 automatic, 1 palette index, 2 RGB, 3 theme), its value and its tint.
 */
public final class AttributeEncoder {

    private AttributeEncoder() {
    }

    public static void encode(ColorValue color, byte[] data, int offset) {
        int kind;
        int value = color.getRgbBits();
        switch (color.getType()) {
            case 2:
                kind = 2;
                // Stored red first: the RGB value with red and blue swapped, as FormatRecord2 writes it.
                value = (value & 0x00FF00) | ((value & 0x0000FF) << 16) | ((value & 0xFF0000) >> 16);
                break;
            // Type 3 is written as palette kind 1 and type 4 as theme kind 3. Any other type is
            // automatic with value 0.
            case 3:
                kind = 1;
                break;
            case 4:
                kind = 3;
                break;
            default:
                kind = 0;
                value = 0;
                break;
        }
        // data needs 16 bytes from offset: kind in 0-3, value in 4-7, tint in 8-15.
        System.arraycopy(ByteUtil.fromInt(kind), 0, data, offset, 4);
        System.arraycopy(ByteUtil.fromInt(value), 0, data, offset + 4, 4);
        System.arraycopy(ByteUtil.fromDouble(color.getFadeRatio()), 0, data, offset + 8, 8);
    }
}
