/*
 * Holds a byte array with a separate length field and reports a default size of zero.
 */
package app.render;

public final class ByteData extends SizedEntry{

    public byte[] bytes;
    public int length;

    @Override
    public final int getDefaultSize(){
        return 0;
    }
}
