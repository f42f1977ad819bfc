package app.io;

import app.stream.SeekableStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a seekable stream as an {@link InputStream}; a read of nothing is reported as the end.
 */
public final class InputStreamAdapter extends InputStream {
    public final SeekableStream stream;

    public InputStreamAdapter(SeekableStream stream) {
        this.stream = stream;
    }

    @Override
    public int read() throws IOException {
        return stream.read();
    }

    @Override
    public int read(byte[] b, int off, int len) {
        int n = stream.read(b, off, len);
        // Per the InputStream contract, a count of 0 or less for a non-empty request becomes -1. A
        // zero-length request still returns the count as it is.
        return n <= 0 && len > 0 ? -1 : n;
    }

    @Override
    public void close() {
        stream.close();
    }
}
