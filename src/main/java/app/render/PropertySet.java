package app.render;

/**
 * Document properties of a workbook.
 */
public final class PropertySet {
}
