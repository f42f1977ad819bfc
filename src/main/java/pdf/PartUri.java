package pdf;

/**
 * The name of a package part, as the URI it is addressed by ("/Documents/1/Pages/1.fpage").
 */
public final class PartUri {
    public final String path;

    /**
     * The path is kept exactly as given; nothing here checks or normalises it.
     */
    public PartUri(String path) {
        this.path = path;
    }
}
