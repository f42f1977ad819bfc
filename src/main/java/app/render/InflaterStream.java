/*
 * Wraps an InputStream and inflates zlib data from it through a ZStream. Compressed input is read
 * in 512-byte chunks into buffer, and each read call returns up to 512 inflated bytes. eof records
 * that the source is exhausted, so later reads stop refilling.
 */
package app.render;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class InflaterStream
{
    public ZStream stream = new ZStream();
    public int bufferSize = 512;
    public byte[] buffer = new byte[512];
    public boolean eof = false;
    public InputStream input;

    public InflaterStream(ByteArrayInputStream source) {
        this.input = source;
        // set up the inflate state with a 15-bit window and reset it
        DeflaterHolder state = new DeflaterHolder();
        this.stream.holder = state;
        this.stream.msg = null;
        state.state = null;
        state.nowrap = 0;
        // A 15-bit window matches the 32768-byte window size passed to InflateState; nowrap 0
        // selects mode 0 instead of 7 on reset.
        state.wbits = 15;
        state.state = new InflateState(this.stream, new Checker(), 32768);
        DeflaterHolder current = this.stream.holder;
        if (current != null) {
            this.stream.msg = null;
            current.mode = current.nowrap != 0 ? 7 : 0;
            current.state.reset(this.stream, null);
        }
        this.stream.nextIn = this.buffer;
        this.stream.nextInIndex = 0;
        this.stream.availIn = 0;
    }

    public final int read(byte[] out) throws IOException {

        this.stream.nextOut = out;
        this.stream.nextOutIndex = 0;
        // Output space is fixed at 512 bytes, so out must hold at least 512 bytes.
        this.stream.availOut = 512;

        int remaining;
        int status;
        do {
            if (this.stream.availIn == 0 && !this.eof) {
                this.stream.nextInIndex = 0;
                // The buffer is refilled only once all input has been consumed; a -1 from the
                // source sets eof and leaves no input available.
                this.stream.availIn = this.input.read(this.buffer, 0, this.bufferSize);

                if (this.stream.availIn == -1) {
                    this.stream.availIn = 0;
                    this.eof = true;
                }
            }

            status = this.stream.inflate(0);
            if (this.eof && status == -5) {
                return -1;
            }

            // Only statuses 0 and 1 (zlib's Z_OK and Z_STREAM_END) are accepted; any other status
            // raises IOException with the stream's message.
            if(status != 0 && status != 1){
                throw new IOException(androidx.recyclerview.widget.n_2.f("in", "flating: ").append(this.stream.msg).toString());
            }

            if (this.eof || status == 1) {
                // The end of data with no bytes produced returns -1, like InputStream.read.
                if(this.stream.availOut == 512){
                    int endOfStream = -1;
                    return endOfStream;
                }
            }

            remaining = this.stream.availOut;
        }while(remaining == 512 && status == 0);

        return 512 - remaining;
    }

}
