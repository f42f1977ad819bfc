package app.render;

import java.util.ArrayList;

/**
 * Column runs of a sheet: the standard column width, the run used for columns without one of
 * their own, and the runs set, in column order.
 */
public final class ListHolder {
    public Worksheet worksheet;
    public Object styleContext;
    public double standardWidth;
    public CellValue defaultColumn;
    public ArrayList<CellValue> runs = new ArrayList<>();

    public final int size() {
        return this.runs.size();
    }

    public final CellValue getColumn(int index) {
        return this.runs.get(index);
    }
}
