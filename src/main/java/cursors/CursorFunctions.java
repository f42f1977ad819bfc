package cursors;

/** Functions over database cursors. */
public final class CursorFunctions {

    /** Reads a value from a cursor. */
    public interface Mapper {
        /**
         * Untyped in and out, so callers cast both the cursor and the result.
         */
        Object apply(Object cursor);
    }
}
