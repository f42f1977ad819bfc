package app.render;

/**
 * An object placed on a worksheet.
 */
public final class SheetObject {
}
