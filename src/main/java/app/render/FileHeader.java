/*
 * Encodes a ProgressTracker into the record's data bytes. The constructor chooses record type 1052
 * for the extended layout and 465 otherwise.
 */
package app.render;

import app.util.ByteUtil;

public final class FileHeader extends BinaryRecord2 {
    public boolean extended;

    public final void writeHeader(ProgressTracker tracker) {
        int ofs = this.extended ? 4 : 0;
        // Without extended, the array is 6 bytes: the mapped size goes in bytes 0–3 and the flag
        // byte at 4. The flag byte gets bit 2 when not visible, 4 when dirty and 1 when
        // hasCache(). Extended shifts both by four into a 10-byte array.
        this.data = new byte[ofs + 6];
        System.arraycopy(ByteUtil.toBytes(BuiltinStyles.mapColorIndex(tracker.size)), 0, this.data, ofs + 0, 4);
        if (!tracker.visible) {
            byte[] bytes = this.data;
            int flagIndex = ofs + 4;
            bytes[flagIndex] = (byte)(bytes[flagIndex] | 2);
        }
        if (tracker.dirty) {
            byte[] bytes = this.data;
            int flagIndex = ofs + 4;
            bytes[flagIndex] = (byte)(bytes[flagIndex] | 4);
        }
        if (tracker.hasCache()) {
            byte[] bytes = this.data;
            int flagIndex = ofs + 4;
            bytes[flagIndex] = (byte)(bytes[flagIndex] | 1);
        }
    }

    public FileHeader(boolean useInt32Count) {
        this.extended = useInt32Count;
        this.recordType = useInt32Count ? 1052 : 465;
    }
}
