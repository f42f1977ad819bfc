package components;

/** Holds the components a factory builds from. */
public interface ComponentContainer {
}
