package app.render;

/** A sheet of the workbook by its 0-based index (-1 = none); the index moves when sheets before it are removed. */
public final class SheetRef {
    /**
     * The constructor always sets it; -1 means no sheet.
     */
    public int sheetIndex = -1;

    public SheetRef(int sheetIndex) {
        this.sheetIndex = sheetIndex;
    }
}
