package app.base;

/**
 * Marks the parts of a document model, as app.model.ChartBase does; a part that holds shapes or
 * paths drops them in dispose() (PieSlice, QuadOutline), the others keep the default.
 */
public interface ChartBase {

    /**
     * Does nothing by default; parts without shapes or paths keep it.
     */
    default void dispose() {
    }

    /** Drops the part's references once it is no longer used (OdfNumberStyleWriter); the others keep the default. */
    default void release() {
    }
}
