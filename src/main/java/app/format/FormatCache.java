package app.format;

/** The chart helpers' number-format cache slot (ChartUtils.formatCache); nothing reads it. */
public final class FormatCache {
}
