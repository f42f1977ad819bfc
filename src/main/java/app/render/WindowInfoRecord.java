/*
 * Builds a binary record from WindowSettings, or from a FormField whose fields are first copied
 * into new settings. The payload begins with a 14-byte fixed header, holds the value's characters
 * from offset 14, and holds the label's characters after them.
 */
package app.render;

import app.bytes.ByteWriter;
import app.util.ByteUtil;
import app.offsets.OffsetMath;
import app.sizes.BoundsMath;

public final class WindowInfoRecord extends BinaryRecord2 {
    public WindowSettings settings;

    /**
     * The sheet rename revision TextDocument reads (record 318, FormField): its old name first
     * (value), its new name (label), revision id (width), flags and sheet id (style).
     */
    public WindowInfoRecord(FormField field) {
        this(toSettings(field));
    }

    /**
     * Copies name to value, value to label, index to width, visible to hidden, locked to required
     * and level to style.
     */
    private static WindowSettings toSettings(FormField field) {
        WindowSettings settings = new WindowSettings();
        settings.value = field.name;
        settings.label = field.value;
        settings.width = field.index;
        settings.hidden = field.visible;
        settings.required = field.locked;
        settings.style = field.level;
        return settings;
    }

    public WindowInfoRecord(WindowSettings settings) {
        this.recordType = 413;
        this.settings = settings;
        // The buffer length chains BoundsMath.scaledLength, first over the label from a base of 22
        // and then over the value from that result.
        int labelSize = BoundsMath.scaledLength(settings.label, 2, 22);
        byte[] bytes;
        this.data = bytes = new byte[BoundsMath.scaledLength(this.settings.value, 2, labelSize)];
        int width = this.settings.width;
        int hiddenFlag = this.settings.hidden ? 1 : 0;
        boolean required = this.settings.required;
        int style = this.settings.style;
        System.arraycopy(ByteUtil.intBytes(1050), 0, bytes, 0, 4);
        System.arraycopy(ByteUtil.intBytes(width), 0, bytes, 4, 4);
        // Only the first two bytes of each intBytes result are copied here and for flags and
        // style, giving 16-bit fields at offsets 8, 10 and 12.
        System.arraycopy(ByteUtil.intBytes(9), 0, bytes, 8, 2);
        // Bit 1 marks hidden and bit 2 marks required, so a hidden, required record gets flags 3.
        int flags = hiddenFlag;
        if (required) {
            flags = hiddenFlag | 2;
        }

        System.arraycopy(ByteUtil.intBytes(flags), 0, bytes, 10, 2);
        System.arraycopy(ByteUtil.intBytes(style), 0, bytes, 12, 2);
        ByteWriter.writeChars(14, this.settings.value, this.data);
        // The label starts where OffsetMath.offsetAfter places the end of the value written at
        // offset 14.
        int labelOffset = OffsetMath.offsetAfter(this.settings.value, 2, 4, 14);
        ByteWriter.writeChars(labelOffset, this.settings.label, this.data);
    }
}
