package pdf;

/**
 * A place font files are read from.
 */
public abstract class CellFormat {
}
