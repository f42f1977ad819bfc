package app.render;

import app.util.ByteUtil;

/**
 * Two uses share this name. (1) A row of cached cells of an external link (RecordList /
 * RecordGroup records, read by TextLineCursor, TileRun, RunCursor2 ...): the row, and its cells in
 * data: an int payload length, then per cell a short column, a byte type (CellValue3's type tags)
 * and an int-length-prefixed value, cells in ascending column order. Positions are byte offsets
 * of cells in data. (2) One rule of a conditional formatting as the .xls writer (XlsSheetWriter) lays it out: the index of
 * its formatting (id), its place among the formatting's plain CF records (kind 0..2; -1 for a rule
 * that needs the CF12 record), the rule, its style block and, for rule types that have no CF form
 * of their own, the expression tokens that stand for them. CellRecord2 builds
 * the same entry for the other writers and the rules below follow it.
 */
public final class CellEntry {
    public int row;
    public byte[] data;

    public int id;
    public int kind = -1;
    public ConditionRule rule;
    public SizedRecord styleRecord;
    public byte[] formulaData;
    public BaseList extension;

    public CellEntry(int id, int plainIndex, ConditionRule rule) {
        this.id = id;
        this.rule = rule;
        int type = rule.type;
        if (type == 2 || type == 3 || type == 4) {
            // colour scales, data bars and icon sets have no CF record
            return;
        }
        ParagraphProperties style = rule.format == null ? null : new ParagraphProperties(rule.format);
        this.styleRecord = style;
        if (type == 0 || type == 1) {
            // a number format that does not encode one byte a character only fits the CF12 record
            if (style != null && style.encodedName != null && style.encodedName.length != rule.format.numberFormat.length()) {
                return;
            }
        } else {
            this.formulaData = rule.data;
            if (this.formulaData == null) {
                return;
            }
        }
        // XlsSheetWriter writes kinds 0..2 as CF records and the rest as CF12
        this.kind = plainIndex;
    }

    public CellEntry(int row) {
        this.row = row;
        this.data = new byte[4];
    }

    public final int getRow() {
        return this.row;
    }

    public final int getKey() {
        return this.row;
    }

    public final int getStart() {
        return this.row;
    }

    private int end() {
        return 4 + ByteUtil.readInt(0, this.data);
    }

    /** The offset of the first cell, and of the cell after the one at pos. */
    public final int firstPosition() {
        return 4;
    }

    public final int nextPosition(int pos) {
        return pos + 7 + ByteUtil.readInt(pos + 3, this.data);
    }

    public final boolean isEnd(int pos) {
        return pos >= this.end();
    }

    public final short columnAt(int pos) {
        return ByteUtil.readShort(pos, this.data);
    }

    /**
     * Finds a cell by the column in key.style: with floor, the last cell at or left of it, else
     * the first at or right of it. The found cell is read into key (its column into key.style)
     * and its position returned; -1 when there is none (key is then unchanged). A search may
     * start at startPos, the position of a cell of column startCol known not to lie past the
     * answer; -1 starts at the first cell. Every search reads the whole cell, whatever whole
     * says.
     */
    public final int seekColumn(CellValue3 key, int startPos, short startCol, boolean whole, boolean floor) {
        int column = key.style;
        int end = this.end();
        int pos = startPos >= 0 && startCol <= column ? startPos : 4;
        int found = -1;
        for (; pos < end; pos = this.nextPosition(pos)) {
            int c = this.columnAt(pos);
            if (floor) {
                if (c > column) {
                    break;
                }
                found = pos;
            } else if (c >= column) {
                found = pos;
                break;
            }
        }
        if (found >= 0) {
            this.readCell(found, key);
        }
        return found;
    }

    /** Reads the cell at pos into value: its column (style), type and value. */
    public final void readCell(int pos, CellValue3 value) {
        byte[] d = this.data;
        value.style = this.columnAt(pos);
        value.type = d[pos + 2];
        int at = pos + 7;
        switch (value.type) {
            case 1:
                value.value = ByteUtil.readDouble(at, d);
                break;
            case 2:
                value.value = d[at] != 0;
                break;
            case 3:
                value.value = d[at];
                break;
            case 4: {
                int n = ByteUtil.readInt(pos + 3, d) / 2;
                char[] chars = new char[n];
                for (int i = 0; i < n; i++) {
                    chars[i] = (char) ((d[at + 2 * i] & 0xFF) | (d[at + 2 * i + 1] & 0xFF) << 8);
                }
                value.value = new String(chars);
                break;
            }
            case 6:
                value.value = ByteUtil.readInt(at, d);
                break;
            default:
                value.value = null;
        }
    }

    /** Stores value's type and value in the cell at pos; the cell keeps its column. */
    public final void replace(int pos, CellValue3 value) {
        byte[] bytes = encodeValue(value);
        int oldEnd = this.nextPosition(pos);
        int end = this.end();
        byte[] d = new byte[this.data.length - (oldEnd - pos) + 7 + bytes.length];
        System.arraycopy(this.data, 0, d, 0, pos + 2);
        d[pos + 2] = (byte) value.type;
        System.arraycopy(ByteUtil.intToBytes(bytes.length), 0, d, pos + 3, 4);
        System.arraycopy(bytes, 0, d, pos + 7, bytes.length);
        System.arraycopy(this.data, oldEnd, d, pos + 7 + bytes.length, this.data.length - oldEnd);
        int payload = end - 4 - (oldEnd - pos) + 7 + bytes.length;
        System.arraycopy(ByteUtil.intToBytes(payload), 0, d, 0, 4);
        this.data = d;
    }

    private static byte[] encodeValue(CellValue3 value) {
        Object v = value.value;
        switch (value.type) {
            case 1:
                return ByteUtil.doubleToBytes(v instanceof Double ? (Double) v : StreamCopier.toSerial((ControlPoint) v));
            case 2:
                return new byte[]{(byte) ((Boolean) v ? 1 : 0)};
            case 3:
                return new byte[]{(Byte) v};
            case 4: {
                String text = (String) v;
                byte[] b = new byte[text.length() * 2];
                for (int i = 0; i < text.length(); i++) {
                    b[2 * i] = (byte) text.charAt(i);
                    b[2 * i + 1] = (byte) (text.charAt(i) >> 8);
                }
                return b;
            }
            case 6:
                return ByteUtil.intToBytes((Integer) v);
            default:
                return new byte[0];
        }
    }
}
