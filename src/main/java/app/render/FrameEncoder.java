/*
 * Builds a type-507 record whose payload is a list of tagged property entries, one per attribute
 * set on a cell format. Each entry starts with the first two bytes of ByteUtil.getBuffer(code),
 * followed by a length at offset 2. encode checks the attributes in a fixed order (font, number
 * format, fill, alignment, borders, protection) and appends entries through the static helpers and
 * the two instance helpers. The instance helpers reuse the inherited data field as scratch space,
 * so encode allocates the final data array only after every entry has been built.
 */
package app.render;

import app.util.ByteUtil;
import c6.BoundsMath;
import java.util.ArrayList;

/**
 * Encodes an element's extended format properties as a list of tagged property records.
 */
public final class FrameEncoder extends BinaryRecord2 {

    /**
     * Raw list holding byte[] entries, cleared at the start of every encode call and read back as
     * byte[] when the record is assembled.
     */
    public ArrayList entries;

    public FrameEncoder() {
        super();
        this.recordType = 507;
    }

    /**
     * Five-byte entry laid out as code in bytes 0-1, length 5 in byte 2, byte 3 left zero and the
     * value in byte 4. For example, encodeByte(1, 28) gives a five-byte italic flag entry.
     */
    public static byte[] encodeByte(byte value, int uid) {
        byte[] output = new byte[0x5];
        System.arraycopy(ByteUtil.getBuffer(uid), 0, output, 0, 2);
        output[0x2] = 0x5;

        output[0x4] = value;

        return output;
    }

    /**
     * Six-byte entry laid out as code a in bytes 0-1, length 6 in byte 2, byte 3 zero, and only
     * the first two bytes of b's buffer at offsets 4-5.
     */
    public static byte[] encodePair(int a, int b) {
        byte[] output = new byte[0x6];
        System.arraycopy(ByteUtil.getBuffer(a), 0, output, 0, 2);
        output[0x2] = 0x6;

        System.arraycopy(ByteUtil.getBuffer(b), 0, output, 0x4, 2);

        return output;
    }

    public static byte[] encodeText(String value, int code) {

        // The entry length comes from BoundsMath.paddedLength with a six-byte header allowance,
        // and it must cover 6 plus the encoded byte count or the copy at the end throws. value
        // must be non-null because its length() is read.
        int length = BoundsMath.paddedLength(value, 0X2, 6);

        byte[] buffer = new byte[length];

        System.arraycopy(ByteUtil.getBuffer(code), 0, buffer, 0, 2);
        System.arraycopy(ByteUtil.getBuffer(length), 0, buffer, 2, 2);
        // Bytes 4-5 hold the character count, which can differ from the encoded byte count copied
        // from offset 6.
        System.arraycopy(ByteUtil.getBuffer(value.length()), 0, buffer, 4, 2);

        byte[] byte1 = ByteCodec.getDefault().encode(value);

        System.arraycopy(byte1, 0, buffer, 6, byte1.length);

        return buffer;
    }

    /**
     * Fourteen-byte border entry. writeCellValue fills the pen colour from offset 4, and the
     * mapped style of border.state then goes into bytes 12-13. A new array is allocated and stored
     * in data on each call, so arrays returned earlier are not overwritten.
     */
    public final byte[] encodeTrack(int code, StrokeState border, TextDocument ctx) {

        data = new byte[0xe];
        System.arraycopy(ByteUtil.getBuffer(code), 0, data, 0, 2);
        data[2] = 0xe;

        int spLen = 4;
        int itemLen = 0x40;
        writeCellValue(this.data, spLen, border.pen, itemLen, ctx);

        System.arraycopy(ByteUtil.getBuffer(BuiltinStyles.mapFontFamily(border.state)), 0, data, 0xc, 2);

        return data;
    }

    /**
     * Twelve-byte colour entry whose colour is written from offset 4 by writeCellValue.
     */
    public final byte[] encodeLocation(int code, ColorValue border, TextDocument ctx) {
        data = new byte[0xc];

        System.arraycopy(ByteUtil.getBuffer(code), 0, data, 0, 2);
        data[2] = (byte) 0xc;

        int spLen = 4;
        int itemLen = 0x40;
        writeCellValue(this.data, spLen, border, itemLen, ctx);

        // For colour type 2, bit 0 of byte 4 is set and byte 5 is forced to 0xff, replacing
        // whatever writeCellValue put there.
        if (border.getType() == 0x2) {
            data[0x4] |= 1;
            data[0x5] = (byte) 0xff;
        }

        return data;
    }

