package crypto;

/** How a CMAC key's output is prefixed. */
public enum GeometryUtil {
    /**
     * Reordering these constants changes their ordinal() values and compareTo order.
     */
    TINK, LEGACY, NO_PREFIX, CRUNCHY
}
