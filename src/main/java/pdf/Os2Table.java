package pdf;

import h3.AnnotationBuilder;

public final class Os2Table {
    public final int weightClass;
    public final int magicNumber;
    public final int xMin;
    public final int yMin;
    public final short flags;
    public final int created;
    public final short unitsPerEm;
    public final short macStyle;
    public final short indexToLocFormat;

    /**
     * Fields are read strictly in sequence, so every skipped read is needed to keep the following
     * values at their offsets. Reordering or removing any read shifts every later field.
     */
    public Os2Table(final AnnotationBuilder reader) {
        super();
        reader.readUnsignedInt();
        reader.readShortValue();
        this.weightClass = reader.readUnsignedInt();
        reader.readUnsignedInt();
        this.magicNumber = reader.readUnsignedInt();
        reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        this.flags = reader.readShortValue();
        reader.readShortValue();
        reader.readShortValue();
        reader.readBytes(10);
        reader.readLongValue();
        reader.readLongValue();
        reader.readLongValue();
        reader.readLongValue();
        reader.readBytes(4);
        this.created = reader.readUnsignedInt();
        reader.readUnsignedInt();
        reader.readUnsignedInt();
        this.unitsPerEm = reader.readShortValue();
        this.macStyle = reader.readShortValue();
        reader.readShortValue();
        this.xMin = reader.readUnsignedInt();
        this.yMin = reader.readUnsignedInt();
        short indexToLocFormat = 0;
        // The trailing fields may be absent in short input. The read failure is swallowed so that
        // every earlier field is kept and indexToLocFormat falls back to 0.
        try {
            reader.readLongValue();
            reader.readLongValue();
            reader.readShortValue();
            indexToLocFormat = reader.readShortValue();
            reader.readUnsignedInt();
            reader.readUnsignedInt();
            reader.readUnsignedInt();
        }
        catch (final Exception e) {
            // ignored: the value stays 0 when these fields can't be read
        }
        this.indexToLocFormat = indexToLocFormat;
    }
}
