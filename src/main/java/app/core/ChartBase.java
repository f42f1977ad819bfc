package app.core;

/**
 * Marks the parts of a document model, as app.model.ChartBase does; a part that holds shapes or
 * paths drops them in dispose() (PieSlice, QuadOutline), the others keep the default.
 */
public interface ChartBase {

    /**
     * Nothing to release by default; only parts that hold shapes or paths override this.
     */
    default void dispose() {
    }

    /** Empties what the part caches (RenderCache drops its maps); the others keep the default. */
    default void clear() {
    }
}
