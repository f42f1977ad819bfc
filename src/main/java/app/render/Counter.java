/*
 * Holds one mutable int count that starts at zero.
 */
package app.render;

public final class Counter {
    public int count = 0;
}
