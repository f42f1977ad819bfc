package app.core;

/**
 * Marks the parts of a document model, as app.model.ChartBase does.
 */
public interface ChartBase {
}
