/*
 * A mutable holder for a byte array, an offset, text and a ControlPoint.
 */
package app.render;

public final class TextChunk {
    public byte[] data;
    public ControlPoint info;
    public int offset;
    public String text;
}
