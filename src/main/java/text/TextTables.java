package text;

/** Text tables the chart layout reads before parsing numbers (AxisLayout; not used). */
public final class TextTables {
    /**
     * Null until assigned, as static fields start.
     */
    public static String[] ENTRIES;

    private TextTables() {
    }
}
