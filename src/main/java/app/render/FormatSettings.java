/*
 * Packs small enumerated settings into the int flags and records which ones were changed in
 * dirtyMask. Each getter extracts a bit field and maps the stored code to a public value. Each
 * setter maps back, clears only its own field, writes the code and marks a dirtyMask bit. The
 * later accessors expose the same fields under line and arrow names, so both sets of names read
 * the same bits, while the width is kept separately in EMU.
 */
package app.render;

import DoubleCodec.ImageCodecs;

public final class FormatSettings extends ShapeStateHolder
{
    /**
     * Holds one bit per changed setting; markModified sets these bits and nothing here clears
     * them.
     */
    public int dirtyMask;
    public int indent;
    public IconRuleList formatter;
    /**
     * Bit layout: 0-3 pattern type, 4-7 indent, 8-11 line style, 12-15 border pattern, 16-19
     * horizontal alignment, 20-21 orientation, 22-23 rotation mode, 24-27 vertical alignment,
     * 28-29 hidden, 30-31 wrap mode.
     */
    public int flags;
    public int widthEmu;

    public final double getWidthPoints() {
        return ImageCodecs.fromEmu(this.widthEmu);
    }

    public FormatSettings(final CellState state) {
        super(state);
        this.indent = 0;
        // The default 9525 EMU is 0.75 pt at 12,700 EMU per point.
        this.widthEmu = 9525;
    }

    /**
     * Sets bit n; Java masks the shift count to 0..31, so n = 33 would set bit 1.
     */
    public final void markModified(final int n) {
        this.dirtyMask = 1 << n | this.dirtyMask;
    }

    public final boolean isFlagSet(final int n) {
        return (this.dirtyMask >> n & 1) != 0x0;
    }

    /**
     * Reads bits 22-23: code 1 gives 0, code 2 gives 2, and codes 0 or 3 give 1. No setter here
     * writes this field.
     */
    public final int getRotationMode() {
        switch (this.flags >> 22 & 0x3) {
            case 1: {
                return 0;
            }
            default: {
                return 1;
            }
            case 2: {
                return 2;
            }
        }
    }

