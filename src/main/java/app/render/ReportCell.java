package app.render;

/**
 * The style block of a report cell.
 */
public final class ReportCell {
}
