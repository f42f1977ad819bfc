/*
 * Reads a fixed sequence of fields from the reader, keeping nine values and discarding the rest.
 * Every discarded read still advances the reader, so the order of calls must match the data
 * exactly.
 */
package pdf;

import h3.AnnotationBuilder;

public final class Os2Table {
    public final int weightClass;
    public final int fsType;
    public final int winAscent;
    public final int winDescent;
    public final short strikeoutSize;
    public final int fsSelection;
    public final short typoAscender;
    public final short typoDescender;
    public final short capHeight;

    /**
     * The reader must already be positioned at the first field, since each read consumes its value
     * in place.
     */
    public Os2Table(final AnnotationBuilder reader) {
        super();
        reader.readUnsignedInt();
        reader.readShortValue();
        // The value is stored as returned, and FontDescriptor masks it to its low 16 bits before
        // use.
        this.weightClass = reader.readUnsignedInt();
        reader.readUnsignedInt();
        this.fsType = reader.readUnsignedInt();
        reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        this.strikeoutSize = reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        // The raw byte skips and long reads only move past values this class does not keep;
        // removing any of them shifts every later value.
        reader.readBytes(10);
        reader.readLongValue();
        reader.readLongValue();
        reader.readLongValue();
        reader.readLongValue();
        reader.readBytes(4);
        // fsSelection is read only after the 10-byte skip, the four long reads and the 4-byte
        // skip.
        this.fsSelection = reader.readUnsignedInt();
        reader.readUnsignedInt();
        reader.readUnsignedInt();
        this.typoAscender = reader.readShortValue();
        this.typoDescender = reader.readShortValue();
        reader.readShortValue();
        this.winAscent = reader.readUnsignedInt();
        this.winDescent = reader.readUnsignedInt();
        short capHeight = 0;
        // The trailing fields may be absent in short input. The read failure is swallowed so that
        // every earlier field is kept and capHeight falls back to 0.
        try {
            reader.readLongValue();
            reader.readLongValue();
            reader.readShortValue();
            capHeight = reader.readShortValue();
            reader.readUnsignedInt();
            reader.readUnsignedInt();
            reader.readUnsignedInt();
        }
        catch (final Exception e) {
            // ignored: the value stays 0 when these fields can't be read
        }
        this.capHeight = capHeight;
    }
}
