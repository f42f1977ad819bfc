/*
 * Declares an empty final class that holds no state and no behavior.
 */
package app.render;

public final class EmptyHolder {
}
