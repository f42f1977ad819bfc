package zip.stream;

import app.io.AbstractByteStream;
import app.io.OutputStreamAdapter;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Writes a zip archive into a byte stream. An entry named by createEntry, putEntry or addEntry is
 * started when its first bytes are written or the writer is flushed, so it is written even when
 * empty.
 */
public final class SheetWriter extends AbstractByteStream {
    public final AbstractByteStream stream;
    public final ZipOutputStream zipStream;
    public ZipEntryInfo pending;
    public long position;

    public SheetWriter(AbstractByteStream stream) {
        this.stream = stream;
        // OutputStreamAdapter lets the ZipOutputStream write through the byte stream.
        this.zipStream = new ZipOutputStream(new OutputStreamAdapter(stream));
    }

    public final void setLevel(int level) {
        zipStream.setLevel(level);
    }

    public final ZipEntryInfo createEntry(String name) {
        // Any earlier pending entry is started now, so it appears in the archive even if no bytes
        // were written to it.
        startPending();
        pending = new ZipEntryInfo(name);
        return pending;
    }

    public final void putEntry(ZipEntryInfo entry) {
        // Putting the pending entry again does nothing, so that entry is never started twice.
        if (entry != pending) {
            startPending();
            pending = entry;
        }
    }

    public final void addEntry(ZipEntryInfo entry) {
        putEntry(entry);
    }

    private void startPending() {
        ZipEntryInfo entry = pending;
        if (entry == null) {
            return;
        }
        // Cleared before putNextEntry, so a failure is not retried for this entry on the next
        // write.
        pending = null;
        ZipEntry zipEntry = new ZipEntry(entry.name);
        if (entry.comment != null) {
            zipEntry.setComment(entry.comment);
        }
        try {
            zipStream.putNextEntry(zipEntry);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        startPending();
        try {
            zipStream.write(b, off, len);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        // Counts the uncompressed bytes handed in, not the bytes written to the archive.
        position += len;
    }

    @Override
    public final void writeSingle(byte b) {
        write(new byte[] {b}, 0, 1);
    }

    @Override
    public final void flush() {
        // Flushing starts the pending entry, so an entry that was named but never written still
        // appears.
        startPending();
        try {
            zipStream.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public final void finish() {
        // The last pending entry is started before the central directory is written.
        startPending();
        try {
            zipStream.finish();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public final long advance(int origin, long offset) {
        // Zip output is sequential, so the position only moves forward through write.
        throw new UnsupportedOperationException("The zip stream does not support seeking");
    }

    @Override
    public final void seek(long position) {
        throw new UnsupportedOperationException("The zip stream does not support seeking");
    }

    @Override
    public final long getPosition() {
        return position;
    }

    @Override
    public final long getLength() {
        throw new UnsupportedOperationException("The zip stream has no length");
    }

    @Override
    public final boolean isSeekable() {
        return false;
    }

    @Override
    public final int read(byte[] b, int off, int len) {
        throw new UnsupportedOperationException("The zip stream is write-only");
    }

    @Override
    public final void close() {
        // Finishing before closing the target stream makes the archive complete.
        finish();
        stream.close();
    }
}
