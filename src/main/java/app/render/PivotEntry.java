package app.render;

/**
 * One pivot table of a sheet.
 */
public final class PivotEntry {
}
