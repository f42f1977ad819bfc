package app.render;

import fonts.FontStrategy;

public abstract class AbstractStore extends FontStrategy {
    public final int mode;

    public AbstractStore(int n) {
        // Every store passes 16 to the base strategy, whatever its mode.
        super(16);
        this.mode = n;
    }

    public abstract void setByte(byte value, int index);
    public abstract byte getByte(int index);

    public abstract CellFormat2 readBlock(int start, int end, CellFormat2 format);

    public abstract CellValue3 readRange(int index, CellValue3 value);
    public abstract void writeBlock(int start, int end, CellValue3 value);
    public abstract void writeRange(int index, CellValue3 value);

    public abstract int getIndex(int position);
    public abstract int getOffset(int position);

    public abstract int getCount();
    public abstract int getStart(int position);

    public abstract int getEnd();

    public abstract boolean isValid();

    public abstract void clearAll();
    public abstract AbstractStore subStore(int index);

    public abstract int getSize();

    public abstract AbstractStore slice(Object source);

    public abstract Object getArray();


    public abstract void removeAt(int index);

    /**
     * The index argument is ignored, so every store returns a FontLayoutSource over the given
     * worksheet and rows.
     */
    public Grid createReader(int n, Worksheet worksheet, RowSet rowSet) {
        return new FontLayoutSource(worksheet, rowSet);
    }

    public abstract CellValue3 setRegion(int start, int end, CellValue3 value);

    public abstract int writeAt(int index, CellFormat2 format);
    public abstract CellFormat2 readAt(CellFormat2 format, int index);

    /**
     * In mode 0 this does nothing; in every other mode it reads and may rewrite byte 0.
     */
    public void setFlag(boolean enabled) {
        switch (this.mode) {
            case 0: {
                return;
            }
        }
        // The flag is bit 0x20 of the first byte
        byte value = this.getByte(0);
        // Skips the write when the bit already matches, so byte 0 changes only when the flag
        // really changes.
        if (CellFormat2.isHiddenIn(value) == enabled) return;
        // Setting ORs in 0x20; clearing ANDs with -33, which is ~0x20, so the other seven bits
        // stay as they were.
        this.setByte((byte)(enabled ? value | 32 : value & -33), 0);
    }

    public boolean isPlain() {
        // Only SeriesNode stores count as not plain.
        return !(this instanceof SeriesNode);
    }

    public abstract void setLength(int length);

    public abstract int getCapacity();

    public abstract int writeRegion(int index, CellValue3 value);

    public abstract void setPair(int first, int second);

    public abstract void setAt(int index, int value);

    public abstract void writeAt(CellFormat2 format, int index);
    public abstract Object getItem(int index);
}
