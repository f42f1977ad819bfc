package app.ads.di;

/** Reads big-endian values from a byte array, up to its limit. */
public final class ByteReader {
    public byte[] data;
    public int position;
    public int limit;

    public ByteReader(int size) {
        this.data = new byte[size];
        this.limit = size;
    }

    /** Starts over at position 0 with the given limit, growing the array when it is too small. */
    public void reset(int limit) {
        // Old contents are dropped when the array grows, so callers refill it after reset.
        if (data.length < limit) {
            data = new byte[limit];
        }
        this.position = 0;
        this.limit = limit;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void skipBytes(int count) {
        position += count;
    }

    public int readInt() {
        // The value is big-endian: bytes 00 00 01 02 give 258.
        int value = (data[position] & 0xFF) << 24 | (data[position + 1] & 0xFF) << 16
                | (data[position + 2] & 0xFF) << 8 | (data[position + 3] & 0xFF);
        position += 4;
        return value;
    }

    public long readUnsignedInt() {
        // The mask keeps the top bit as a value, so FF FF FF FF gives 4294967295, not -1.
        return readInt() & 0xFFFFFFFFL;
    }

    /** Reads eight bytes; a value with the top bit set is out of range. */
    public long readUnsignedLong() {
        // The high word comes first. A top bit of 1 makes the long negative, which is rejected
        // below.
        long value = (readUnsignedInt() << 32) | readUnsignedInt();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }
}
