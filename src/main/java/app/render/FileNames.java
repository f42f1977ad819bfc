package app.render;

/**
 * Parts of the file names that exported pictures get.
 */
public final class FileNames {
    /** The shape's position, which keeps pictures of one sheet apart. */
    public static String indexedSuffix(int index) {
        // Plain decimal with no padding: index 7 gives "7", and 12 gives "12".
        return Integer.toString(index);
    }
}
