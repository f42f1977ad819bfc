/*
 * Holds two public byte arrays as a mutable pair, with no behavior.
 */
package app.render;

public final class BytePair {
    public byte[] first;
    public byte[] second;
}
