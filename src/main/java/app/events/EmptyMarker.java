/*
 * Marker interface with no members; implementing it adds no behavior.
 */
package app.events;

public interface EmptyMarker {}
