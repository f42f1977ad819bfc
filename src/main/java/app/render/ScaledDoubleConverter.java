/*
 * Maps a double to an index through ChartDrawUtils.indexOf against the workbook, and when doubled
 * is set shifts that index left by one, so an index of 3 becomes 6.
 */
package app.render;

import units.ChartDrawUtils;

public final class ScaledDoubleConverter implements ValueIndexer {
    public final Workbook2 workbook;
    public final boolean doubled;

    public ScaledDoubleConverter(Workbook2 workbook2, boolean doubled) {
        this.workbook = workbook2;
        this.doubled = doubled;
    }

    @Override
    public final int valueToIndex(double d) {
        if (this.doubled) {
            return ChartDrawUtils.indexOf(d, this.workbook) << 1;
        }
        return ChartDrawUtils.indexOf(d, this.workbook);
    }
}
