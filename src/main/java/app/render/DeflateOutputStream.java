/*
 * Compresses the bytes written to it with deflate at level 9 and passes the compressed output to a
 * wrapped stream. Each write gives the caller's array to the shared ZStream and drains it into out
 * through the 512-byte buffer until the input is used up. finish repeats that drain with Z_FINISH
 * to push out what the compressor still holds. close runs finish, then end to drop the
 * compressor's arrays, then closes out.
 */
package app.render;

import app.util.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public final class DeflateOutputStream extends OutputStream {

    public ZStream zstream = new ZStream();
    public int bufferSize = 512;
    /**
     * The buffer is sized once from bufferSize, and both loops treat bufferSize as its capacity,
     * so the two must stay equal.
     */
    public byte[] buffer = new byte[bufferSize];
    public boolean deflating;
    public byte[] singleByte = new byte[1];
    public OutputStream out;

    public final void finish() throws IOException {
        ZStream z;
        int err;
        do {
            zstream.nextOut = buffer;
            zstream.nextOutIndex = 0;
            zstream.availOut = bufferSize;
            if (deflating) {
                err = zstream.deflate(JZlib.Z_FINISH);
            } else {
                err = zstream.inflate(JZlib.Z_FINISH);
            }
            // Z_STREAM_END, the normal result once all output has been flushed, is accepted here
            // along with Z_OK.
            if (err != JZlib.Z_STREAM_END && err != JZlib.Z_OK)
                throw new IOException((deflating ? "de" : "in") + "flating: " + zstream.msg);
            // The bytes produced are bufferSize minus the space left; with 100 bytes left, 412
            // bytes are written.
            if (bufferSize - zstream.availOut > 0) {
                out.write(buffer, 0, bufferSize - zstream.availOut);
            }
            z = zstream;
        } while (z.availIn > 0 || z.availOut == 0);
        flush();
    }

    public final void end() {
        // end sets zstream to null when it finishes, so a second call returns here.
        if (zstream == null)
            return;
        if (deflating) {
            DeflateState ds = zstream.deflateState;
            if (ds != null) {
                // 42, 113 and 666 are zlib's init, busy and finish states.
                int status = ds.state;
                // release the buffers only while the stream is still active
                if (status == 42
                        || status == 113
                        || status == 666) {
                    ds.pendingBuf = null;
                    ds.head = null;
                    ds.prev = null;
                    ds.window = null;
                }
                zstream.deflateState = null;
            }
        } else {
            DeflaterHolder dh = zstream.holder;
            if (dh != null) {
                InflateState is = dh.state;
                if (is != null) {
                    is.reset(zstream, null);
                    is.window = null;
                    is.workArea = null;
                }
                dh.state = null;
                zstream.holder = null;
            }
        }
        zstream.nextIn = null;
        zstream.nextOut = null;
        zstream.msg = null;
        zstream.checker = null;

        zstream = null;
    }

    public DeflateOutputStream(ByteArrayOutputStream o) {
        outputStreamSetup(o);
    }

    private void outputStreamSetup(ByteArrayOutputStream o) {
        out = o;
        DeflateState deflateState = new DeflateState();
        zstream.deflateState = deflateState;
        // Fills the deflate state by hand: a 32768-byte window (wbits 15, mask 32767) and a
        // 32768-entry hash (mask 32767).
        deflateState.wrap = 0;
        deflateState.wbits = 15;
        deflateState.wSize = 32768;
        deflateState.wMask = deflateState.wSize - 1;
        deflateState.hashSize = 32768;
        deflateState.hashMask = deflateState.hashSize - 1;
        // hashShift is (15 + 3 - 1) / 3 = 5, so three shifts of 5 bits span the 15 hash bits.
        deflateState.hashShift = (15 + 3 - 1) / 3;
        deflateState.window = new byte[deflateState.wSize * 2];
        deflateState.prev = new short[deflateState.wSize];
        deflateState.head = new short[deflateState.hashSize];
        // litBufSize is 1 << 14 = 16384, which gives a 65536-byte pendingBuf, a symBufLimit of
        // 8192 and a pendingOutLimit of 49152.
        deflateState.litBufSize = 1 << (8 + 6);
        deflateState.pendingBuf = new byte[deflateState.litBufSize * 4];
        deflateState.pendingBufSize = deflateState.litBufSize * 4;
        deflateState.symBufLimit = deflateState.litBufSize / 2;
        deflateState.pendingOutLimit = (1 + 2) * deflateState.litBufSize;
        deflateState.level = 9;
        deflateState.strategy = JZlib.Z_DEFAULT_STRATEGY;
        zstream.msg = null;
        deflateState.lastFlush = 0;
        deflateState.blockStart = 0;
        deflateState.state = 42;
        zstream.checksum = Util.adler32(0L, null, 0, 0);
        deflateState.bitValid = 0;
        deflateState.lDesc.dynTree = deflateState.dynLTree;
        deflateState.lDesc.statDesc = Trees.STATIC_L_DESC;
        deflateState.dDesc.dynTree = deflateState.dynDTree;
        deflateState.dDesc.statDesc = Trees.STATIC_D_DESC;
        deflateState.blDesc.dynTree = deflateState.dynBLTree;
        deflateState.blDesc.statDesc = Trees.STATIC_BL_DESC;
        deflateState.matchStart = 0;
        deflateState.matchLength = 0;
        deflateState.insertLen = 8;
        deflateState.init();
        deflateState.highWater = deflateState.wSize * 2;
        // Zeroes every hash head so that no chain points into the still-empty window.
        deflateState.head[deflateState.hashSize - 1] = 0;
        for (int i = 0; i < deflateState.hashSize - 1; i++) {
            deflateState.head[i] = 0;
        }
        // Row 9 of the table sets lazy matching, the good and nice match lengths and the chain
        // length.
        DeflateState.Config conf = DeflateState.CONFIG_TABLE[deflateState.level];
        deflateState.maxLazyMatch = conf.maxLazy;
        deflateState.goodMatch = conf.goodLength;
        deflateState.niceMatch = conf.niceLength;
        deflateState.maxChainLength = conf.maxChain;
        deflateState.insH = 0;
        deflateState.matchLen = 0;
        deflateState.matchAvailable = 0;
        deflateState.matchDepth = 2;
        deflateState.lookaheadLimit = 2;
        deflateState.matchNumber = 0;
        deflateState.bufferIndex = 0;

        deflating = true;
    }

    @Override
    public final void flush() throws IOException {
        out.flush();
    }

    @Override
    public final void write(int b) throws IOException {
        // Reuses one array so that single-byte writes take the array path.
        singleByte[0] = (byte) b;
        write(singleByte, 0, 1);
    }

    @Override
    public final void write(byte b[], int off, int len) throws IOException {
        int err;
        // An empty write returns before deflate is called, so deflate never runs with nothing to
        // consume.
        if(len == 0)
            return;
        zstream.nextIn = b;
        zstream.nextInIndex = off;
        zstream.availIn = len;
        ZStream z;
        do {
            zstream.nextOut = buffer;
            zstream.nextOutIndex = 0;
            zstream.availOut = bufferSize;
            if (deflating) {
                err = zstream.deflate(JZlib.Z_NO_FLUSH);
            } else {
                err = zstream.inflate(JZlib.Z_NO_FLUSH);
            }
            if (err != JZlib.Z_OK)
                throw new IOException((deflating ? "de" : "in") + "flating: " + zstream.msg);
            out.write(buffer, 0, bufferSize - zstream.availOut);
            z = zstream;
        } while (z.availIn > 0 || z.availOut == 0);
    }

    @Override
    public final void close() throws IOException {
        try {
            // An error from finish is dropped so that end and out.close always run.
            finish();
        } catch (IOException e) {
        } finally {
            end();
            out.close();
            // Once closed, out is null, so any later write or flush on this stream fails.
            out = null;
        }
    }
}
