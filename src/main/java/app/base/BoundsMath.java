package app.base;

import app.render.Workbook2;

/**
 * Column bounds of a workbook's file format.
 */
public final class BoundsMath {
    /**
     * Only static helpers; not instantiated.
     */
    private BoundsMath() {
    }

    /** The last column index the workbook's format can hold: 255 for .xls, 16383 for .xlsx. */
    public static int columnLimit(Workbook2 workbook) {
        // Zero-based limits, so the formats hold 256 and 16384 columns.
        return workbook.host.isLegacyFormat() ? 255 : 16383;
    }
}
