package app.render;

/**
 * One table (list object) of a sheet, as the sheet writer reads it.
 */
public final class TableEntry {
}
