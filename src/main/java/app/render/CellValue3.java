package app.render;

/**
 * One stored cell: its column (style), format index (index, -1 when unset), value type and value.
 * Types: 0 blank, 1 number, 2 boolean, 3 error, 4 string, 5 formula, 6 integer number.
 */
public class CellValue3 {
    public short style;
    public short column;
    public int index = -1;
    public int styleIndex = -1;
    public int type;
    public Object value;
    public boolean cached;
    public int count;
    public int extra;
    public int length;
    public int reference;

    public CellValue3(int column) {
        this.style = (short) column;
        this.column = (short) column;
    }

    public CellValue3(CellValue3 other) {
        this(other.style);
        copyFields(7, other);
    }

    /**
     * Copies the parts of other that mask selects: 1 the column, 2 the format, 4 the value.
     */
    public void copyFields(int mask, CellValue3 other) {
        if ((mask & 1) != 0) {
            this.style = other.style;
            this.column = other.column;
        }
        if ((mask & 2) != 0) {
            this.index = other.index;
            this.styleIndex = other.styleIndex;
        }
        if ((mask & 4) != 0) {
            this.type = other.type;
            this.value = other.value;
            this.cached = other.cached;
            this.count = other.count;
            this.extra = other.extra;
            this.length = other.length;
            this.reference = other.reference;
        }
    }

    /**
     * A formula cell resolves to a cell holding its last result; any other cell is its own value.
     */
    public CellValue3 resolve() {
        if (this.type != 5 || !(this.value instanceof CellValue3)) {
            return this;
        }
        return (CellValue3) this.value;
    }

    public Object normalized() {
        CellValue3 result = resolve();
        return result.type == 0 ? null : result.value;
    }

    public String stringValue() {
        Object result = resolve().value;
        return result == null ? "" : result.toString();
    }

    public String toText(RenderSettings2 options) {
        return stringValue();
    }
}
