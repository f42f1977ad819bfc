package app.render;

/**
 * Workbook-level settings (Workbook2.settings). protection holds the workbook protection flags that
 * a sheet's FlagSet may fall back on; none is set by default.
 */
public final class WorkbookSettings {
    public final Protection protection = new Protection();

    /** The workbook protection flags, in FlagSet's layout (low 20 bits and high 12 bits); 0 is unprotected. */
    public static final class Protection {
        /**
         * The 20 + 12 bits fill the whole int, so a value with the top bit set is negative.
         */
        public int flags = 0;
    }
}
