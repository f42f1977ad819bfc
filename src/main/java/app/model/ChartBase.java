package app.model;

/**
 * Marks the document parts (documents, nodes, stores, axes, view settings) that make up a model.
 * A part with children drops them in clearChildren() (XmlNode); the others keep the default.
 */
public interface ChartBase {

    /**
     * The default does nothing, for parts that hold no children.
     */
    default void clearChildren() {
    }
}
