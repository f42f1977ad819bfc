package app.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

/**
 * A read-only, forward-only byte stream over an opened entry, with the entry's size (-1 when
 * unknown).
 */
public final class EntryResult extends AbstractByteStream {
    public final InputStream stream;
    public final long size;
    public long position;

    public EntryResult(InputStream stream) {
        // -1 marks an unknown size, which getLength returns as is.
        this(stream, -1);
    }

    public EntryResult(InputStream stream, long size) {
        this.stream = stream;
        this.size = size;
    }

    @Override
    public final long advance(int origin, long offset) {
        // Forward-only: any seek throws, matching isSeekable() returning false.
        throw new UnsupportedOperationException("The stream does not support seeking");
    }

    @Override
    public final void seek(long position) {
        throw new UnsupportedOperationException("The stream does not support seeking");
    }

    @Override
    public final long getPosition() {
        return position;
    }

    @Override
    public final long getLength() {
        return size;
    }

    @Override
    public final boolean isSeekable() {
        return false;
    }

    @Override
    public final int readSingle() throws IOException {
        int b = stream.read();
        // Only bytes actually read move the position; the end (-1) leaves it unchanged.
        if (b >= 0) {
            position++;
        }
        return b;
    }

    @Override
    public final int read(byte[] b, int off, int len) {
        try {
            int n = stream.read(b, off, len);
            // The end of the entry (-1) is reported as 0, as ByteStream.read does.
            if (n <= 0) {
                return 0;
            }
            position += n;
            return n;
        } catch (IOException e) {
            // read declares no checked exception, so IOException is rethrown unchecked; close()
            // does the same.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public final void close() {
        try {
            stream.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
