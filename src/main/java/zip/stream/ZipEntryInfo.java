package zip.stream;

import app.render.ControlPoint;

/**
 * <p>
 * Describes an entry of a <code>ZipFile</code>: its name, the size of the
 * uncompressed data and further attributes of the entry.
 * </p>
 */
public final class ZipEntryInfo {


    public String name;
    public long size;
    public boolean compressed;
    public int method;
    public long crc;
    public long compressedSize;
    public String comment;
    public ControlPoint source;

    /**
     * -1 marks size, method, crc and compressed size as unknown until set.
     */
    public ZipEntryInfo(String name) {
        size = -1;
        compressed = false;
        method = -1;
        crc = -1;
        compressedSize = -1;
        comment = null;

        this.name = name;
    }

}
