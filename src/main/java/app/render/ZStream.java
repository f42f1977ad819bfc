package app.render;

import app.util.Util;
import java.util.zip.DataFormatException;
import java.util.zip.Deflater;
import java.util.zip.Inflater;

/**
 * A zlib stream: the input (nextIn from nextInIndex, availIn bytes) and output (nextOut from
 * nextOutIndex, availOut bytes free) of one deflate or inflate call, the message of the last
 * error and the Adler-32 sum of the data. deflate runs the compressor of deflateState; inflate
 * expects zlib-wrapped data. Both move the indexes and counts past what they used and made.
 */
public final class ZStream extends StreamState {
    /**
     * Stands in for a null nextIn so the engine always gets an array.
     */
    private static final byte[] NO_BYTES = new byte[0];

    public byte[] nextIn;
    public int nextInIndex;
    public int availIn;
    public byte[] nextOut;
    public int nextOutIndex;
    public int availOut;
    public String msg;
    /** Adler-32 of the uncompressed data seen so far (zlib-wrapped streams only). */
    public long checksum;
    public DeflateState deflateState;
    public DeflaterHolder holder;

    /** A stream checks its data with Adler-32 until it is ended. */
    public ZStream() {
        this.checker = new Checker();
    }

    /**
     * Compresses as much input as fits into the output. Z_FINISH ends the stream: Z_STREAM_END once
     * all of it is out, Z_OK while more output is pending.
     */
    public final int deflate(int flush) {
        DeflateState s = this.deflateState;
        // Rejects a missing compressor, an unknown flush, a missing output array, or a null input
        // that claims bytes.
        if (s == null || flush < JZlib.Z_NO_FLUSH || flush > JZlib.Z_FINISH
                || this.nextOut == null || (this.nextIn == null && this.availIn != 0)) {
            this.msg = "stream error";
            return JZlib.Z_STREAM_ERROR;
        }
        // After the end the engine is gone: repeating Z_FINISH reports the end again, and any
        // other flush is an error.
        if (s.state == DeflateState.FINISH_STATE && s.engine == null) {
            return flush == JZlib.Z_FINISH ? JZlib.Z_STREAM_END : JZlib.Z_STREAM_ERROR;
        }
        // A full output is reported before any input is consumed.
        if (this.availOut == 0) {
            this.msg = "buffer error";
            return JZlib.Z_BUF_ERROR;
        }
        Deflater engine = s.getEngine();
        // getBytesRead counts over the whole stream, so this call's share is the difference taken
        // after deflate.
        long readBefore = engine.getBytesRead();
        if (this.nextIn == null) {
            engine.setInput(NO_BYTES, 0, 0);
        } else {
            engine.setInput(this.nextIn, this.nextInIndex, this.availIn);
        }
        // finish only sets a flag in the Deflater, so it stays in force through the further
        // Z_FINISH calls that drain the output.
        if (flush == JZlib.Z_FINISH) {
            engine.finish();
        }
        int mode;
        // Deflater has no partial flush, so Z_PARTIAL_FLUSH gets a sync flush. Z_FINISH goes
        // through as NO_FLUSH and ends through finish.
        switch (flush) {
            case JZlib.Z_PARTIAL_FLUSH:
            case JZlib.Z_SYNC_FLUSH:
                mode = Deflater.SYNC_FLUSH;
                break;
            case JZlib.Z_FULL_FLUSH:
                mode = Deflater.FULL_FLUSH;
                break;
            default:
                mode = Deflater.NO_FLUSH;
        }
        int produced = engine.deflate(this.nextOut, this.nextOutIndex, this.availOut, mode);
        // This can never exceed availIn, so the int cast holds. Example: availIn 100 with 60 read
        // moves nextInIndex on by 60 and leaves availIn 40.
        int used = (int) (engine.getBytesRead() - readBefore);
        if (used > 0) {
            if (s.wrap == 0) {
                this.checksum = Util.adler32(this.checksum, this.nextIn, this.nextInIndex, used);
            }
            this.nextInIndex += used;
            this.availIn -= used;
        }
        this.nextOutIndex += produced;
        this.availOut -= produced;
        s.lastFlush = flush;
        // finished turns true only after finish and once all output is out; end frees the native
        // memory at once.
        if (engine.finished()) {
            s.state = DeflateState.FINISH_STATE;
            engine.end();
            s.engine = null;
            return JZlib.Z_STREAM_END;
        }
        s.state = DeflateState.BUSY_STATE;
        return JZlib.Z_OK;
    }

    /**
     * Decompresses zlib-wrapped input into the output: Z_STREAM_END at the end of the data, Z_OK
     * after progress, Z_BUF_ERROR when none was possible, Z_DATA_ERROR on bad data.
     */
    public final int inflate(int flush) {
        if (this.nextOut == null || (this.nextIn == null && this.availIn != 0)) {
            this.msg = "stream error";
            return JZlib.Z_STREAM_ERROR;
        }
        // Created on first use; nowrap is read only when the Inflater is made.
        if (this.holder == null) {
            this.holder = new DeflaterHolder();
        }
        if (this.holder.engine == null) {
            this.holder.engine = new Inflater(this.holder.nowrap != 0);
        }
        Inflater engine = this.holder.engine;
        // After the end no more input is read; any bytes past it stay in nextIn.
        if (engine.finished()) {
            return JZlib.Z_STREAM_END;
        }
        int before = this.availIn;
        if (this.nextIn == null) {
            engine.setInput(NO_BYTES, 0, 0);
        } else {
            engine.setInput(this.nextIn, this.nextInIndex, this.availIn);
        }
        int produced;
        try {
            produced = engine.inflate(this.nextOut, this.nextOutIndex, this.availOut);
        } catch (DataFormatException e) {
            this.msg = e.getMessage();
            return JZlib.Z_DATA_ERROR;
        }
        // Example: availIn 100 with 30 left in the engine means 70 were used.
        int used = before - engine.getRemaining();
        this.nextInIndex += used;
        this.availIn -= used;
        if (produced > 0) {
            // The sum covers the bytes just written, so it is taken before nextOutIndex moves past
            // them.
            this.checksum = Util.adler32(this.checksum, this.nextOut, this.nextOutIndex, produced);
            this.adler = this.checksum;
        }
        this.nextOutIndex += produced;
        this.availOut -= produced;
        // No preset dictionary is supplied here, so such data is reported as a data error.
        if (engine.needsDictionary()) {
            this.msg = "need dictionary";
            return JZlib.Z_DATA_ERROR;
        }
        if (engine.finished()) {
            return JZlib.Z_STREAM_END;
        }
        // Neither read nor wrote anything, for example with availOut 0 or no input left.
        return produced == 0 && used == 0 ? JZlib.Z_BUF_ERROR : JZlib.Z_OK;
    }
}
