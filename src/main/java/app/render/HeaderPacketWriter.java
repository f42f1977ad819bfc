/*
 * Builds a record of type 414 from a TextRun entirely in the constructor: a 16-byte header of
 * index, style and size fields, followed by the run's text from offset 16.
 */
package app.render;

import app.util.ByteUtil;
import app.bytes.ByteWriter;
import app.math.BoundsMath;

public final class HeaderPacketWriter extends BinaryRecord2 {
    public TextRun settings;

    public HeaderPacketWriter(TextRun textRun) {
        this.settings = textRun;
        this.recordType = 414;
        this.data = new byte[BoundsMath.byteLength(textRun.text, 2, 20)];
        TextRun run = this.settings;
        int headerValue = run.index;
        int italicBit = run.italic ? 1 : 0;
        boolean bold = run.bold;
        int styleValue = run.level;
        System.arraycopy(ByteUtil.intBytes(540), 0, this.data, 0, 4);
        System.arraycopy(ByteUtil.intBytes(headerValue), 0, this.data, 4, 4);
        System.arraycopy(ByteUtil.intBytes(5), 0, this.data, 8, 2);
        // Bit 0 carries italic and bit 1 carries bold, so bold italic stores 1 | 2 = 3 and bold
        // alone stores 2.
        System.arraycopy(ByteUtil.intBytes(bold ? italicBit | 2 : italicBit), 0, this.data, 10, 2);
        System.arraycopy(ByteUtil.intBytes(styleValue), 0, this.data, 12, 2);
        System.arraycopy(ByteUtil.intBytes(this.settings.size), 0, this.data, 14, 2);
        ByteWriter.writeChars(16, this.settings.text, this.data);
    }
}
