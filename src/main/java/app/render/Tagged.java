/*
 * Declares Tagged, a marker interface with no methods.
 */
package app.render;

public interface Tagged {
}
