package app.render;

/**
 * A data validation of a sheet.
 */
public final class CellGroup {
}
