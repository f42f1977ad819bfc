/*
 * Callback contract for index mapping, pairwise combining and key lookup.
 */
package app.render;

public interface ShapeMath {
    void mapIndices(int[] indices);

    int combine(int a, int b);

    int lookup(int key);
}
