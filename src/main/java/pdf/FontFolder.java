package pdf;

/**
 * The font files of a folder.
 */
public final class FontFolder extends FontLocation {
    public final String path;

    public FontFolder(String path) {
        this.path = path;
    }
}