    /**
     * fixed sets 0x80 in byte 1 of the record header. Every call rebuilds entries and data from
     * scratch.
     */
    public final void encode(CellFormat element, boolean fixed, TextDocument ctx) {
        entries = new ArrayList();

        // Font entries are written only when an extended style exists and attribute 11 is set.
        // Inside that block, each sub-attribute adds its own entry.
        if (element.extStyle != null) {
            if (element.isAttributeSet(11)) {
                CellName frame = element.getExtStyle();
                if (element.isAttributeSet(16)) {
                    // Resolves the font colour's palette index (the result is not kept) before the colour is encoded.
                    frame.resolveIndex(new boolean[]{false});
                    // The font colour uses entry code 5.
                    int index = 5;
                    byte[] linkChangeMask = encodeLocation(index, frame.getColor(), ctx);
                    app.chart3.AxisLayout.addAndGetIndex(linkChangeMask, this.entries);
                }

                if (element.isAttributeSet(13)) {
                    if (frame.getName() != null) {
                        app.chart3.AxisLayout.addAndGetIndex(encodeText(frame.getName(), 24), this.entries);
                    }
                }

                if (element.isAttributeSet(17)) {
                    app.chart3.AxisLayout.addAndGetIndex(encodePair(25, frame.weight), this.entries);
                }

                if (element.isAttributeSet(19)) {
                    int placement = frame.getAxisType();
                    app.chart3.AxisLayout.addAndGetIndex(encodePair(26, BuiltinStyles.mapBorderStyle(placement)), this.entries);
                }

                if (element.isAttributeSet(23)) {
                    app.chart3.AxisLayout.addAndGetIndex(encodePair(27, frame.getEscapement()), this.entries);
                }

                // The font scheme entry (code 37) is written whenever a scheme is present, with no
                // attribute flag of its own.
                if (element.getExtStyle().getFontScheme() != null) {
                    int fontStyle = BuiltinStyles.parseFontScheme(element.getExtStyle().getFontScheme());
                    app.chart3.AxisLayout.addAndGetIndex(encodeByte((byte) fontStyle, 37), this.entries);
                }

                if (element.isAttributeSet(18)) {
                    byte booleanValue = (byte) (frame.isItalic() ? 1 : 0);
                    app.chart3.AxisLayout.addAndGetIndex(encodeByte(booleanValue, 28), this.entries);
                }

                if (element.isAttributeSet(20)) {
                    byte booleanValue = (byte) (frame.isStrikeout() ? 1 : 0);
                    app.chart3.AxisLayout.addAndGetIndex(encodeByte(booleanValue, 29), this.entries);
                }

                if (element.isAttributeSet(14)) {
                    // The font family is written as a single byte.
                    app.chart3.AxisLayout.addAndGetIndex(encodeByte((byte) frame.getFamily(), 35), this.entries);
                }

                // This is an 8-byte record: code 36, length 8, then the four bytes of the font height (twips)
                // starting at offset 4.
                if (element.isAttributeSet(12)) {
                    // The font size fills all four bytes at offsets 4-7, unlike the two-byte
                    // values in encodePair.
                    int value = frame.size;
                    byte[] buffer = new byte[8];
                    System.arraycopy(ByteUtil.getBuffer(36), 0, buffer, 0, 2);
                    buffer[2] = (byte) 8;
                    int spLen = 4;
                    int itemLen = 4;
                    System.arraycopy(ByteUtil.getBuffer(value), 0, buffer, spLen, itemLen);

                    app.chart3.AxisLayout.addAndGetIndex(buffer, this.entries);
                }
            }
        }

        //numberFormat
        if (element.isAttributeSet(24)) {
            // A set number format yields two entries in order: the format text under code 38, then
            // its id under code 41.
            int numberFormatId = element.numberFormatId;
            app.chart3.AxisLayout.addAndGetIndex(encodeText(element.numberFormat, 38), this.entries);
            app.chart3.AxisLayout.addAndGetIndex(encodePair(41, numberFormatId), this.entries);
        }

        //fillPattern
        if (element.isAttributeSet(33) || element.isAttributeSet(34) || element.isAttributeSet(35) || element.hasFillColors()) {

            // Gradient fills take precedence. When fill colours exist, pattern attributes 33-35
            // are not written.
            if (element.hasFillColors()) {
                FillFactory imageFill = null;

                imageFill = FillFactory.fromStyle(element);

                int fillType = 3;
                int fieldLen = 0x8;

                ShapeGeometry fill = imageFill.gradientFill;

                // 48-byte gradient header: code 3, length 48 in byte 2 (fits in a byte), gradient
                // type in bytes 4-7 (1 for "path", otherwise zero), then five doubles at offsets
                // 8, 16, 24, 32 and 40.
                byte[] buffer = new byte[8 + 8 + 8 + 8 + 8 + 8];
                System.arraycopy(ByteUtil.getBuffer(fillType), 0, buffer, 0, 2);
                buffer[2] = (byte) buffer.length;

                if ("path".equals(fill.label)) {
                    int gradType = 1;
                    int spLen = 0x4;
                    int availLen = 0x4;
                    System.arraycopy(ByteUtil.getBuffer(gradType), 0, buffer, spLen, availLen);
                }

                byte[] lines = ByteUtil.getDoubleBuffer(fill.kind);
                System.arraycopy(lines, 0, buffer, 8, 0x8);
                System.arraycopy(ByteUtil.getDoubleBuffer(fill.left), 0, buffer, 0x10, 0x8);
                System.arraycopy(ByteUtil.getDoubleBuffer(fill.top), 0, buffer, 24, 0x8);
                System.arraycopy(ByteUtil.getDoubleBuffer(fill.right), 0, buffer, 32, 0x8);
                System.arraycopy(ByteUtil.getDoubleBuffer(fill.bottom), 0, buffer, 40, 0x8);

                app.chart3.AxisLayout.addAndGetIndex(buffer, this.entries);

                if (fill.values != null) {
                    // One 22-byte stop entry (code 4) per value: the position double at bytes 6-13
                    // and the colour from byte 14. fill.segments needs at least as many elements
                    // as fill.values.
                    for (int indx = 0, count = fill.values.length; indx < count; indx++) {
                        byte[] buff = new byte[22];

                        fieldLen = 0x8;

                        double val = fill.values[indx];
                        ColorValue color = fill.segments[indx];

                        System.arraycopy(ByteUtil.getBuffer(4), 0, buff, 0, 2);
                        buff[0x2] = (byte) buff.length;

                        lines = ByteUtil.getDoubleBuffer(val);
                        System.arraycopy(lines, 0, buff, 6, fieldLen);

                        int spLen = 14;
                        int itemLen = 0x40;
                        writeCellValue(buff, spLen, color, itemLen, ctx);

                        app.chart3.AxisLayout.addAndGetIndex(buff, this.entries);
                    }

                }
            } else {

                // The pattern is mapped before attribute 33 is checked, so it is computed even
                // when no pattern entry is written.
                int fillType = BuiltinStyles.mapAlignment(element.fillPattern);
                if (element.isAttributeSet(33)) {
                    app.chart3.AxisLayout.addAndGetIndex(encodeByte((byte) fillType, 0), this.entries);
                }

                if (element.isAttributeSet(34)) {
                    ColorValue bgColor = element.backgroundColor;
                    element.getBackgroundIndex();
                    app.chart3.AxisLayout.addAndGetIndex(encodeLocation(1, bgColor, ctx), this.entries);
                }

                if (element.isAttributeSet(35)) {
                    ColorValue fgColor = element.foregroundColor;
                    element.getForegroundIndex();
                    app.chart3.AxisLayout.addAndGetIndex(encodeLocation(2, fgColor, ctx), this.entries);
                }
            }
        }

        if (element.isAttributeSet(31)) {
            byte alignment = (byte) BuiltinStyles.mapAlignment(element.getHorizontalAlignment());
            app.chart3.AxisLayout.addAndGetIndex(encodeByte(alignment, 15), this.entries);

            alignment = (byte) BuiltinStyles.mapVerticalAlign(element.getVerticalAlignment());
            app.chart3.AxisLayout.addAndGetIndex(encodeByte(alignment, 16), this.entries);
            int reading = element.rotation;
            // Negative rotations are moved above 90. For example, -45 becomes 135, and the byte
            // cast keeps its low eight bits (0x87).
            if (reading < 0) {
                reading = 90 - reading;
            }
            app.chart3.AxisLayout.addAndGetIndex(encodeByte((byte) reading, 17), this.entries);
            reading = element.getIndent();
            app.chart3.AxisLayout.addAndGetIndex(encodePair(18, reading), this.entries);

            // The direction entry (code 19) is written only for directions 1 and 2. Any other
            // value omits it.
            if (element.getTextDirection() == 1) {
                app.chart3.AxisLayout.addAndGetIndex(encodeByte((byte) 1, 19), this.entries);
            } else if (element.getTextDirection() == 2) {
                app.chart3.AxisLayout.addAndGetIndex(encodeByte((byte) 2, 19), this.entries);
            }

            // Justify-last (code 20) and wrap (code 22) are always written when attribute 31 is
            // set, as 0 or 1.
            reading = element.isJustifyLast() ? 1 : 0;
            app.chart3.AxisLayout.addAndGetIndex(encodeByte((byte) reading, 20), this.entries);
            reading = element.isWrapText() ? 1 : 0;
            app.chart3.AxisLayout.addAndGetIndex(encodeByte((byte) reading, 22), this.entries);
        }

        //borderSet
        if (element.isAttributeSet(1)) {
            // Each side mask (4, 8, 1, 2, 32, 16) is paired with attributes 4, 5, 2, 3, 10 and 9
            // and written under codes 6, 7, 8, 9, 13 and 14. The side is fetched even when its
            // attribute is unset.
            CellBorders borderSet = element.borderSet;
            if (borderSet != null) {
                StrokeState stroke;

                stroke = borderSet.getSide(4);
                if (element.isAttributeSet(4)) {
                    app.chart3.AxisLayout.addAndGetIndex(encodeTrack(6, stroke, ctx), this.entries);
                }

                stroke = borderSet.getSide(8);
                if (element.isAttributeSet(5)) {
                    app.chart3.AxisLayout.addAndGetIndex(encodeTrack(7, stroke, ctx), this.entries);
                }

                stroke = borderSet.getSide(1);
                if (element.isAttributeSet(2)) {
                    app.chart3.AxisLayout.addAndGetIndex(encodeTrack(8, stroke, ctx), this.entries);
                }

                stroke = borderSet.getSide(2);
                if (element.isAttributeSet(3)) {
                    app.chart3.AxisLayout.addAndGetIndex(encodeTrack(9, stroke, ctx), this.entries);
                }

                stroke = borderSet.getSide(32);
                if (element.isAttributeSet(10)) {
                    app.chart3.AxisLayout.addAndGetIndex(encodeTrack(13, stroke, ctx), this.entries);
                }

                stroke = borderSet.getSide(16);
                if (element.isAttributeSet(9)) {
                    app.chart3.AxisLayout.addAndGetIndex(encodeTrack(14, stroke, ctx), this.entries);
                }
            }
        }

        if (element.isAttributeSet(36)) {
            // Both protection flags are written together: hidden as code 43 and quote-prefix as
            // code 44.
            byte flags = (byte) (element.isHidden() ? 0x1 : 0x0);
            app.chart3.AxisLayout.addAndGetIndex(encodeByte(flags, 43), this.entries);

            flags = (byte) (element.isQuotePrefixed() ? 0x1 : 0x0);
            app.chart3.AxisLayout.addAndGetIndex(encodeByte(flags, 44), this.entries);
        }

        //calc rec size
        int sum = 6;
        // The total starts at the six-byte header, so an element with no set attributes still
        // yields a six-byte record with a zero count.
        for (byte[] item : (ArrayList<byte[]>) entries) {
            sum += item.length;
        }

        // Allocated only after all helpers have run, because encodeTrack and encodeLocation
        // overwrite data.
        data = new byte[sum];

        if (fixed) {
            data[0x1] = (byte) 0x80;
        }

        // The entry count goes into bytes 4-5. Bytes 0 and 2-3 stay zero.
        byte[] uids = ByteUtil.getBuffer(entries.size());
        System.arraycopy(uids, 0, data, 0x4, 0x2);

        int off = 6;
        // Entries are copied back to back from offset 6 in the order they were added.
        for (byte[] item : (ArrayList<byte[]>) entries) {
            System.arraycopy(item, 0, data, off, item.length);
            off += item.length;
        }

    }


}
