/*
 * Exposes an entry count and an index for each position.
 */
package app.render;

public interface ColorIndex {
    int getIndexAt(int axisCount);

    int getCount();
}
