/*
 * Reads a fixed-layout header: two 64-bit fields, two 32-bit fields and four 16-bit fields,
 * followed by a 32-bit checksum that is then verified. It also exposes the rectangle spanned by
 * the four short coordinates. readFrom must run before getBounds, which otherwise sees all zeros.
 */
package pdf;

import app.geometry.IntRect;
import app.io.PdfReaderBase;
import app.render.Attributes;
import app.render.EntryRegistry;
import app.render.WorkbookException;
import java.util.Hashtable;

public final class MetafileHeader {
    public long signature;
    public int handle;
    public short left;
    public short top;
    public short right;
    public short bottom;
    public int reserved;
    public long extra;

    public void readFrom(PdfReaderBase reader) {
        this.signature = reader.readLong();
        this.handle = reader.readInt();
        this.left = reader.readShort();
        this.top = reader.readShort();
        this.right = reader.readShort();
        this.bottom = reader.readShort();
        this.reserved = reader.readInt();
        this.extra = reader.readLong();
        // Only the low 16 bits of each value count: the ints and sign-extended shorts are masked
        // at the end, and bits 0-15 and 16-31 of each long are folded in while bits 32-63 are not.
        int storedChecksum = reader.readInt();
        int checksum = 0;
        checksum ^= (int)(4294967295L & this.signature) & '\uffff';
        checksum ^= (int)((4294967295L & this.signature) >> 16) & '\uffff';
        checksum ^= this.handle;
        checksum ^= this.left;
        checksum ^= this.top;
        checksum ^= this.right;
        checksum ^= this.bottom;
        checksum ^= this.reserved;
        checksum ^= (int)(4294967295L & this.extra) & '\uffff';
        checksum ^= (int)((4294967295L & this.extra) >> 16) & '\uffff';
        checksum &= '\uffff';
        // A mismatch throws WorkbookException with code 6, and the fields keep the values just
        // read.
        if(checksum != (storedChecksum & '\uffff')) {
            Hashtable<Integer, Attributes> registry = EntryRegistry.cache;
            throw new WorkbookException("Metafile checksum is invalid.", 6);
        }
    }

    public IntRect getBounds() {
        // The subtraction is done in int, so left 10 and right 110 give width 100; reversed edges
        // give negative sizes.
        return new IntRect(0, 0, this.right - this.left, this.bottom - this.top);
    }
}
