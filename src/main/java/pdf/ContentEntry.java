package pdf;

import java.util.Arrays;

/**
 * One metafile record: its function (the WMF function number or the EMR type), where it lies in
 * the file (offset, length with its header) and its parameter bytes (data, size bytes).
 */
public final class ContentEntry {
    public final int function;
    public final int offset;
    public final int length;
    public final byte[] data;
    public final int size;

    public ContentEntry(int function, byte[] file, int offset, int length, int headerSize) {
        this.function = function;
        this.offset = offset;
        this.length = length;
        // The min keeps the start inside the record when the length is smaller than the header,
        // which gives empty data instead of a reversed range.
        int start = Math.min(offset + headerSize, offset + length);
        this.data = Arrays.copyOfRange(file, start, offset + length);
        this.size = this.data.length;
    }
}
