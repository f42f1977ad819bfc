/*
 * Holds a single public mutable byte, so code that receives the holder can read or replace its
 * value.
 */
package app.render;

public final class ByteHolder {

    public byte value;

}
