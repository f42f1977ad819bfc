package app.render;

/**
 * The drawable part of a shape style.
 */
public final class TransitionType {
}
