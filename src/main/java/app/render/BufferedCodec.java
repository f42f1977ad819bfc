/*
 * Declares an abstract store whose subclasses decode bytes, report starts and encode lengths; the
 * constructor always passes zero to AbstractStore.
 */
package app.render;

public abstract class BufferedCodec extends AbstractStore {

    public abstract int decodeBytes(byte[] bArr);

    @Override // app.render.AbstractStore
    public abstract int getStart(int i);

    public abstract int encodeLength(int i);

    public BufferedCodec() {
        super(0);
    }
}
