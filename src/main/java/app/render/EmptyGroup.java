/*
 * Adds no members to DataConnection; it differs only by its type.
 */
package app.render;

public final class EmptyGroup extends DataConnection {
}
