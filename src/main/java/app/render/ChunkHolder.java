/*
 * Holds a raw byte payload and a kind code, which HeaderRecord2 and RequestEnvelope both read.
 */
package app.render;

public final class ChunkHolder {

    public byte[] data;
    public int kind;

}
