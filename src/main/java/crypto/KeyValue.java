package crypto;

import app.ads.di.LiteralByteBlock;

/** The serialized value of a key in a keyset: a byte block (app.ads.di.ByteBlock). */
public class KeyValue extends LiteralByteBlock {

    public KeyValue(byte[] bytes) {
        super(bytes);
    }
}
