/*
 * Builds binary records with a fixed layout. Each constructor picks the record type number and
 * fills the data buffer from a different source: print setup values, a header font checksum, or a
 * ChunkHolder. For the ChunkHolder, the record is its encoded envelope, followed by zeroed numeric
 * fields and a trailing kind byte.
 */
package app.render;

import common.ImageCodecs;
import app.util.ByteUtil;

public final class HeaderRecord2 extends BinaryRecord2 {

    public HeaderRecord2(PrintSetup setup) {
        recordType = 652;
        // 24-byte body (the chart sheet's BrtCsPageSetup): paper size, horizontal and vertical dpi
        // and copies (4 bytes each, as RequestPacket writes them for a worksheet), the first page
        // number at 16, 2-byte flags at 18, four 0xFF bytes (no relationship) at 20.
        data = new byte[24];

        int flags = 0;
        // Without custom flags, the four 4-byte setup fields stay zero and flag bit 2 is set in
        // place of an orientation bit.
        if (!setup.hasCustomFlags()) {
            flags = 2;
        } else {
            if (setup.isLandscape()) {
                flags = 1;
            } else {
                flags = 0;
            }

            System.arraycopy(ByteUtil.intToBytes(setup
                    .paperSize), 0, data, 0, 4);
            System.arraycopy(ByteUtil.intToBytes(setup
                    .horizontalDpi), 0, data, 4, 4);
            System.arraycopy(ByteUtil.intToBytes(setup
                    .verticalDpi), 0, data, 8, 4);
            System.arraycopy(ByteUtil.intToBytes(setup
                    .copies), 0, data, 12, 4);
        }
        // The first page number is written only when auto-fit is off, and bit 16 marks it as
        // present; only the first two bytes of its encoding are copied.
        if (!setup.isAutoFit()) {
            System.arraycopy(ByteUtil.intToBytes(setup
                    .firstPageNumber), 0, data, 16, 2);
            flags |= 16;
        }
        if (setup.printGridlines) {
            flags |= 4;
        }
        if (setup.printHeadings) {
            flags |= 32;
        }
        // The flags are built up bit by bit; e.g. landscape with gridlines, headings and auto-fit
        // off gives 1 | 16 | 4 | 32 = 53.
        System.arraycopy(ByteUtil.intToBytes(flags), 0,
                data, 18, 2);
        System.arraycopy(new byte[] { (byte) 255, (byte)
                        255, (byte) 255, (byte) 255 }, 0, data, 20,
                4);
    }

    public HeaderRecord2(Header header) {
        recordType = 535;
        this.data = new byte[66];
        int checksum = 0;
        if (header.font != null) {
            checksum = header.font.checksum();
            // A nonzero checksum is reset to zero when the font data is exactly 20 bytes long.
            if (checksum != 0)
                if (((byte[])header.font.data).length == 20)
                    checksum = 0;
        }
        System.arraycopy(ByteUtil.intToBytes(checksum), 0, this.data,
                0, 2);

        // Apart from the checksum and these four bytes set to 1, the 66-byte body stays zero.
        data[6] = (1);
        data[10] = (1);
        data[46] = (1);
        data[62] = (1);
    }

    public HeaderRecord2(ChunkHolder chunk) {
        recordType = 1041;

        RequestEnvelope n = new RequestEnvelope(chunk);

        int startIndex = 0;
        // The fixed tail after the envelope uses 2 + 11 * 8 = 90 bytes plus one kind byte, which
        // fits inside the 94 bytes reserved.
        data = new byte[94 + n.encodedLength()];
        // writeTo returns the offset just past the envelope, so the fixed fields start right after
        // it.
        startIndex = n.writeTo(data);
        int tableID = 0;
        System.arraycopy(ByteUtil.intToBytes(tableID), 0, data,
                startIndex, 2);
        startIndex += 2;

        // These eight 8-byte fields are skipped and keep the zeros they got when the array was
        // created.
        startIndex += 8;

        startIndex += 8;

        startIndex += 8;

        startIndex += 8;

        startIndex += 8;

        startIndex += 8;

        startIndex += 8;

        startIndex += 8;

        System.arraycopy(ByteUtil.doubleToBytes(0), 0, data,
                startIndex, 8);
        startIndex += 8;
        System.arraycopy(ByteUtil.doubleToBytes(0), 0, data,
                startIndex, 8);
        startIndex += 8;
        System.arraycopy(ByteUtil
                        .doubleToBytes(ImageCodecs.roundTo(0, 2)), 0,
                data, startIndex, 8);
        startIndex += 8;
        // Kinds 0, 1 and 2 store their own value in the trailing byte; any other kind leaves that
        // byte zero.
        switch (chunk.kind) {
            case 0:
                data[startIndex] = 0;
                chunk.kind = 0;
                break;

            case 1:
                data[startIndex] = 1;

                break;

            case 2:
                data[startIndex] = 2;

                break;
        }
    }

}
