/*
 * Declares an empty final class with no members.
 */
package app.render;

public final class EmptyStub {
}
