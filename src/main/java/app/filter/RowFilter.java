package app.filter;

import app.brush.ScaledTransform;
import app.render.LinearScale;
import app.render.RowSet;
import app.render.RunLengthTable;
import app.render.Transform2;
import app.render.Worksheet;

/**
 * The initial width filter of a row set, before buildFilter replaces it: every position has the
 * sheet's current default width, read at each call and measured as the empty-store filter is.
 */
public final class RowFilter implements Transform2 {
    public final Worksheet sheet;
    public final RowSet rows;

    public RowFilter(Worksheet sheet, RowSet rows) {
        this.sheet = sheet;
        this.rows = rows;
    }

    private Transform2 current() {
        // Built anew on every call, so changes to baseCharWidth or the screen DPI show at once.
        // The empty run arrays give no position its own width.
        return new ScaledTransform(new LinearScale((int) pdf.DefaultDpi.getDefaultDpi() / 1440.0), 2,
                new RunLengthTable(sheet.baseCharWidth, new int[0], new int[0]));
    }

    @Override
    public final void applyTo(int[] tokens) {
        // Every method delegates to a freshly built filter, so all six agree with the sheet's
        // current state.
        current().applyTo(tokens);
    }

    @Override
    public final void transformRange(int[] range) {
        current().transformRange(range);
    }

    @Override
    public final double evaluateAt(int x) {
        return current().evaluateAt(x);
    }

    @Override
    public final double evaluateRange(int start, int end) {
        return current().evaluateRange(start, end);
    }

    @Override
    public final int lookup(int index) {
        return current().lookup(index);
    }

    @Override
    public final int lookupRange(int start, int end) {
        return current().lookupRange(start, end);
    }
}
