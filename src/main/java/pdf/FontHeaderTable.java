/*
 * Reads a font header ('head') table from the reader, field by field in table order, into mostly
 * final fields, and checks the version before anything else.
 */
package pdf;

import h3.AnnotationBuilder;

public final class FontHeaderTable {
    public final long version;
    public final short majorVersion;
    public final short minorVersion;
    public final short flags;
    public final int checksumAdjustment;
    public final short unitsPerEm;
    public final short xMin;
    public final short yMin;
    public final short xMax;
    public final short yMax;
    public final short macStyle;
    public final short lowestRecPpem;
    public final short fontDirectionHint;
    public final short indexToLocFormat;
    public final short glyphDataFormat;
    public final short padding;
    public int modified;

    public FontHeaderTable(AnnotationBuilder reader) {
        this.version = reader.readLongValue();
        // Only the low 32 bits of the version are compared; any value other than 65536 throws
        // before further fields are read.
        if((this.version & 4294967295L) != 65536L) {
            throw new UnsupportedOperationException("Unsupported font head version.");
        } else {
            // The four bytes after the version are read as two shorts.
            this.majorVersion = reader.readShortValue();
            this.minorVersion = reader.readShortValue();
            this.checksumAdjustment = (int) reader.readLongValue();
            reader.readLongValue(); // magicNumber
            this.flags = reader.readShortValue();
            this.unitsPerEm = reader.readShortValue();
            reader.readLongValue(); // created
            // The unlabeled read consumes the rest of the created timestamp, and modified keeps
            // only the second half of its own timestamp.
            reader.readLongValue();
            reader.readLongValue(); // modified
            this.modified = (int) reader.readLongValue();
            this.xMin = reader.readShortValue();
            this.yMin = reader.readShortValue();
            this.xMax = reader.readShortValue();
            this.yMax = reader.readShortValue();
            this.macStyle = reader.readShortValue();
            this.lowestRecPpem = reader.readShortValue();
            this.fontDirectionHint = reader.readShortValue();
            // In OpenType, indexToLocFormat tells whether loca offsets are short (0) or long (1).
            this.indexToLocFormat = reader.readShortValue();
            this.glyphDataFormat = reader.readShortValue();
            this.padding = reader.readShortValue();
        }
    }
}
