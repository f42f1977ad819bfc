package app.render;

import app.util.ByteUtil;

/**
 * The chart GELFRAME record (0x1066): an OfficeArt property table (OfficeArtFOPT, 0xF00B) with the
 * fill of a chart element, built from its fill state (ShapeStateHolder types 0 none, 1 automatic,
 * 2 solid, 3 gradient, 4 picture, 5 pattern).
 */
public final class GelFrameRecord extends SizedRecord {

    public GelFrameRecord() {
        this.type = (short) 0x1066;
    }

    public final void setFill(ShapeStateHolder fill) {
        int kind = fill.getType();
        int[][] props;
        // fUseFilled (bit 20) always, fFilled (bit 4) unless the fill is none.
        int flags = kind == 0 ? 0x100000 : 0x100010;
        // None (0) and automatic (1) fills, and any other type, write only the flags property.
        if (kind >= 2 && kind <= 5) {
            // fillType: 0 solid, 7 shade scale (gradient), 3 picture, 1 pattern.
            int fillType = kind == 2 ? 0 : (kind == 3 ? 7 : (kind == 4 ? 3 : 1));
            props = new int[][] {
                {0x0180, fillType},
                {0x0181, colorRef(fill.createStyle())},
                {0x0182, fill.getOpacity() * 65536 / 100},
                {0x01BF, flags}};
        } else {
            props = new int[][] {{0x01BF, flags}};
        }
        // An 8-byte header, then 6 bytes per property (a 2-byte id and a 4-byte value), e.g. four
        // properties take 32 bytes.
        byte[] bytes = new byte[8 + props.length * 6];
        // OfficeArt record header: recVer 3 with the property count as recInstance, recType, recLen.
        System.arraycopy(ByteUtil.shortToBytes(0x3 | (props.length << 4)), 0, bytes, 0, 2);
        System.arraycopy(ByteUtil.shortToBytes(0xF00B), 0, bytes, 2, 2);
        System.arraycopy(ByteUtil.intToBytes(props.length * 6), 0, bytes, 4, 4);
        for (int i = 0; i < props.length; i++) {
            System.arraycopy(ByteUtil.shortToBytes(props[i][0]), 0, bytes, 8 + i * 6, 2);
            System.arraycopy(ByteUtil.intToBytes(props[i][1]), 0, bytes, 10 + i * 6, 4);
        }
        this.setData(bytes);
    }

    /** OfficeArtCOLORREF: red, green, blue in the low three bytes. */
    private static int colorRef(Color2 color) {
        // A missing colour is written as 0.
        if (color == null) {
            return 0;
        }
        return (color.getRed() & 0xFF) | ((color.getGreen() & 0xFF) << 8) | ((color.argb & 0xFF) << 16);
    }
}
