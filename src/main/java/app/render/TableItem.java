package app.render;

/**
 * One item of a workbook's table list.
 */
public final class TableItem {
}
