package app.io;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutput;
import java.io.EOFException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UTFDataFormatException;

/**
 * Buffered, cached random access to a file through {@link DataInput} and {@link DataOutput}. Small reads and writes
 * go through a single in-memory buffer; reads and writes larger than the buffer go directly to the underlying
 * {@link RandomAccessFile}.
 * <br><br>
 * For the sake of simplicity, buffer resizing is not implemented.
 */
public final class RandomAccessBuffer implements DataInput, DataOutput {

    /**
     * The size (in bytes) of the buffer.
     */
    public static final int DEFAULT_BUFFER_SIZE = 4096;

    /**
     * The file currently associated with this buffer.
     */
    public RandomAccessFile file;

    /**
     * The path of the file for which this buffer is associated.
     */
    public String path;

    /**
     * The arbitrarily limited byte buffer.
     */
    public byte buffer[];

    /**
     * Specifies whether or not the buffered data has been modified.
     */
    public boolean dirty;

    /**
     * The current position in the file.
     */
    public long position;

    /**
     * The position of the buffer in relation to the file.
     */
    public long bufferStart;

    /**
     * The position where the buffer ends, in relation to the file.
     */
    public long bufferEnd;

    /**
     * The actual amount of data present in the buffer. Note that if this is unequal to the buffer's actual length,
     * we have reached the end of the file in the previous loading operation.
     */
    public int bufferCount;

    /**
     * Whether or not this instance has reached end of file.
     */
    public boolean endOfFile;

    /**
     * The mode of this instance, which determines it's behavior in regards to the file to which it is attached.
     * Bits: 1 = read, 2 = write, 4 = delete an existing file first.
     */
    public int mode;

    public RandomAccessBuffer(String path, String mode) throws IOException {
        // Only "r" (bit 1) and "rw" (bits 1 and 2) are recognised; any other string gives mode 0,
        // which is then opened read-only without the existence check.
        final int m = "r".equals(mode) ? 1 : "rw".equals(mode) ? 3 : 0;
        dirty = false;

        this.mode = m;

        if ((this.mode & 4) > 0) {
            this.mode |= 2;
        }

        File f = new File(path);

        if ((this.mode & 2) > 0) {
            f.exists(); // Result is not used.
        }

        if ((this.mode & 4) > 0) { // Delete...
            if (f.exists()) {
                if (!(f.delete())) {
                    throw new IOException("Failed to delete " + path);
                }
            }
        }

        // Read-only mode needs an existing file; with bit 2 set, RandomAccessFile creates a
        // missing file.
        if (this.mode == 1) {
            if (!new File(path).exists()) {
                throw new FileNotFoundException(path);
            }
        }

        final String _mode = (this.mode & 2) > 0 ? "rw" : "r";

        this.file = new RandomAccessFile(path, _mode);
        bufferStart = 0;
        bufferEnd = 0;
        bufferCount = 0;
        position = 0;
        buffer = new byte[DEFAULT_BUFFER_SIZE];
        endOfFile = false;

        this.path = path;
    }