    /**
     * Reads bits 16-19. Code 2 reads as 3, code 3 as 5 and code 5 as 2, while codes 1 and 4 read
     * as themselves. Code 0 and any code above 5 read as 0.
     */
    public final int getHorizontalAlignment() {
        switch (this.flags >> 16 & 0xF) {
            default: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 3;
            }
            case 3: {
                return 5;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return 2;
            }
        }
    }

    /**
     * Reads bits 20-21 with the same mapping as getRotationMode.
     */
    public final int getOrientation() {
        switch (this.flags >> 20 & 0x3) {
            case 1: {
                return 0;
            }
            default: {
                return 1;
            }
            case 2: {
                return 2;
            }
        }
    }

    /**
     * Compares bits 8-11 as masked values: 0x100 gives 3, 0x200 gives 1, 0x300 gives 0, and
     * anything else, including 0, gives 2.
     */
    public final int getLineStyle() {
        switch (this.flags & 0xF00) {
            case 256: {
                return 3;
            }
            default: {
                return 2;
            }
            case 512: {
                return 1;
            }
            case 768: {
                return 0;
            }
        }
    }

    /**
     * Reads bits 0-3 directly for codes 0..4; codes 5..15 read as 0.
     */
    public final int getPatternType() {
        switch (this.flags & 0xF) {
            default: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 2;
            }
            case 3: {
                return 3;
            }
            case 4: {
                return 4;
            }
        }
    }

    /**
     * Reads bits 4-7. Nibble k from 1 to 6 reads as k - 1 and nibble 7 reads as 7; nibble 0 or any
     * of 8..15 reads as 6. For example, flags & 0xF0 = 0x30 reads as 2.
     */
    public final int getIndent() {
        switch (this.flags & 0xF0) {
            default: {
                return 6;
            }
            case 16: {
                return 0;
            }
            case 32: {
                return 1;
            }
            case 48: {
                return 2;
            }
            case 64: {
                return 3;
            }
            case 80: {
                return 4;
            }
            case 96: {
                return 5;
            }
            case 112: {
                return 7;
            }
        }
    }

    /**
     * Reads bits 30-31. Code 0 reads as 1 and code 1 as 0, so an all-zero flags word reads 1. Code
     * 2 reads as 2 and code 3 as 1.
     */
    public final int getWrapMode() {
        switch (this.flags >> 30 & 0x3) {
            case 0: {
                return 1;
            }
            case 1: {
                return 0;
            }
            default: {
                return 1;
            }
            case 2: {
                return 2;
            }
        }
    }

    /**
     * Reads bits 24-27 with the same code mapping as getHorizontalAlignment.
     */
    public final int getVerticalAlignment() {
        switch (this.flags >> 24 & 0xF) {
            default: {
                return 0;
            }
            case 1: {
                return 1;
            }
            case 2: {
                return 3;
            }
            case 3: {
                return 5;
            }
            case 4: {
                return 4;
            }
            case 5: {
                return 2;
            }
        }
    }

    /**
     * Reads bits 28-29 with the same mapping as getWrapMode.
     */
    public final int getHidden() {
        switch (this.flags >> 28 & 0x3) {
            case 0: {
                return 1;
            }
            case 1: {
                return 0;
            }
            default: {
                return 1;
            }
            case 2: {
                return 2;
            }
        }
    }

    /**
     * Reads bits 12-15: 0 gives 0, 0x1000 gives 3, 0x2000 gives 1, and anything else, including
     * the 0x4000 that setBorderPattern writes for 2, gives 2.
     */
    public final int getBorderPattern() {
        switch (this.flags & 0xF000) {
            case 0: {
                return 0;
            }
            case 4096: {
                return 3;
            }
            case 8192: {
                return 1;
            }
            default: {
                return 2;
            }
        }
    }

    /**
     * Inverts getHorizontalAlignment: 2 stores 5, 3 stores 2 and 5 stores 3, so every value from 0
     * to 5 reads back unchanged. Any other value stores 0 and reads back as 0. -983041 is
     * 0xFFF0FFFF, which clears bits 16-19 only. Marks bit 5.
     */
    public final void setHorizontalAlignment(final int value) {
        int code = 0;
        switch (value) {
            case 0: {
                code = 0;
                break;
            }
            case 1: {
                code = 1;
                break;
            }
            case 2: {
                code = 5;
                break;
            }
            case 3: {
                code = 2;
                break;
            }
            case 4: {
                code = 4;
                break;
            }
            case 5: {
                code = 3;
                break;
            }
        }
        this.flags = (-983041 & this.flags | code << 16);
        this.markModified(5);
    }

    /**
     * Stores 0..4 as they are and any other value as 0. Marks bit 1.
     */
    public final void setPatternType(final int value) {
        int code = 0;
        switch (value) {
            case 0: {
                code = 0;
                break;
            }
            case 1: {
                code = 1;
                break;
            }
            case 2: {
                code = 2;
                break;
            }
            case 3: {
                code = 3;
                break;
            }
            case 4: {
                code = 4;
                break;
            }
        }
        this.flags = (0xFFFFFFF0 & this.flags | code);
        this.markModified(1);
    }

    /**
     * Inverts getIndent: a value v from 0 to 5 stores (v + 1) << 4, and 7 stores 0x70. A value of
     * 6, or any other value, stores 0, which reads back as 6. Marks bit 2.
     */
    public final void setIndent(final int value) {
        int code = 0;
        switch (value) {
            case 0: {
                code = 16;
                break;
            }
            case 1: {
                code = 32;
                break;
            }
            case 2: {
                code = 48;
                break;
            }
            case 3: {
                code = 64;
                break;
            }
            case 4: {
                code = 80;
                break;
            }
            case 5: {
                code = 96;
                break;
            }
            case 7: {
                code = 112;
                break;
            }
            default: {
                code = 0;
                break;
            }
        }
        this.flags = (0xFFFFFF0F & this.flags | code);
        this.markModified(2);
    }

    /**
     * Inverts getWrapMode: 0 stores 1 and 1 stores 0, and 2 stores 2. Any other value stores 0 and
     * reads back as 1. Marks bit 9.
     */
    public final void setWrapMode(final int value) {
        int code = 0;
        switch (value) {
            case 0: {
                code = 1;
                break;
            }
            case 1: {
                code = 0;
                break;
            }
            default: {
                code = 0;
                break;
            }
            case 2: {
                code = 2;
                break;
            }
        }
        this.flags = (0x3FFFFFFF & this.flags | code << 30);
        this.markModified(9);
    }

    /**
     * Uses the same codes as setHorizontalAlignment, in bits 24-27. Marks bit 8.
     */
    public final void setVerticalAlignment(final int value) {
        int code = 0;
        switch (value) {
            case 0: {
                code = 0;
                break;
            }
            case 1: {
                code = 1;
                break;
            }
            case 2: {
                code = 5;
                break;
            }
            case 3: {
                code = 2;
                break;
            }
            case 4: {
                code = 4;
                break;
            }
            case 5: {
                code = 3;
                break;
            }
        }
        this.flags = (0xF0FFFFFF & this.flags | code << 24);
        this.markModified(8);
    }

    /**
     * Uses the same codes as setWrapMode, in bits 28-29. It marks bit 9, as setWrapMode does.
     */
    public final void setHidden(final int value) {
        int code = 0;
        switch (value) {
            case 0: {
                code = 1;
                break;
            }
            case 1: {
                code = 0;
                break;
            }
            default: {
                code = 0;
                break;
            }
            case 2: {
                code = 2;
                break;
            }
        }
        this.flags = (0xCFFFFFFF & this.flags | code << 28);
        this.markModified(9);
    }

    /**
     * Value 1 stores 0x2000 and 3 stores 0x1000, which read back as 1 and 3. Value 2 stores
     * 0x4000, which reads back as 2, and any other value stores 0. Marks bit 4.
     */
    public final void setBorderPattern(final int value) {
        int code = 0;
        switch (value) {
            case 0: {
                code = 0;
                break;
            }
            case 1: {
                code = 8192;
                break;
            }
            case 2: {
                code = 16384;
                break;
            }
            case 3: {
                code = 4096;
                break;
            }
        }
        this.flags = (code | (this.flags & 0xFFFF0FFF));
        this.markModified(4);
    }

    @Override
    public final Color2 createDefault() {
        return Color2.black();
    }

    // The same fields read as the DrawingML line (a:ln) the drawing writer exports: each isSet bit
    // is the dirtyMask bit its setter marks (1 compound, 2 dash, 5 head type, 6 head size, 8 tail
    // type, 9 tail size; 0 width).

    public final boolean isSet(final int n) {
        return this.isFlagSet(n);
    }

    /** Line width in points. */
    public final double getWidth() {
        return this.getWidthPoints();
    }

    /**
     * Compound type reads bits 0-3, and dash type reads bits 4-7.
     */
    public final int getCompoundType() {
        return this.getPatternType();
    }

    public final int getDashType() {
        return this.getIndent();
    }

    /**
     * Arrow getters return the codes above unchanged. The begin arrow's type, length and width
     * come from bits 16-19, 20-21 and 22-23; the end arrow's come from bits 24-27, 28-29 and
     * 30-31.
     */
    public final int getBeginArrowType() {
        return this.getHorizontalAlignment();
    }

    public final int getBeginArrowLength() {
        return this.getOrientation();
    }

    public final int getBeginArrowWidth() {
        return this.getRotationMode();
    }

    public final int getEndArrowType() {
        return this.getVerticalAlignment();
    }

    public final int getEndArrowLength() {
        return this.getHidden();
    }

    public final int getEndArrowWidth() {
        return this.getWrapMode();
    }
}
