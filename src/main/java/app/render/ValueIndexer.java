/*
 * Contract for converting a double value into an integer index.
 */
package app.render;

public interface ValueIndexer {

	int valueToIndex(double v);
}
