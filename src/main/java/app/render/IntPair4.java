/*
 * Holds two public int values, both starting at zero.
 */
package app.render;

public final class IntPair4 {

    public int first = 0;
    public int second = 0;
}
