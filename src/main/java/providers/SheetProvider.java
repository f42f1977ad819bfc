package providers;

/** Builds a new Sheet each time it is asked. */
public interface SheetProvider {
    /**
     * Typed as Object, so callers cast the result to Sheet before use.
     */
    Object createSheet();
}
