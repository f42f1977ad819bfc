/*
 * Declares an abstract supplier of bytes; each readByte call returns one byte.
 */
package app.render;

public abstract class ByteSource {
    public abstract byte readByte();
}
