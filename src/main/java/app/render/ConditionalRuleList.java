/*
 * Keeps one sheet's list of cell formats without duplicates: findOrAddRule returns the index of a
 * matching format, or stores a copy bound to this sheet and returns that copy's index.
 */
package app.render;


public final class ConditionalRuleList extends BaseList {
    public Workbook2 sheet;

    public ConditionalRuleList(Workbook2 sheet) {
        super(0);
        this.sheet = sheet;
    }

    public final int findOrAddRule(CellFormat format) {
        // Only formats owned by this sheet are searched, newest first. A match is either the same
        // object, or one with the same parentIndex that isSameAs reports equal. A format from any
        // other sheet is always copied, never matched.
        if (format.owner == this.sheet) {
            for (int i = this.items.size() - 1; i >= 0; i--) {
                CellFormat other = (CellFormat) this.items.get(i);
                if (format == other) {
                    return i;
                }
                if (format.parentIndex == other.parentIndex && format.isSameAs(other)) {
                    return i;
                }
            }
        }
        CellFormat copy = new CellFormat(this.sheet);
        copy.copyFrom(format, null);
        app.chart3.AxisLayout.addAndGetIndex(copy, this.items);
        return this.items.size() - 1;
    }

    public final CellFormat ruleAt(int i) {
        return (CellFormat) items.get(i);
    }
}
