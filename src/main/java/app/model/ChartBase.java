package app.model;

/**
 * Marks the document parts (documents, nodes, stores, axes, view settings) that make up a model.
 */
public interface ChartBase {
}
