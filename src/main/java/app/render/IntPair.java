/*
 * Mutable pair of two int values, first and second.
 */
package app.render;

public final class IntPair {

    public int first;
    public int second;

    public IntPair(int first, int second) {
        this.first = first;
        this.second = second;
    }

}
