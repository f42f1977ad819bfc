package app.io;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * A byte stream over a file. The mode says how the file is opened (2 create, 3 open, 4 open or
 * create, 5 truncate, 6 append), the access whether it is read (1), written (2) or both (3).
 */
public final class FileInputSource extends AbstractByteStream {
    public final RandomAccessBuffer file;
    public boolean closed;

    public FileInputSource(int mode, int access, String path) {
        try {
            // Access 1 opens the file read-only; 2 and 3 both open it read-write.
            this.file = new RandomAccessBuffer(path, access == 1 ? "r" : "rw");
            // Modes 2 and 5 empty the file, so writing starts at 0 on an empty file.
            if (mode == 2 || mode == 5) {
                this.file.file.setLength(0);
            } else if (mode == 6) {
                // Mode 6 moves to the end so that writes append. Modes 3 and 4 start at 0.
                this.file.loadBuffer(this.file.file.length());
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public final long advance(int origin, long offset) {
        // Origin 0 counts from the start, 1 from the current position and anything else from the
        // end. For example, origin 2 with offset -4 on a 100-byte file gives 96.
        long base = origin == 0 ? 0 : origin == 1 ? file.position : getLength();
        file.loadBuffer(base + offset);
        return file.position;
    }

    @Override
    public final void seek(long position) {
        file.loadBuffer(position);
    }

    @Override
    public final long getPosition() {
        return file.position;
    }

    @Override
    public final long getLength() {
        // The flush comes first so the length includes buffered writes.
        file.flushBuffer();
        try {
            return file.file.length();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public final boolean isSeekable() {
        // The stream can seek only while it is open.
        return !closed;
    }

    @Override
    public final boolean isClosed() {
        return closed;
    }

    @Override
    public final int readSingle() {
        return file.readRawByte();
    }

    @Override
    public final int read(byte[] b, int off, int len) {
        int n = file.readBuffered(b, off, len);
        // A negative count at the end of the file is reported as 0.
        return n < 0 ? 0 : n;
    }

    @Override
    public final void writeSingle(byte b) {
        file.write(b);
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        file.write(b, off, len);
    }

    @Override
    public final void flush() {
        file.flushBuffer();
    }

    @Override
    public final void close() {
        if (closed) {
            return;
        }
        // Closed is set first, so a failing flush or close still leaves the stream closed, and a
        // later close does nothing.
        closed = true;
        file.flushBuffer();
        try {
            file.file.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
