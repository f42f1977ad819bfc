package pdf;

import app.io.AbstractByteStream;

/**
 * The data of a stream object, held in a byte stream.
 */
public final class StreamObject {
    public AbstractByteStream data;

    public final byte[] toBytes() {
        // This throws NullPointerException while data is still unset.
        return this.data.toByteArray();
    }
}
