package app.render;

/**
 * The inflate side of a ZStream (zlib's inflate state): the window state of the blocks, the
 * wrapping (nowrap 0: zlib header and Adler-32 trailer expected), the window bits, the mode
 * (0 reading the header, 7 reading blocks) and the decoder ZStream.inflate runs.
 * DeflateOutputStream.end releases the state and the decoder.
 */
public final class DeflaterHolder {
    public InflateState state;
    public int nowrap;
    /**
     * The window size as a power of two, as in zlib: 15 means 32 KB.
     */
    public int wbits;
    public int mode;
    public java.util.zip.Inflater engine;
}
