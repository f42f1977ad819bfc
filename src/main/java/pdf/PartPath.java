package pdf;

/**
 * A part name path of a package ("/" is the package root and the separator of its segments).
 */
public final class PartPath {
    public final String path;

    public PartPath(String path) {
        this.path = path;
    }

    @Override
    public String toString() {
        // Returns the path exactly as given; nothing here normalises it.
        return this.path;
    }
}
