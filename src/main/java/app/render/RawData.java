/*
 * Holds a byte array, null until one is assigned.
 */
package app.render;

public final class RawData {
    public byte[] bytes;
    public RawData() {
        this.bytes = null;
    }
}
