package app.render;

/**
 * Cursor over a single fixed cell: first, last and the only contained cell are all the same
 * styleRef.
 */
public abstract class BaseCursor3 extends AbstractView {

    public final ScriptCursor document;
    public final CellValue3 cursor;
    public final Formattable styleRef;
    public boolean selected = false;

    public BaseCursor3(ScriptCursor context, Formattable log2) {
        this.document = context;
        this.cursor = new CellValue3();
        this.styleRef = log2;
    }

    public BaseCursor3(ScriptCursor context, boolean ref) {
        this.document = context;
        this.cursor = new CellValue3();
        // With ref set the cell is the REF error, otherwise the shared empty node.
        this.styleRef = ref ? ErrorConstant.REF : BlankValue.INSTANCE;
    }

    @Override
    public final Formattable getFirstCell() {
        return this.styleRef;
    }

    /**
     * Looks up an entry whose style equals target; on a hit it stores the entry with style lowered
     * by one and returns the wrapped cursor, otherwise styleRef.
     */
    public final Formattable locateCell(CellEntry tree, int target) {
        final CellValue3 ref = this.cursor;
        ref.style = (short) target;
        // seekColumn is expected to fill this.cursor, which is the same object as ref, so the check
        // below reads the found entry.
        final int idx = tree.seekColumn(ref, -1, (short) -1, true, true);
        final CellValue3 item = this.cursor;
        if (item.style == target) {
            // matched entry: step its style back by one and store it again
            --item.style;
            tree.replace(idx, ref);
            return android.support.v4.media.e_2.storedValue(this.cursor);
        }
        return this.styleRef;
    }

    /** The cell of the given column in a cached row, as locateCell finds it. */
    public final Formattable cellAt(CellEntry row, int column) {
        return this.locateCell(row, column);
    }

    /**
     * Type 0 defers to whether styleRef is wrapped; type 3 counts only when the low byte of value
     * is 23.
     */
    public final boolean isEndMarker(final CellValue3 ref) {
        if (ref.type == 0) {
            return this.styleRef.isWrapped();
        }
        return ref.type == 3 && (byte) ref.value == 23;
    }

    @Override
    public final Formattable getLastCell() {
        return this.styleRef;
    }

    @Override
    public final boolean containsCell(final Formattable log2) {
        return log2 == this.styleRef;
    }

    @Override
    public final int getLastColumnIndex() {
        return 11;
    }

    /**
     * Reports the selected flag, which setSparse also writes.
     */
    @Override
    public final boolean isEmpty2() {
        return this.selected;
    }

    @Override
    public final void setSparse(final boolean selected) {
        this.selected = selected;
    }
}
