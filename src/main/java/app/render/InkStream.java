package app.render;

import zip.stream.SheetWriter;
import zip.stream.ZipEntryInfo;

/**
 * Package part whose content is a given block of bytes, written as it is.
 */
public final class InkStream extends PriorityNamedItem {
    public byte[] data;

    public InkStream(byte[] data) {
        this.data = data;
    }

    @Override
    public final void write(SheetWriter writer) {
        ZipEntryInfo entry = writer.createEntry(this.name);
        entry.source = ControlPoint.current();
        writer.putEntry(entry);
        // Writes the whole array after putEntry, so the bytes become the content of the entry just
        // opened.
        writer.write(this.data, 0, this.data.length);
    }
}