    /**
     * Moves to the given position. If it lies inside the buffered range only the position changes; otherwise
     * modified buffered data is flushed to the file first and the buffer is refilled from the position.
     *
     * @param index The start position in the file.
     */
    public final void loadBuffer(long index) {
        try {
            // A position already inside the loaded range only moves the pointer, so no I/O happens
            // and unflushed changes stay in the buffer.
            if ((index >= bufferStart) && (index < bufferEnd)) {
                position = index;
                endOfFile = false;
                return;
            }

            // Modified bytes must reach the file before the buffer is reused for another range.
            if (dirty) {
                flushBuffer();
            }

            bufferStart = index;
            position = index;

            byte buf[] = buffer;

            int c = buf.length;

            file.seek(index);

            // A read of -1 means the position is at or beyond the end of the file; the buffer is
            // then empty and endOfFile makes later reads return -1.
            if ((bufferCount = file.read(buf, 0, c)) < 0) {
                bufferCount = 0;
                endOfFile = true;
            } else {
                endOfFile = false;
            }
            bufferEnd = bufferStart + bufferCount;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Read quite efficiently (we hope), utilizing a cache for small reads - if the requested byte amount is larger
     * than the local buffer, caching is simply not utilized for speed.
     *
     * @param buf The target byte buffer.
     * @param off The start position in the target buffer.
     * @param len The length field (number of bytes).
     * @return The number of bytes read, or -1 at end of file.
     */
    public final int readBuffered(byte[] buf, int off, int len) {
        try {
            if (endOfFile) {
                return -1;
            }
            // Bytes still available in the buffer from the current position; zero or less means
            // the position is at or past the buffered range, so the buffer is refilled there and
            // the read retried.
            int a = (int) (bufferEnd - position);
            if (a < 1) {
                loadBuffer(position);
                return readBuffered(buf, off, len);
            }

            if (a >= len) {
                a = len;
            }

            System.arraycopy(buffer, (int) (position - bufferStart), buf, off, a);
            position += a;

            if (a < len) {
                int i = -1;

                int n = len - a;
                // A remainder larger than the whole buffer bypasses the cache and reads straight
                // from the file, which may return fewer bytes or -1; only a positive count
                // advances the position.
                if (n > buffer.length) {
                    file.seek(position);
                    i = file.read(buf, off + a, n);
                } else {
                    // Otherwise the buffer is refilled at the new position and at most one
                    // buffer's worth is copied, so a short read is returned rather than looping.
                    loadBuffer(position);
                    if (!endOfFile) {
                        i = bufferCount;
                        if (n <= i) {
                            i = n;
                        }
                        System.arraycopy(buffer, 0, buf, off + a, i);
                    }
                }

                if (i > 0) {
                    position += i;
                    a += i;
                }
            }

            return a;
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Writes data. If the amount of data is less than the buffer length, it is copied into the buffer, loading the
     * buffer from the file where needed; the file itself is only updated by {@link #flushBuffer()}.<br><br>
     * Larger amounts are written directly to the file, after any modified buffered data has been flushed.
     *
     * @param buf The source byte buffer.
     * @param off The start position in the target buffer.
     * @param len The length field (number of bytes).
     */
    public final void writeBuffered(byte[] buf, int off, int len) {
        try {
            int a;
            byte b[] = buffer;
            int c = b.length;

            if (len < c) {
                // Free room in the buffer from the current position, counted to the buffer's full
                // length rather than to bufferEnd. With bufferStart 0, length 4096 and position
                // 4000, 96 bytes fit.
                a = (position >= bufferStart) ? (int) (bufferStart + buffer.length - position) : 0;

                if (a > 0) {
                    if (a > len) {
                        a = len;
                    }
                    System.arraycopy(buf, off, b, (int) (position - bufferStart), a);
                    dirty = true;

                    bufferEnd = Math.max(position + a, bufferEnd);
                    bufferCount = (int) (bufferEnd - bufferStart);
                    position += a;
                } else {
                    a = 0;
                }

                if (a >= len) {
                    return;
                }

                // The part that did not fit starts a fresh buffer at the current position; since
                // len is below the buffer length, the rest always fits after the reload.
                loadBuffer(position);
                int index = (int) (position - bufferStart);

                System.arraycopy(buf, off + a, b, index, c = len - a);
                dirty = true;

                bufferEnd = Math.max(position + c, bufferEnd);
                bufferCount = (int) (bufferEnd - bufferStart);
                position += c;

            } else {
                // Pending buffered bytes are written first and the buffer is emptied, so that a
                // later flush cannot overwrite the directly written range with stale data.
                if (dirty) {
                    flushBuffer();
                }
                bufferCount = 0;
                bufferStart = bufferEnd = 0;

                // The file pointer need not be at the current position after buffered operations.
                file.seek(position);

                file.write(buf, off, len);
                position += len;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Only writes the buffer bytes if they have been dirtied (ie. written to).
     */
    public final void flushBuffer() {
        try {
            if (dirty) {
                // The whole loaded range is rewritten, not just the changed bytes, so bufferCount
                // must cover every byte that was written.
                file.seek(bufferStart);
                file.write(buffer, 0, bufferCount);
                dirty = false;
            }
        } catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Reads one unsigned byte, or returns -1 at end of file.
     */
    public final int readRawByte() {
        if (position < bufferEnd) {
            byte b[] = buffer;
            position++;
            // The position is incremented first, so the byte at the old position is at offset
            // position - 1 - bufferStart.
            return b[(int) (position - 1 - bufferStart)] & 0xFF;
        }

        if (endOfFile) {
            return -1;
        }

        loadBuffer(position);
        return readRawByte();
    }

    @Override
    public final String toString() { return new StringBuilder().append("fp=").append(position).append(", bs=").
    append(bufferStart).append(", de=").append(bufferEnd).append(", ds=").append(bufferCount).append(", bl=").
    append(buffer.length).append(", m=").append(mode).append(", bm=").append(dirty).toString(); }

    /**
     * Reads exactly {@code b.length} bytes into "b".
     *
     * @see #readFully(byte[], int, int)
     */
    @Override
    public final void readFully(byte[] b) throws EOFException {
        readFully(b, 0, b.length);
    }

    /**
     * Reads exactly {@code len} bytes, throwing {@link EOFException} if the end of the file is reached first.
     *
     * @param buf The target byte buffer.
     * @param off The start position in the target buffer.
     * @param len The length field (number of bytes).
     */
    @Override
    public final void readFully(byte[] buf, int off, int len) throws EOFException {
        for (int i = 0; i < len; ) {
            int j = readBuffered(buf, off + i, len - i);
            if (j < 0) {
                throw new EOFException();
            }
            i += j;
        }
    }

    /**
     * @see        RandomAccessFile#readBoolean()
     */
    @Override
    public final boolean readBoolean() throws EOFException {
        int b = readRawByte();
        if (b < 0) {
            throw new EOFException();
        }
        return b != 0;
    }

    /**
     * @see        RandomAccessFile#readByte()
     */
    @Override
    public final byte readByte() throws EOFException {
        int b = readRawByte();
        if (b < 0) {
            throw new EOFException();
        }
        return (byte) b;
    }

    /**
     * @see        RandomAccessFile#readChar()
     */
    @Override
    public final char readChar() throws EOFException {
        int b1 = readRawByte();
        int b2 = readRawByte();

        // Either byte being -1 makes the OR negative, so one check covers end of file on any byte.
        if ((b1 | b2) < 0) {
            throw new EOFException();
        }
        return (char) ((b1 << 8) + (b2 << 0));
    }

    /**
     * @see        RandomAccessFile#readDouble()
     */
    @Override
    public final double readDouble() throws EOFException {
        return Double.longBitsToDouble(readLong());
    }

    /**
     * @see        RandomAccessFile#readFloat()
     */
    @Override
    public final float readFloat() throws EOFException {
        return Float.intBitsToFloat(readInt());
    }

    /**
     * @see        RandomAccessFile#readInt()
     */
    @Override
    public final int readInt() throws EOFException {
        int b1 = readRawByte();
        int b2 = readRawByte();
        int b3 = readRawByte();
        int b4 = readRawByte();

        if ((b1 | b2 | b3 | b4) < 0) {
            throw new EOFException();
        }
        return (b1 << 24) + (b2 << 16) + (b3 << 8) + (b4 << 0);
    }

    /**
     * @see        RandomAccessFile#readLine()
     */
    @Override
    public final String readLine() {

        StringBuffer input = new StringBuffer();
        int c = -1;
        // Each byte becomes one char without any charset decoding, and a '\r' before '\n' is kept
        // in the result.
        while ((c = readRawByte()) != -1 && c != '\n') {
            input.append((char) c);
        }
        // null is returned only when end of file is hit before any byte; a final line without '\n'
        // is still returned.
        if ((c == -1) && (input.length() == 0)) {
            return null;
        }
        return input.toString();
    }

    /**
     * @see        RandomAccessFile#readLong()
     */
    @Override
    public final long readLong() throws EOFException {
        // The low word is masked so that its sign bit is not extended into the high word.
        return ((long) readInt() << 32) + (readInt() & 0xFFFFFFFFL);
    }

    /**
     * @see        RandomAccessFile#readShort()
     */
    @Override
    public final short readShort() throws EOFException {
        int b1 = readRawByte();
        int b2 = readRawByte();

        if ((b1 | b2) < 0) {
            throw new EOFException();
        }
        return (short) ((b1 << 8) + (b2 << 0));
    }

    /**
     * @see        RandomAccessFile#readUTF()
     */
    @Override
    public final String readUTF() throws IOException {
        return DataInputStream.readUTF(this);
    }

    /**
     * @see        RandomAccessFile#readUnsignedByte()
     */
    @Override
    public final int readUnsignedByte() throws EOFException {
        int b = readRawByte();
        if (b < 0) {
            throw new EOFException();
        }
        return b;
    }

    /**
     * @see        RandomAccessFile#readUnsignedShort()
     */
    @Override
    public final int readUnsignedShort() throws EOFException {
        int b1 = readRawByte();
        int b2 = readRawByte();

        if ((b1 | b2) < 0) {
            throw new EOFException();
        }
        return (b1 << 8) + (b2 << 0);
    }

    /**
     * @see        RandomAccessFile#write(int)
     */
    @Override
    public final void write(int b) {
        // A byte may go anywhere within the buffer's full length, even past bufferEnd; outside
        // that the buffer is moved to the position and the write retried.
        final boolean ra = position >= bufferStart && position < bufferStart + buffer.length;

        if (!ra) {
            loadBuffer(position);
            write(b);
            return;
        }

        final byte buf[] = buffer;
        buf[(int) (position - bufferStart)] = (byte) b;

        dirty = true;

        // Writing at or after the end of the loaded data grows the valid range by one byte, which
        // extends the file on the next flush.
        if (position >= bufferEnd) {
            bufferCount++;
            bufferEnd++;
        }

        position++;
    }

    /**
     * @see        RandomAccessFile#write(byte[])
     */
    @Override
    public final void write(byte[] b) {
        writeBuffered(b, 0, b.length);
    }

    /**
     * @see        RandomAccessFile#write(byte[], int, int)
     */
    @Override
    public final void write(byte[] buf, int off, int len) {
        writeBuffered(buf, off, len);
    }

    /**
     * @see        RandomAccessFile#writeBoolean(boolean)
     */
    @Override
    public final void writeBoolean(boolean b) {
        write(b ? 1 : 0);
    }

    /**
     * @see        RandomAccessFile#writeByte(int)
     */
    @Override
    public final void writeByte(int v) {
        write(v);
    }

    /**
     * @see        RandomAccessFile#writeBytes(String)
     */
    @Override
    public final void writeBytes(String s) {
        int len = s.length();
        for (int i = 0 ; i < len ; i++) {
            write((byte) s.charAt(i));
        }
    }

    /**
     * @see        RandomAccessFile#writeChar(int)
     */
    @Override
    public final void writeChar(int v) {
        write((v >>> 8) & 0xFF);
        write((v >>> 0) & 0xFF);
    }

    /**
     * @see        RandomAccessFile#writeChars(String)
     */
    @Override
    public final void writeChars(String s) {
        int len = s.length();
        for (int i = 0 ; i < len ; i++) {
            int v = s.charAt(i);
            write((v >>> 8) & 0xFF);
            write((v >>> 0) & 0xFF);
        }
    }

    /**
     * @see        RandomAccessFile#writeDouble(double)
     */
    @Override
    public final void writeDouble(double v) {
        writeLong(Double.doubleToLongBits(v));
    }

    /**
     * @see        RandomAccessFile#writeFloat(float)
     */
    @Override
    public final void writeFloat(float v) {
        writeInt(Float.floatToIntBits(v));
    }

    /**
     * @see        RandomAccessFile#writeInt(int)
     */
    @Override
    public final void writeInt(int v) {
        write((v >>> 24) & 0xFF);
        write((v >>> 16) & 0xFF);
        write((v >>>  8) & 0xFF);
        write((v >>>  0) & 0xFF);
    }

    /**
     * @see        RandomAccessFile#writeLong(long)
     */
    @Override
    public final void writeLong(long v) {
        write((int)(v >>> 56) & 0xFF);
        write((int)(v >>> 48) & 0xFF);
        write((int)(v >>> 40) & 0xFF);
        write((int)(v >>> 32) & 0xFF);
        write((int)(v >>> 24) & 0xFF);
        write((int)(v >>> 16) & 0xFF);
        write((int)(v >>>  8) & 0xFF);
        write((int)(v >>>  0) & 0xFF);
    }

    /**
     * @see        RandomAccessFile#writeShort(int)
     */
    @Override
    public final void writeShort(int v) {
        write((v >>> 8) & 0xFF);
        write((v >>> 0) & 0xFF);
    }

    /**
     * @see        RandomAccessFile#writeUTF(String)
     */
    @Override
    public final void writeUTF(String s) throws UTFDataFormatException {
        int strlen = s.length();
        int utflen = 0;
        int c;

        /* use charAt instead of copying String to char array */
        for (int i = 0; i < strlen; i++) {
            c = s.charAt(i);
            // The NUL character is not counted as one byte but falls into the two-byte form, as in
            // modified UTF-8.
            if ((c >= 0x0001) && (c <= 0x007F)) {
                utflen++;
            } else if (c > 0x07FF) {
                utflen += 3;
            } else {
                utflen += 2;
            }
        }

        // The length prefix is two unsigned bytes, so the encoded length can be at most 65535.
        if (utflen > 65535) {
            throw new UTFDataFormatException();
        }

        write((utflen >>> 8) & 0xFF);
        write((utflen >>> 0) & 0xFF);
        for (int i = 0; i < strlen; i++) {
            c = s.charAt(i);
            if ((c >= 0x0001) && (c <= 0x007F)) {
                write(c);
            } else if (c > 0x07FF) {
                write(0xE0 | ((c >> 12) & 0x0F));
                write(0x80 | ((c >>  6) & 0x3F));
                write(0x80 | ((c >>  0) & 0x3F));
            } else {
                write(0xC0 | ((c >>  6) & 0x1F));
                write(0x80 | ((c >>  0) & 0x3F));
            }
        }
    }

    /**
     * @see        RandomAccessFile#skipBytes(int)
     */
    @Override
    public final int skipBytes(int n) {
        // The position moves by n without checking the file length, and n is always returned as
        // the number skipped.
        loadBuffer(position + n);
        return n;
    }

    /**
     * Rethrows a checked exception without declaring it.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
