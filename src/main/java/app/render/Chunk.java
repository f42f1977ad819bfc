/*
 * Plain mutable holder for a byte buffer, its count and compression flag.
 */
package app.render;

public final class Chunk {

    public byte[] bytes;
    public boolean compressed;
    public int count;

}
