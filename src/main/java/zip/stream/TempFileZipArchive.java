/*
 * Copies the whole input into memory, writes it to a temporary file and reads that with Apache
 * Ant's ZipFile, filling cipher with entry names as stored and keyGenerator with uncompressed
 * sizes, directories left out. reset closes the ZipFile and deletes the file; because data stays
 * in memory, openStream2 writes a fresh temporary file on the next request.
 */
package zip.stream;

import app.util.ErrorCodes;
import app.render.AeadCipher;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

/**
 * ZipArchive provider using Apache Ant's {@link ZipFile} and {@link ZipEntry}
 * on a temporary copy of the data.
 *
 */
public final class TempFileZipArchive extends ZipArchive {


    public ZipFile _zipFile;

    public File tempFile;
    /**
     * The full archive bytes, kept so the temporary file can be recreated after reset.
     */
    public byte[] data;

    public TempFileZipArchive(InputStream in) {
        super(1);
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            BufferedInputStream bis = new BufferedInputStream(in);
            byte[] buffer = new byte[1024];
            int count = 0;

            // Copies 1024-byte chunks until read returns no bytes.
            while ((count = bis.read(buffer)) > 0) {
                baos.write(buffer, 0, count);
            }
            data = baos.toByteArray();
            writeTempFile();
            readEntries();
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    public final InputStream openStream2(String entryName) {
        int ent = indexOfEntry(entryName);
        if (ent < 0) return null;

        // Recreate the temporary file if it was released
        if (_zipFile == null && tempFile == null) {
            // reset nulls both fields together, so both being null means the file was released and
            // is written again from data.
            writeTempFile();
        }

        try {
            // cipher holds names exactly as stored, so getEntry finds them without conversion.
            return _zipFile.getInputStream(_zipFile.getEntry(((String[]) cipher)[ent]));
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    @Override
    public final InputStream openStream(String entryName) {
        return openStream2(entryName);
    }

    @Override
    public final void reset() {
        if (_zipFile != null) {
            try {
                _zipFile.close();
            } catch (final Throwable t) {
                throw rethrow(t);
            }
            _zipFile = null;
            // Deleted only after close, since the ZipFile keeps the file open until then.
            tempFile.delete();
            tempFile = null;
        }
    }

    public final void readEntries() {
        List<String> vNames = new ArrayList<String>();
        List<Long> vSizes = new ArrayList<Long>();
        for (Enumeration en = _zipFile.getEntries(); en.hasMoreElements(); ) {
            ZipEntry entry = (ZipEntry) en.nextElement();
            if (entry == null || entry.isDirectory()) {
                continue;
            }

            // An entry whose data cannot be read is left out of both lists, keeping names and
            // sizes parallel.
            try {
                //Get the file sizes
                InputStream entryStream = _zipFile.getInputStream(entry);
                long entrySize = 0L;
                while (entryStream.read() > -1) {
                    // Each step counts one read byte plus up to 1024000 skipped bytes.
                    entrySize += 1 + entryStream.skip(1024000L);
                }

                vSizes.add(entrySize);
                vNames.add(entry.getName());
            } catch (IOException ioex) {
                entry.getName();
                int code = ErrorCodes.code;
            }
        }

        vNames.toArray((String[]) (cipher = new String[vNames.size()]));

        keyGenerator = new long[vSizes.size()];
        for (int i = 0; i < ((long[]) keyGenerator).length; ++i) {
            ((long[]) keyGenerator)[i] = vSizes.get(i);
        }
    }

    public final void writeTempFile() {
        try {
            tempFile = File.createTempFile("SheetKit", ".zip");
            // Each call creates a new file; deleteOnExit removes it when the JVM exits if reset
            // never runs.
            tempFile.deleteOnExit();
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(tempFile));
            bos.write(data);
            bos.close();
            _zipFile = new ZipFile(tempFile);
        } catch (final Throwable t) {
            throw rethrow(t);
        }
    }

    // Rethrows the throwable unchanged, without declaring checked exceptions
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
