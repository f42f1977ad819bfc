/*
 * Mutable pair of ints, first and second, both zero when constructed.
 */
package app.render;

public final class IntPair3 {
    public int first;
    public int second;

    public IntPair3() {
        super();
    }
}
