package buffers;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;

/**
 * Writes byte buffers to files.
 */
public final class ByteBufferFiles {
    private ByteBufferFiles() {
    }

    /** Writes the buffer's bytes from position 0 to its limit into file, replacing what it held. */
    public static void write(ByteBuffer buffer, File file) throws IOException {
        // Always writes from the start, whatever position the caller left.
        buffer.position(0);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            FileChannel channel = raf.getChannel();
            // Truncating first drops old bytes past the new length.
            channel.truncate(0);
            while (buffer.hasRemaining()) {
                channel.write(buffer);
            }
            // force(false) pushes the content to storage, not the file's metadata.
            channel.force(false);
        } finally {
            // The position is reset to 0 even when the write fails.
            buffer.position(0);
        }
    }
}
