/*
 * Holds a byte array slice by offset and count, all empty initially.
 */
package app.render;

public final class Chunk2 {
    public int count;
    public byte[] data = null;
    public int offset = 0;

    public Chunk2() {
        this.count = 0;
    }
}
