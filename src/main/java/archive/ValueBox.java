package archive;

import app.io.EntryResult;
import java.io.ByteArrayOutputStream;
import zip.stream.ZipEntryInfo;
import zip.stream.ZipFile2;

/**
 * Reads a whole entry of a zip archive.
 */
public final class ValueBox {

    /** The bytes of the named entry, or null when the archive has no such entry. */
    public static byte[] readBytes(ZipFile2 zip, String name) {
        ZipEntryInfo entry = zip.getEntry(name);
        if (entry == null) {
            return null;
        }
        EntryResult result = zip.openEntryStream(entry);
        // A negative size also gives null, the same as a missing entry.
        if (result.size < 0) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        // Reads until a read returns 0 or less.
        while ((n = result.read(buffer, 0, buffer.length)) > 0) {
            out.write(buffer, 0, n);
        }
        result.close();
        return out.toByteArray();
    }

    /**
     * Gives exactly what readBytes gives for the same name.
     */
    public static byte[] readEntry(ZipFile2 zip, String name) {
        return readBytes(zip, name);
    }
}
