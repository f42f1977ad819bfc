package pdf;

/**
 * The font files of a folder.
 */
public final class FontFolder extends CellFormat {
    public final String path;

    public FontFolder(String path) {
        // The folder path, kept as given.
        this.path = path;
    }
}
