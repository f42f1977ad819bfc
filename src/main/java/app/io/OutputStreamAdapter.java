package app.io;

import java.io.OutputStream;

/**
 * Writes into a byte stream through the {@link OutputStream} interface.
 */
public final class OutputStreamAdapter extends OutputStream {
    public final AbstractByteStream stream;

    public OutputStreamAdapter(AbstractByteStream stream) {
        this.stream = stream;
    }

    @Override
    public void write(int b) {
        // Only the low 8 bits are kept, per OutputStream.write(int). For example, 0x1FF writes
        // 0xFF.
        stream.writeSingle((byte) b);
    }

    @Override
    public void write(byte[] b, int off, int len) {
        stream.write(b, off, len);
    }

    @Override
    public void flush() {
        stream.flush();
    }

    @Override
    public void close() {
        stream.close();
    }
}
