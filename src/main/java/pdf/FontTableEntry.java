/*
 * One entry of a font table directory: a four-character tag followed by checksum, offset and
 * length, read in that order, and ordered by tag.
 */
package pdf;

import h3.AnnotationBuilder;

public final class FontTableEntry implements Comparable
{
    public int checksum;
    public int length;
    public int offset;
    public final String tag;
    
    public FontTableEntry(final AnnotationBuilder valueHolder) {
        this.tag = new String(valueHolder.readChars(4));
        this.checksum = valueHolder.readIntValue();
        this.offset = valueHolder.readIntValue();
        this.length = valueHolder.readIntValue();
    }
    
    @Override
    public final int compareTo(final Object o) {
        // String.compareTo compares char values, so uppercase tags order before lowercase ones.
        return this.tag.compareTo(((FontTableEntry)o).tag);
    }
}
