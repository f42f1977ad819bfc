package base;

/**
 * Marks the parts of a document model, as app.model.ChartBase does; a part that holds an open
 * resource closes it in close(), the others keep the default.
 */
public interface ChartBase {

    /**
     * Does nothing by default, so close can be called on every part alike.
     */
    default void close() {
    }
}
