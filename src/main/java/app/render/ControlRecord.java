package app.render;

/** BrtActiveX (639): the control's relation id as an XLWideString. */
public final class ControlRecord extends BinaryRecord2 {
    public ControlRecord(Control control) {
        this.recordType = 639;
        this.data = new byte[wideStringSize(control.relationId)];
        // The buffer is exactly the string's size; the returned end position is not needed.
        putWideString(this.data, 0, control.relationId);
    }

    /** Size of an XLWideString: 4-byte char count, then 2 bytes a char (null counts as empty). */
    static int wideStringSize(String s) {
        // Counts UTF-16 code units, so a surrogate pair takes 4 bytes.
        return 4 + (s == null ? 0 : s.length() * 2);
    }

    /** Writes s as an XLWideString at pos; returns the position after it. */
    static int putWideString(byte[] out, int pos, String s) {
        int n = s == null ? 0 : s.length();
        // The count is of characters, not bytes, little-endian.
        putInt(out, pos, n);
        pos += 4;
        for (int i = 0; i < n; i++) {
            char c = s.charAt(i);
            // Low byte first, as UTF-16LE.
            out[pos++] = (byte) c;
            out[pos++] = (byte) (c >> 8);
        }
        return pos;
    }

    static void putInt(byte[] out, int pos, int v) {
        out[pos] = (byte) v;
        out[pos + 1] = (byte) (v >> 8);
        out[pos + 2] = (byte) (v >> 16);
        out[pos + 3] = (byte) (v >> 24);
    }
}
