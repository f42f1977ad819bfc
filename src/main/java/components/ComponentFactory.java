package components;

/** Builds a component from a container. */
public interface ComponentFactory {
    /**
     * The container supplies what the new component is built from.
     */
    Object create(ComponentContainer container);
}
