package app.render;

import java.util.ArrayList;

/**
 * Records are expected in ascending row order, because takeRecord binary-searches on getRow.
 */
public final class RecordList implements ColorIndex {
    public Marker dirtySet = null;
    public boolean dirty = false;
    public ArrayList records = new ArrayList();
    /**
     * Properties of an external book's cached sheet kept from the file (ShapeRecordWriter: key 3
     * "true" marks a sheet whose cache failed to refresh); null when none.
     */
    public PropertyBag pending;

    @Override
    public final int getCount() {
        return this.records.size();
    }

    @Override
    public final int getIndexAt(int pos) {
        return getRecord(pos).getRow();
    }

    public final CellEntry getRecord(int pos) {
        return (CellEntry) this.records.get(pos);
    }

    /**
     * Returns null when the row has no record or the column is not present; otherwise it
     * decrements the stored style and writes it back.
     */
    public final CellValue3 takeRecord(int row, int col) {
        CellEntry lastRecord = null;
        if (this.records.size() != 0) {
            int min = 0;
            int max = this.records.size() - 1;
            CellEntry r = (CellEntry) this.records.get(max);
            // The last record is checked first as a fast path; if its row is below the target, no
            // record can match and the search is skipped.
            if (r.getRow() == row) {
                lastRecord = r;
            } else if (r.getRow() >= row) {
                while (min <= max) {
                    int i = (min + max) / 2;
                    r = (CellEntry) this.records.get(i);
                    if (r.getRow() == row) {
                        lastRecord = r;
                        break;
                    } else if (r.getRow() < row) {
                        min = i + 1;
                    } else {
                        max = i - 1;
                    }
                }
            }
        }
        if (lastRecord == null) {
            return null;
        }
        CellValue3 old = new CellValue3(col);
        int pos = lastRecord.seekColumn(old, -1, (short) -1, false, true);
        // seekColumn fills old in place; a style different from col means the column was not found.
        if (old.style != col) {
            return null;
        }
        old.style = (short) (old.style - 1);
        lastRecord.replace(pos, old);
        return old;
    }
}
