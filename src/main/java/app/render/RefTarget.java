package app.render;

/**
 * What a reference points at: its kind (4 = a sheet of this workbook, held by sheetRef) and the
 * sheet. LayoutSystem.refersToSheet / onSheetRemoved test and shift the sheet of kind-4 targets.
 */
public final class RefTarget {
    public int kind;
    public SheetRef sheetRef;

    /**
     * Stores both values as passed. Neither is checked, and both fields stay public and writable.
     */
    public RefTarget(int kind, SheetRef sheetRef) {
        this.kind = kind;
        this.sheetRef = sheetRef;
    }

    public final int getKind() {
        return kind;
    }

    public final SheetRef getSheetRef() {
        return sheetRef;
    }
}
