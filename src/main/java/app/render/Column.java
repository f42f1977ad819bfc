package app.render;

import app.util.ByteOps;
import app.util.StringUtil;
import java.util.ArrayList;
import pdf.EncodedBlock;

/**
 * A table (list object) of a sheet: its name, its cell range, whether it shows a header row and a
 * totals row, and the names of its columns. The sheet keeps its tables in a ShapeCollection
 * (Worksheet2.getTables()); structured references (Table[[#Data],[Col]]) point at one.
 */
public final class Column {
    /** Id of the table in the workbook: the list index written in a table reference token. */
    public int id;

    public String name;

    public Worksheet2 sheet;

    /** The whole table, header and totals rows included. */
    public CellArea range = new CellArea();

    public boolean headerRow = true;

    /** The totals row is shown. */
    public boolean totalsRow;

    /** BIFF12 list options (0x10 insert row, 0x200 single cell, 0x1000000 published). */
    public int options;

    public final ArrayList columnNames = new ArrayList();

    public Column() {
    }

    public Column(int id, String name, Worksheet2 sheet, CellArea range) {
        this.id = id;
        this.name = name;
        this.sheet = sheet;
        this.range = range;
    }

    public final String getName() {
        return this.name;
    }

    /** Whether the totals row is shown. */
    public final boolean isEnabled() {
        return this.totalsRow;
    }

    /** Whether the totals row is shown: a [#Totals] reference is #REF! without it. */
    public final boolean isValid() {
        return this.totalsRow;
    }

    /** The list index written in a table reference token. */
    public final int getLength1() {
        return this.id;
    }

    /** Index of the column named text (case-insensitive), or -1 when the table has none. */
    public final short render(String text) {
        for (int i = 0; i < this.columnNames.size(); i++) {
            if (StringUtil.sameText((String) this.columnNames.get(i), text)) {
                return (short) i;
            }
        }
        return -1;
    }

    /** Appends the column part of a structured reference: first]] or first]:[last]]. */
    public final void render(StringBuilder writeTarget, int first, int last) {
        writeTarget.append(getColumnName(first));
        if (last >= 0) {
            writeTarget.append("]:[");
            writeTarget.append(getColumnName(last));
        }
        writeTarget.append("]]");
    }

    public final String getColumnName(int index) {
        return index >= 0 && index < this.columnNames.size() ? (String) this.columnNames.get(index) : "";
    }

    /** Writes the extern-sheet index (ixti) of the table's own sheet, two bytes at into.offset. */
    public final void write(FormulaParser state, EncodedBlock into) {
        int sheetIndex = this.sheet == null ? 0 : this.sheet.index;
        int ixti = state.context.externSheets.findEntry(0, sheetIndex, sheetIndex, true);
        ByteOps.writeShort(into.offset, (short) ixti, (byte[]) into.data);
        into.offset += 2;
    }

    /** Whether the cell lies inside the table. */
    public final boolean contains(int row, int column) {
        return row >= this.range.startRow && row <= this.range.endRow
                && column >= this.range.startColumn && column <= this.range.endColumn;
    }
}
