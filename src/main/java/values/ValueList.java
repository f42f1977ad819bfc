package values;

import app.render.CellValue;
import app.render.IndexMapper;
import app.render.RunList;
import app.render.Worksheet;

/**
 * The sheet's default column mapping: a column maps to the format index of the column run that
 * covers it, else of the default run when that starts at or before the column, else -1.
 */
public final class ValueList implements IndexMapper {
    public final Worksheet sheet;

    public ValueList(Worksheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public final int map(int column) {
        RunList runs = this.sheet.columnInfo;
        int index = runs.findRunIndex(column);
        CellValue run = index < 0 ? null : (CellValue) runs.items.get(index);
        if (run == null) {
            run = runs.defaultRun;
            if (run == null || run.firstColumn > column) {
                return -1;
            }
        }
        return run.formatIndex;
    }
}
