package pdf;

/**
 * How a package relationship's target is read: relative to the package (the only mode the writer
 * uses), or an external URI.
 */
public final class ResourceResolver {
    public static final int packageRelative = 0;
    public static final int external = 1;

    /**
     * There are no instances; only the two constants are used.
     */
    private ResourceResolver() {
    }
}
