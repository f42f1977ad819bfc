package app.ads.di;

/** A byte block over its own array (the form every block is built in). */
public class LiteralByteBlock extends ByteBlock {

    public LiteralByteBlock(byte[] bytes) {
        super(bytes);
    }
}
