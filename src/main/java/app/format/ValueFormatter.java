package app.format;

/** The chart helpers' value formatter slot (ChartUtils.valueFormatter); nothing reads it. */
public final class ValueFormatter {
}
