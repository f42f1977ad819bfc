/*
 * Chooses the archive provider for a byte source: the Apache-based temporary-file provider when a
 * system property selects it, the JDK ZipFile provider for file-backed sources, and the streaming
 * provider for seekable sources. Other sources are first copied into memory so the streaming
 * provider can seek.
 */
package zip.stream;

import app.io.AbstractByteStream;
import app.io.FileInputSource;
import app.render.AeadCipher;
import app.stream.AbstractSeekableStream;
import app.stream.ByteArrayInput;
import app.stream.ByteArrayOutput;
import app.stream.PlatformInfo;

import java.io.InputStream;

public final class ZipReaderFactory {

    /**
     * Read once when the class loads, so a later change to the property has no effect.
     */
    public static final boolean useApacheZip = "APACHE".equals(
            PlatformInfo.getSystemProperty("Aspose.Cells.ZipTool"));

    public static AeadCipher create(AbstractByteStream src) {
        if (useApacheZip) {
            InputStream in = src.getInputStream();
            return new TempFileZipArchive(in);
        }
        if (src instanceof FileInputSource)
            return new JdkZipArchive(((FileInputSource) src).file.path);
        if (src.canSeek())
            return new StreamZipArchive(src);
        // Not seekable: read all into memory first
        AbstractSeekableStream nonSeek;
        if (!src.canSeek()) {
            ByteArrayOutput out = new ByteArrayOutput();
            byte[] buffer = new byte[4096];
            while (true) {
                // Reads 4096-byte chunks until read returns 0 or less, then exposes the collected
                // bytes as a seekable stream.
                int read = src.read(buffer, 0, 4096);
                if (read <= 0) {
                    nonSeek = out.duplicate(false, true);
                    break;
                }
                out.write(buffer, 0, read);
            }
        } else {
            int length = (int) src.getLength();
            byte[] data = new byte[length];
            int read = src.read(data, 0, length);
            while (read < length) {
                int more = src.read(data, read, length - read);
                if (more <= 0) {
                    break;
                }
                read += more;
            }
            nonSeek = new ByteArrayInput(data, false);
        }
        return new StreamZipArchive(nonSeek);
    }

}
