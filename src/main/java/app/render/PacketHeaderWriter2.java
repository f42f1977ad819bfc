package app.render;

import app.util.ByteUtil;
import app.common.BoundsMath;

public final class PacketHeaderWriter2 extends BinaryRecord2 {

    // ========================================================================
    // Record type 0x01DC: six 8-byte values, 48 bytes
    // ========================================================================
    public PacketHeaderWriter2(PrintSetup ps) {
        // Record 0x01DC has a fixed 48-byte body, six 8-byte slots written in field order;
        // reordering the copies below changes which margin lands in which slot.
        this.recordType = 0x01DC;
        this.data = new byte[48];
        // bytes 0..47: six 8-byte values in fixed order:
        //   leftMargin, rightMargin, topMargin, bottomMargin,
        //   headerMargin, footerMargin.
        System.arraycopy(ByteUtil.longBytes(ps.leftMargin),   0, this.data,  0, 8);
        System.arraycopy(ByteUtil.longBytes(ps.rightMargin),  0, this.data,  8, 8);
        System.arraycopy(ByteUtil.longBytes(ps.topMargin),    0, this.data, 16, 8);
        System.arraycopy(ByteUtil.longBytes(ps.bottomMargin), 0, this.data, 24, 8);
        System.arraycopy(ByteUtil.longBytes(ps.headerMargin), 0, this.data, 32, 8);
        System.arraycopy(ByteUtil.longBytes(ps.footerMargin), 0, this.data, 40, 8);
    }

    // ========================================================================
    // Record type 0x002F; the 16-byte body is built by writeFields
    // ========================================================================
    public PacketHeaderWriter2(BoundsMath bounds) {
        // The body is not built here; data stays unset until writeFields is called.
        this.recordType = 0x002F;
    }

    /** Builds the 16-byte record body from the given PacketConfig. */
    public final void writeFields(PacketConfig ctx) {
        // Each call allocates a fresh 16-byte body, so earlier writes are discarded; byte 15 is
        // never written and stays 0.
        this.data = new byte[16];
        // Five 2-byte IDs at bytes 0..9; the first one is only written
        // when hasFirstId is set, otherwise bytes 0..1 are 0xFF.
        if (!ctx.hasFirstId) {
            this.data[0] = (byte) 0xFF;
            this.data[1] = (byte) 0xFF;
        } else {
            System.arraycopy(ByteUtil.shortBytes(ctx.firstId), 0, this.data, 0, 2);
        }
        System.arraycopy(ByteUtil.shortBytes(ctx.secondId), 0, this.data, 2, 2);
        // thirdId is stored as thirdId - 1 when it is greater than 4.
        if (ctx.thirdId > 4) {
            // For example, a thirdId of 7 is stored as 6, while 4 is stored as 4; values 4 and 5
            // therefore both encode as 4.
            System.arraycopy(ByteUtil.shortBytes(ctx.thirdId - 1), 0, this.data, 4, 2);
        } else {
            System.arraycopy(ByteUtil.shortBytes(ctx.thirdId), 0, this.data, 4, 2);
        }
        System.arraycopy(ByteUtil.shortBytes(ctx.fourthId), 0, this.data, 6, 2);
        System.arraycopy(ByteUtil.shortBytes(ctx.fifthId), 0, this.data, 8, 2);

        // Flags for byte 13, later reused for byte 14.
        byte byte14;
        final CellFormat m = ctx.element;
        final AlignmentInfo r = ctx.alignment;
        // When alignment is null the element is read instead, so ctx.element must be non-null on
        // that path.
        if (r != null) {
            // ---- Path A: values taken from the alignment --------
            //   byte 10 = rotation, 11 = relative indent, 12 = packed flags.
            this.data[10] = (byte) r.rotation;
            // The casts keep only the low 8 bits, so a rotation of 300 is stored as 44.
            this.data[11] = (byte) r.relativeIndent;

            // byte 12 = mapUnderline(rightIndent) | mapVerticalAlign(verticalIndent) << 3 | (shrinkToFit ? 0x40 : 0).
            int byte12 = 0 | BuiltinStyles.mapUnderline(r.rightIndent);
            // mapVerticalAlign results start at bit 3, so mapUnderline must stay within bits 0..2
            // or the fields overlap.
            byte12 |= BuiltinStyles.mapVerticalAlign(r.verticalIndent) << 3;
            // This reads ctx.alignment, which is the same object as r.
            if (ctx.alignment.shrinkToFit) byte12 |= 0x40;
            this.data[12] = (byte) byte12;

            // byte 13 flags:
            //   bit0 <- justifyLastLine
            //   bit2 <- (leftIndent == 1), bit3 <- (leftIndent == 2)
            byte14 = 0;
            if (r.justifyLastLine) byte14 |= 0x01;
            // leftIndent values other than 1 and 2 set neither bit.
            if (r.leftIndent == 1) byte14 |= 0x04;
            else if (r.leftIndent == 2) byte14 |= 0x08;
        } else {
            // ---- Path B: no alignment, values taken from the element -------
            // byte 12 = mapUnderline(horizontal) | mapVerticalAlign(vertical) << 3.
            int horiz = m.getHorizontalAlignment();
            int vert  = m.getVerticalAlignment();
            int byte12 = 0 | BuiltinStyles.mapUnderline(horiz);
            byte12 |= BuiltinStyles.mapVerticalAlign(vert) << 3;
            this.data[12] = (byte) byte12;

            byte14 = 0;
            // Bit 1 of byte 13 is never set on either path.
            if (m.isWrapText()) byte14 |= 0x01;
            if (m.getTextDirection() == 1) byte14 |= 0x04;
            else if (m.getTextDirection() == 2) byte14 |= 0x08;
        }

        // Range flags apply on both paths; without them bit4 is set.
        if (ctx.rangeFlags != null) {
            if (ctx.rangeFlags.enabled)  byte14 |= 0x10;
            if (ctx.rangeFlags.required) byte14 |= 0x20;
        } else {
            // With no range flags, the result is the same as enabled set and required clear.
            byte14 |= 0x10;
        }

        if (ctx.hidden) byte14 |= 0x80;

        // byte14 is stored into byte 13 here, so the same local can be reused for byte 14 below.
        this.data[13] = byte14;

        // byte 14 option bits: stored as they are when hasFirstId is set
        // (bits 0, 1, 2, 5), inverted otherwise (bits 0..5).
        if (ctx.hasFirstId) {
            // Bits 3 and 4 stay clear on this path even when flagBit3 or flagBit4 is set.
            byte14 = 0;
            if (ctx.flagBit0) byte14 |= 0x01;
            if (ctx.flagBit1) byte14 |= 0x02;
            if (ctx.flagBit2) byte14 |= 0x04;
            if (ctx.flagBit5) byte14 |= 0x20;
        } else {
            byte14 = 0;
            // Inverted: a false flag sets its bit, so with every flag clear the byte is 0x3F.
            if (!ctx.flagBit0) byte14 |= 0x01;
            if (!ctx.flagBit1) byte14 |= 0x02;
            if (!ctx.flagBit2) byte14 |= 0x04;
            if (!ctx.flagBit3) byte14 |= 0x08;
            if (!ctx.flagBit4) byte14 |= 0x10;
            if (!ctx.flagBit5) byte14 |= 0x20;
        }
        this.data[14] = byte14;
    }
}
