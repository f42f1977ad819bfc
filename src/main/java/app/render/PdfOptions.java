package app.render;

import app.io.AbstractByteStream;

/**
 * Memory buffer that PDF output is written into one page at a time. bytes holds the count bytes
 * not yet handed on; offset is how many were handed on before, so positions stay absolute.
 */
public final class PdfOptions extends AbstractByteStream {
    public byte[] bytes = new byte[4096];
    public int count;
    public int position;
    public long offset;
    public boolean closed;

    /**
     * Every byte written is already in bytes, so nothing is pending.
     */
    public final void flush() {
    }

    public final int flushedCount() {
        return this.count;
    }

    @Override
    public final long advance(int origin, long delta) {
        // Origin 0 counts from the start, 1 from the current position, 2 from the end: offset 100,
        // position 10, delta 5 with origin 1 gives 115.
        long base = origin == 0 ? this.offset : origin == 1 ? this.offset + this.position : this.offset + this.count;
        long target = base + delta;
        // Bytes before offset were already handed on and are no longer in the buffer, so they
        // cannot be reached.
        if (target < this.offset) {
            throw new IllegalArgumentException("Attempted to seek before the buffered part of the stream");
        }
        // A target past count is allowed; reads there give -1 until a write reaches it and moves
        // count.
        this.position = (int) (target - this.offset);
        return target;
    }

    @Override
    public final void seek(long position) {
        advance(0, position - this.offset);
    }

    @Override
    public final long getPosition() {
        return this.offset + this.position;
    }

    @Override
    public final long getLength() {
        return this.offset + this.count;
    }

    @Override
    public final boolean isSeekable() {
        return !this.closed;
    }

    @Override
    public final boolean isClosed() {
        return this.closed;
    }

    @Override
    public final void close() {
        this.closed = true;
    }

    @Override
    public final int readSingle() {
        // Masking keeps bytes in 0 to 255, so -1 only ever means the end of the data.
        return this.position < this.count ? this.bytes[this.position++] & 0xff : -1;
    }

    @Override
    public final int read(byte[] b, int off, int len) {
        int n = Math.min(len, this.count - this.position);
        // At the end of the data this gives 0, not -1.
        if (n <= 0) {
            return 0;
        }
        System.arraycopy(this.bytes, this.position, b, off, n);
        this.position += n;
        return n;
    }

    @Override
    public final void writeSingle(byte b) {
        write(new byte[]{b}, 0, 1);
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        int end = this.position + len;
        if (end > this.bytes.length) {
            // Doubling keeps growth infrequent, but a larger end wins: a 4096 buffer and end 10000
            // give 10000 bytes.
            byte[] grown = new byte[Math.max(end, this.bytes.length * 2)];
            // Only the count bytes in use are copied; the rest of the new array is zero.
            System.arraycopy(this.bytes, 0, grown, 0, this.count);
            this.bytes = grown;
        }
        System.arraycopy(b, off, this.bytes, this.position, len);
        this.position = end;
        // Count only grows, so overwriting earlier bytes never shortens the data.
        if (end > this.count) {
            this.count = end;
        }
    }
}
