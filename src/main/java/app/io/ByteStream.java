package app.io;

/**
 * A byte stream held in memory. One made with a capacity grows as it is written and lends out its
 * array; one made over a caller's array stays within that array's range.
 */
public final class ByteStream extends AbstractByteStream {
    public byte[] data;
    public int arrayOffset;
    public int position;
    public int length;
    public int limit;
    public boolean expandable;
    public boolean writable;
    public boolean hasArray;
    public boolean closed;

    public ByteStream() {
        this(0);
    }

    public ByteStream(int capacity) {
        this.data = new byte[capacity];
        // Writes beyond limit grow the array, since expandable is set.
        this.limit = capacity;
        this.expandable = true;
        this.writable = true;
        this.hasArray = true;
    }

    public ByteStream(byte[] data) {
        // Over a caller's array, expandable and hasArray stay false. Writes past the given range
        // throw, and getBuffer throws, though array() still returns the array.
        this(data, 0, data.length, true);
    }

    public ByteStream(byte[] data, boolean writable) {
        this(data, 0, data.length, writable);
    }

    public ByteStream(byte[] data, int offset, int count, boolean writable) {
        this.data = data;
        this.arrayOffset = offset;
        this.position = offset;
        // length and limit are indexes into data. Positions and lengths reported outside are
        // relative to arrayOffset.
        this.length = offset + count;
        this.limit = offset + count;
        this.writable = writable;
    }

    public static void throwNoArray() {
        throw new IllegalStateException("The stream's buffer is not accessible");
    }

    public final byte[] array() {
        return data;
    }

    public final byte[] getBytes() {
        return data;
    }

    public final void writeByte(byte b) {
        writeSingle(b);
    }

    public final byte[] getBuffer() {
        if (!hasArray) {
            throwNoArray();
        }
        return data;
    }

    @Override
    public final long advance(int origin, long offset) {
        // Origin 0 counts from the start, 1 from the current position, and anything else from the
        // end.
        long base = origin == 0 ? arrayOffset : origin == 1 ? position : length;
        long target = base + offset;
        // Seeking before the start throws. Seeking past the end is allowed.
        if (target < arrayOffset) {
            throw new IllegalArgumentException("Attempted to seek before the start of the stream");
        }
        position = (int) target;
        return target - arrayOffset;
    }

    @Override
    public final void seek(long position) {
        advance(0, position);
    }

    @Override
    public final long getPosition() {
        return position - arrayOffset;
    }

    @Override
    public final long getLength() {
        return length - arrayOffset;
    }

    public final void setLength(long value) {
        // Even shrinking needs a writable stream, as ensureCapacity checks that first.
        int end = (int) (arrayOffset + value);
        ensureCapacity(end);
        if (end > length) {
            // Growing zero-fills the new tail. Example: length 4 set to 8 adds four zero bytes.
            java.util.Arrays.fill(data, length, end, (byte) 0);
        }
        length = end;
        // Shrinking below the position pulls the position back to the new end.
        if (position > end) {
            position = end;
        }
    }

    @Override
    public final boolean isSeekable() {
        // Seekable until closed. close() only sets the flag.
        return !closed;
    }

    @Override
    public final boolean isClosed() {
        return closed;
    }

    @Override
    public final void close() {
        closed = true;
    }

    @Override
    public final int readSingle() {
        // & 0xFF gives 0..255, so -1 can only mean the end.
        return position < length ? data[position++] & 0xFF : -1;
    }

    @Override
    public final int read(byte[] b, int off, int len) {
        // At or past the end this returns 0, not -1.
        int n = Math.min(len, length - position);
        if (n <= 0) {
            return 0;
        }
        System.arraycopy(data, position, b, off, n);
        position += n;
        return n;
    }

    @Override
    public final void writeSingle(byte b) {
        // The capacity is checked before the write, so a read-only or full fixed stream throws
        // without changing anything.
        ensureCapacity(position + 1);
        data[position++] = b;
        if (position > length) {
            length = position;
        }
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        int end = position + len;
        ensureCapacity(end);
        // Writing past the length extends it, as writeSingle does.
        System.arraycopy(b, off, data, position, len);
        position = end;
        if (end > length) {
            length = end;
        }
    }

    @Override
    public final byte[] toByteArray() {
        // The copy holds only the bytes from arrayOffset to length, not the spare capacity.
        byte[] copy = new byte[length - arrayOffset];
        System.arraycopy(data, arrayOffset, copy, 0, copy.length);
        return copy;
    }

    public final void writeTo(AbstractByteStream target) {
        // Writes straight from the backing array with no copy.
        target.write(data, arrayOffset, length - arrayOffset);
    }

    private void ensureCapacity(int end) {
        if (!writable) {
            throw new UnsupportedOperationException("The stream is not writable");
        }
        if (end <= limit) {
            return;
        }
        if (!expandable) {
            throw new UnsupportedOperationException("The stream cannot be expanded");
        }
        // Grows to at least double, never below 256, and never below what is needed. Example: 100
        // bytes needing 101 gives 256; 300 needing 301 gives 600.
        byte[] grown = new byte[Math.max(end, Math.max(256, data.length * 2))];
        // Only the bytes up to length are copied; the rest of the new array is zero.
        System.arraycopy(data, 0, grown, 0, length);
        data = grown;
        limit = grown.length;
    }
}
