package app.render;

/**
 * An element that a TypedList hands out.
 */
public interface TypedElement {
}
