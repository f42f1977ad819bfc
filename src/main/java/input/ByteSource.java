package input;

import java.io.IOException;

/** Bytes read from a source into a buffer (VarIntReader.readVarInt). */
public interface ByteSource {
    /**
     * Reads length bytes into dst at offset; with exact set a source that ends early throws
     * EOFException, otherwise the rest of dst is left as it was.
     */
    void read(int offset, int length, boolean exact, byte[] dst) throws IOException;
}
