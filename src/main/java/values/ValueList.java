package values;

import app.render.CellValue;
import app.render.IndexMapper;
import app.render.RunList;
import app.render.Worksheet;

/**
 * The sheet's default column mapping: a column maps to the format index of its own column entry,
 * else of the default entry, else -1.
 */
public final class ValueList implements IndexMapper {
    public final Worksheet sheet;

    public ValueList(Worksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final int map(int column) {
        RunList runs = this.sheet.columnInfo;
        // A column's own entry is keyed by its index (styleIndex); others take the default entry.
        int index = runs.indexOf(column);
        // A negative index means the column has no entry of its own.
        CellValue run = index < 0 ? null : runs.getRun(index);
        if (run == null) {
            // Falls back to the list's first run as the default entry.
            run = runs.first;
            if (run == null) {
                return -1;
            }
        }
        return run.formatIndex;
    }
}
