/*
 * Holds per-row cell formatting state: a row index, a byte of flag bits, a second flag byte, a
 * mask that starts at 15 and a column width. readFrom resets every field from a worksheet,
 * copyFrom copies all of them, and copyFields copies only the field groups picked by its mask
 * argument. The instance predicates each test one bit of flags: 16 for protected, 32 for hidden
 * and 128 for highlighted, while a set bit 64 means not showing.
 */
package app.render;

public final class CellFormat2 {
    public int rowIndex;
    public byte flags;
    public byte extraFlags;
    public int mask = 15;
    public short colWidth;

    public CellFormat2() {
    }

    public CellFormat2(CellFormat2 other) {
        copyFrom(other);
    }

    /**
     * Both flag bytes are cleared and mask goes back to 15 before bit 64 is decided, so no flag
     * from an earlier row survives; colWidth takes the sheet's base character width narrowed to
     * short.
     */
    public final void readFrom(int row, Worksheet sheet) {
        this.rowIndex = row;
        this.extraFlags = 0;
        this.flags = 0;
        this.mask = 15;
        this.colWidth = (short) sheet.baseCharWidth;
        // -65 has every bit set except 64, so a supported sheet leaves flags at 0 and isShowing
        // true, while an unsupported one sets 64 and makes isShowing false.
        if (sheet.isSupported()) {
            this.flags = (byte) (this.flags & -65);
        } else {
            this.flags = (byte) (this.flags | 64);
        }
    }

    public final void copyFrom(CellFormat2 other) {
        this.rowIndex = other.rowIndex;
        this.flags = other.flags;
        this.extraFlags = other.extraFlags;
        this.mask = other.mask;
        this.colWidth = other.colWidth;
    }

    /**
     * Mask bits pick field groups: 1 for both flag bytes, 2 for rowIndex, 4 for colWidth and 8 for
     * mask. The named cases are shortcuts that give the same result as the bitwise default branch:
     * 13 (1, 4 and 8) copies everything but rowIndex, 6 (2 and 4) copies rowIndex and colWidth,
     * and 0 copies nothing.
     */
    public final void copyFields(CellFormat2 other, int mask) {
        switch (mask) {
            case 1:
                this.flags = other.flags;
                this.extraFlags = other.extraFlags;
                break;
            case 2:
                this.rowIndex = other.rowIndex;
                break;
            case 3:
            case 5:
            case 6:
            case 7:
            case 9:
            case 10:
            case 11:
            case 12:
            case 14:
            default:
                if ((mask & 2) != 0) {
                    this.rowIndex = other.rowIndex;
                }
                if ((mask & 1) != 0) {
                    this.flags = other.flags;
                    this.extraFlags = other.extraFlags;
                }
                if ((mask & 8) != 0) {
                    this.mask = other.mask;
                }
                if ((mask & 4) != 0) {
                    this.colWidth = other.colWidth;
                }
                break;
            case 4:
                this.colWidth = other.colWidth;
                break;
            case 8:
                this.mask = other.mask;
                break;
            case 13:
                this.flags = other.flags;
                this.extraFlags = other.extraFlags;
                this.mask = other.mask;
                this.colWidth = other.colWidth;
                break;
            case 15:
                copyFrom(other);
        }
    }

    public static boolean isCellType(int type) {
        return type == 2
                || type == 8
                || type == 10
                || type == 5
                || type == 6
                || type == 12
                || type == 13;
    }

    public static boolean isHiddenIn(byte flags) {
        return (flags & 255 & 32) != 0;
    }

    public final boolean isProtected() {
        return (this.flags & 255 & 16) != 0;
    }

    public final boolean isHidden() {
        return (this.flags & 255 & 32) != 0;
    }

    public final boolean isShowing() {
        return (this.flags & 255 & 64) == 0;
    }

    public final boolean isHighlighted() {
        return (this.flags & 255 & 128) != 0;
    }
}
