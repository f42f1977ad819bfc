package app.archive;

import zip.stream.ZipFile2;

/** Reads a whole entry of a zip archive: archive.ValueBox.readBytes under the name these callers use. */
public final class ValueBox {

    public static byte[] readEntry(ZipFile2 zip, String name) {
        return archive.ValueBox.readBytes(zip, name);
    }
}
