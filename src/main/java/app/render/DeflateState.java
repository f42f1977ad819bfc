package app.render;

import java.util.zip.Deflater;

/**
 * The compressor state of a ZStream (zlib's deflate state), as DeflateOutputStream sets it up: the
 * window and hash sizes, the level and strategy, the lazy-match limits of the level, the tree
 * descriptions and the buffers. The compression itself runs in a java.util.zip.Deflater made from
 * wrap, level and strategy on the first ZStream.deflate call.
 */
public final class DeflateState {
    /** Stream states: set up, compressing, finished (the ones DeflateOutputStream.end releases). */
    public static final int INIT_STATE = 42;
    public static final int BUSY_STATE = 113;
    public static final int FINISH_STATE = 666;

    /** The lazy-match limits of one compression level (zlib's configuration_table row). */
    public static final class Config {
        /**
         * Columns follow zlib's order: good_length, max_lazy, nice_length, max_chain. CONFIG_TABLE
         * rows are indexed by level, and level 0 stores without matching.
         */
        public final int goodLength;
        public final int maxLazy;
        public final int niceLength;
        public final int maxChain;

        public Config(int goodLength, int maxLazy, int niceLength, int maxChain) {
            this.goodLength = goodLength;
            this.maxLazy = maxLazy;
            this.niceLength = niceLength;
            this.maxChain = maxChain;
        }
    }

    /** zlib's limits for levels 0 to 9. */
    public static final Config[] CONFIG_TABLE = {
        new Config(0, 0, 0, 0),
        new Config(4, 4, 8, 4),
        new Config(4, 5, 16, 8),
        new Config(4, 6, 32, 32),
        new Config(4, 4, 16, 16),
        new Config(8, 16, 32, 32),
        new Config(8, 16, 128, 128),
        new Config(8, 32, 128, 256),
        new Config(32, 128, 258, 1024),
        new Config(32, 258, 258, 4096),
    };

    /** A dynamic tree and the static description it is built against (zlib's tree_desc). */
    public static final class TreeDesc {
        public short[] dynTree;
        public Trees statDesc;
    }

    /** 0 writes the zlib header and Adler-32 trailer; any other value leaves them out (raw deflate). */
    public int wrap;
    public int wbits;
    public int wSize;
    public int wMask;
    public int hashSize;
    public int hashMask;
    public int hashShift;
    public byte[] window;
    public short[] prev;
    public short[] head;
    public int litBufSize;
    public byte[] pendingBuf;
    public int pendingBufSize;
    public int symBufLimit;
    public int pendingOutLimit;
    public int level;
    public int strategy;
    public int lastFlush;
    public int blockStart;
    public int state;
    public int bitValid;
    public int matchStart;
    public int matchLength;
    public int insertLen;
    public int highWater;
    public int maxLazyMatch;
    public int goodMatch;
    public int niceMatch;
    public int maxChainLength;
    public int insH;
    public int matchLen;
    public int matchAvailable;
    public int matchDepth;
    public int lookaheadLimit;
    public int matchNumber;
    public int bufferIndex;

    /** Literal/length, distance and bit-length trees (frequency and code/length pairs). */
    public final short[] dynLTree = new short[(2 * 286 + 1) * 2];
    /**
     * Each tree holds 2n+1 nodes of two shorts each. n is 286 literal/length codes, 30 distance
     * codes or 19 bit-length codes, so (2*286+1)*2 gives 1146 shorts.
     */
    public final short[] dynDTree = new short[(2 * 30 + 1) * 2];
    public final short[] dynBLTree = new short[(2 * 19 + 1) * 2];
    public final TreeDesc lDesc = new TreeDesc();
    public final TreeDesc dDesc = new TreeDesc();
    public final TreeDesc blDesc = new TreeDesc();

    /** The compressor, made on first use; released once the stream is finished. */
    public Deflater engine;

    /** Starts a new block: clears the code frequencies, the end-of-block code counting once. */
    public final void init() {
        // Only each leaf's frequency slot (the even index) is cleared; the code/length slots keep
        // their values.
        for (int i = 0; i < 286; i++) {
            this.dynLTree[i * 2] = 0;
        }
        for (int i = 0; i < 30; i++) {
            this.dynDTree[i * 2] = 0;
        }
        for (int i = 0; i < 19; i++) {
            this.dynBLTree[i * 2] = 0;
        }
        // Every block ends with code 256, so its frequency starts at 1.
        this.dynLTree[256 * 2] = 1;
    }

    /** The compressor for this state's level, strategy and wrapping, made on first use. */
    public final Deflater getEngine() {
        // The engine is made once; later changes to level, strategy or wrap do not reach an
        // existing engine.
        if (this.engine == null) {
            // Deflater's second argument is nowrap, so any wrap other than 0 gives raw deflate
            // with no header or Adler-32 trailer.
            this.engine = new Deflater(this.level, this.wrap != 0);
            switch (this.strategy) {
                case JZlib.Z_FILTERED:
                    this.engine.setStrategy(Deflater.FILTERED);
                    break;
                case JZlib.Z_HUFFMAN_ONLY:
                    this.engine.setStrategy(Deflater.HUFFMAN_ONLY);
                    break;
                // Any strategy other than filtered or Huffman-only gets the default strategy.
                default:
                    this.engine.setStrategy(Deflater.DEFAULT_STRATEGY);
            }
        }
        return this.engine;
    }
}
