package app.render;

import app.util.ByteUtil;
import app.bytes.ByteWriter;
import app.math.BoundsMath;
import app.offsets.OffsetMath;

/**
 * Builds binary record payloads in the inherited data array. The int constructor selects a record
 * type. encodeName lays out print-setup flags followed by six header and footer section strings.
 * The String constructor builds a record of type 1081 that holds a character count and the encoded
 * name.
 */
public final class NameEncoder extends BinaryRecord2
{
    public NameEncoder(final int n) {
        super();
        // Kind 3 gives type 637, kind 4 gives 479 and kind 5 gives 152; any other kind gives 360.
        if (n == 3) {
            super.recordType = 637;
            return;
        }
        if (n == 4) {
            super.recordType = 479;
            return;
        }
        if (n == 5) {
            super.recordType = 152;
            return;
        }
        super.recordType = 360;
    }
    
    public final void encodeName(final PrintSetup printSetup) {
        final String sectionText = printSetup.getSectionText(2, true);
        final String sectionText2 = printSetup.getSectionText(2, false);
        final String sectionText3 = printSetup.getSectionText(0, true);
        final String sectionText4 = printSetup.getSectionText(0, false);
        final String sectionText5 = printSetup.getSectionText(1, true);
        final String sectionText6 = printSetup.getSectionText(1, false);
        // The size starts at 26, and each nested addStringSize call adds one section's size to the
        // running total, six sections in all.
        super.data = new byte[BoundsMath.addStringSize(sectionText6, 2, BoundsMath.addStringSize(sectionText5, 2, BoundsMath.addStringSize(sectionText4, 2, BoundsMath.addStringSize(sectionText3, 2, BoundsMath.addStringSize(sectionText2, 2, BoundsMath.addStringSize(sectionText, 2, 26))))))];
        // When all six sections are empty, the array stays all zeros, including the flag byte.
        if (sectionText.length() > 0 || sectionText2.length() > 0 || sectionText3.length() > 0 || sectionText4.length() > 0 || sectionText5.length() > 0 || sectionText6.length() > 0) {
            // Flag bits: 1 for landscape, 2 for row headers, 4 for black and white, 8 for centred.
            // For example, landscape and centred give 9.
            byte b = 0;
            if (printSetup.isLandscape()) {
                b = 1;
            }
            int n = b;
            if (printSetup.isRowHeadersPrinted()) {
                n = (b | 0x2);
            }
            int n2 = n;
            if (printSetup.isBlackAndWhite()) {
                n2 = (n | 0x4);
            }
            byte b2 = (byte)n2;
            if (printSetup.isCentered()) {
                b2 = (byte)(n2 | 0x8);
            }
            // The flags go in byte 0; the strings start at offset 2.
            super.data[0] = b2;
            // Written in place of an empty section.
            final byte[] array = { -1, -1, -1, -1 };
            int j0;
            // Sections are written in the order (1, true), (1, false), (0, true), (0, false), (2,
            // true), (2, false). Each writeString returns the offset just past what it wrote.
            if (sectionText5.length() > 0) {
                j0 = ByteWriter.writeString(2, sectionText5, super.data);
            }
            else {
                // An empty section is written as the four marker bytes, and the offset advances by
                // 4; for example, an empty first section moves the offset from 2 to 6.
                System.arraycopy(array, 0, super.data, 2, 4);
                j0 = 6;
            }
            int j2;
            if (sectionText6.length() > 0) {
                j2 = ByteWriter.writeString(j0, sectionText6, super.data);
            }
            else {
                System.arraycopy(array, 0, super.data, j0, 4);
                j2 = j0 + 4;
            }
            int j3;
            if (sectionText3.length() > 0) {
                j3 = ByteWriter.writeString(j2, sectionText3, super.data);
            }
            else {
                System.arraycopy(array, 0, super.data, j2, 4);
                j3 = j2 + 4;
            }
            int j4;
            if (sectionText4.length() > 0) {
                j4 = ByteWriter.writeString(j3, sectionText4, super.data);
            }
            else {
                System.arraycopy(array, 0, super.data, j3, 4);
                j4 = j3 + 4;
            }
            // j3 is reused to hold the offset after the fifth section.
            if (sectionText.length() > 0) {
                j3 = ByteWriter.writeString(j4, sectionText, super.data);
            }
            else {
                System.arraycopy(array, 0, super.data, j4, 4);
                j3 = j4 + 4;
            }
            if (sectionText2.length() > 0) {
                ByteWriter.writeString(j3, sectionText2, super.data);
            }
            else {
                System.arraycopy(array, 0, super.data, j3, 4);
            }
        }
    }
    
    public NameEncoder(final String s) {
        super.recordType = 1081;
        // computeLength sizes the array from the string and the three numeric arguments. The
        // layout below puts the flag at byte 0, the count at bytes 4 and 5, and the text from byte
        // 6.
        super.data = new byte[OffsetMath.computeLength(s, 2, 4, 2)];
        super.data[0] = 8;
        // The character count is written as two bytes at offset 4.
        System.arraycopy(ByteUtil.toShortBytes(s.length()), 0, super.data, 4, 2);
        final byte[] c = ByteCodec.getUnicode().encode(s);
        // The bytes from the Unicode codec follow from offset 6.
        System.arraycopy(c, 0, super.data, 6, c.length);
    }
}
