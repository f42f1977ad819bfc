/*
 * Holds a spreadsheet cell formatting record as packed bit fields for alignment, text flags, fill
 * pattern and change tracking, plus two colours, an optional font object and an optional border
 * object. Most setters write a field, set a bit in dirtyFlags for the group that changed and set a
 * bit in attributeFlags for the property. isAttributeSet and setAttribute translate small
 * attribute ids to and from those bits. isEquivalentTo, isSameAs and hashCode compare or summarise
 * formats, and they resolve colours through each owner's host document, so formats that reach
 * those paths need an owner. copyFrom moves a format between workbooks and turns some colour kinds
 * into plain ARGB when the books differ, while getExtStyle and getBorders create the font and
 * border objects only when they are first needed.
 */
package app.render;

import app.util.ByteUtil;
import regex.RegexPattern;
import app.text.StringUtil;
import app.util.StringUtils;
import java.util.regex.Matcher;

public final class CellFormat implements CssStyleNode {
    /**
     * Workbook this format belongs to, or null when the no-arg constructor is used. Its host
     * document resolves colours and fonts, and its cellFormats list is what parentIndex points
     * into.
     */
    public Workbook2 owner;
    /**
     * Bit set of changed groups as read by the is...Dirty methods: 4 number format, 8 font (also
     * read by hasBorderSet2), 16 general, 32 border, 64 fill and 128 protection. The constructor
     * starts it at 255, so every group is marked.
     */
    public byte dirtyFlags;
    /**
     * Null until getBorders or copyFrom creates it. hashCode, isEquivalentTo and copyFrom each
     * take a separate branch when it is null.
     */
    public CellBorders borderSet;
    /**
     * Font object, created on demand by getExtStyle and so also by getFont. When it is null,
     * isEquivalentTo compares the other side against the owner's default font.
     */
    public CellName extStyle;
    /**
     * Pattern number. Pattern 0 and pattern 1 get special handling in colour comparisons, colour
     * getters and index lookups, and values 0 to 18 have names in hashCode.
     */
    public int fillPattern;
    public ColorValue backgroundColor;
    public ColorValue foregroundColor;
    public int protectionFlags;
    /**
     * setRotation accepts -90 to 90 and also 255.
     */
    public int rotation;
    /**
     * Read as unsigned 0 to 255 by getIndent. setIndent only writes 0 to 250.
     */
    public byte indent;
    /**
     * Position in owner.cellFormats. getParentStyle treats 0, and any value outside the list, as
     * no parent.
     */
    public int parentIndex;
    /**
     * Custom format string. When it is empty, numberFormatId selects a built-in format instead.
     */
    public String numberFormat;
    /**
     * The value -1 means no id. Ids 0 to 58 count as built-in in setNumberFormatId and
     * getBuiltinFormatId.
     */
    public int numberFormatId;
    /**
     * Bits 0 to 2 hold the horizontal alignment code, bits 3 to 5 the vertical code, and bits 6
     * and 7 the text direction.
     */
    public byte alignmentFlags;
    /**
     * Bit 0x1 is quote prefix, 0x2 is read by isHidden, 0x4 is justify last, 0x8 is wrap, 0x10 is
     * shared by setCellXf and shrink-to-fit, 0x80 marks a date format and 0x100 is read by
     * checkHiddenBit.
     */
    public short styleFlags;
    /**
     * The low four bits hold the fill pattern type code, bits 4 to 6 the gradient type, and bit 7
     * says whether the fill colours take part in comparisons.
     */
    public byte patternFlags;
    /**
     * One bit per property that was set explicitly. The id-to-bit map is in isAttributeSet and
     * setAttribute.
     */
    public int attributeFlags;
    public String name;
    public int index;
    public int attributeMask;
    public int builtinId;
    public int formatIndex;
    public String formatString;
    public int colorIndex;

    /**
     * Builds a format with no owner. Methods that read owner.host, such as the PlainColor getters
     * and isSameAs, then throw NullPointerException.
     */
    public CellFormat() {
        this((Workbook2)null);
    }

    /**
     * The final alignmentFlags is 8, because the earlier 16 is overwritten. That leaves horizontal
     * bits 0, read as 5, and vertical bits 1, read as 1. styleFlags 18 sets bits 0x2 and 0x10, so
     * a new format reports isHidden and isShrinkToFit as true. Both colours start from reset().
     */
    public CellFormat(Workbook2 owner) {
        this.parentIndex = 0;
        this.dirtyFlags = (byte) 255;
        this.numberFormatId = -1;
        this.alignmentFlags = (byte) 16;
        this.numberFormat = "";
        this.index = -1;
        this.styleFlags = (short) 18;
        this.patternFlags = (byte) 0;
        this.owner = owner;
        this.fillPattern = 0;
        this.backgroundColor = new ColorValue(false);
        this.foregroundColor = new ColorValue(false);
        this.foregroundColor.reset();
        this.backgroundColor.reset();
        this.alignmentFlags = (byte) 8;
    }

    /**
     * Appends one border side to the hash key. It writes the position name chosen from cap, which
     * is a single bit from 1 to 128, then the paint's string form, then the style name chosen from
     * state 0 to 13. A value outside those cases appends an empty string. Example: cap 4 with
     * state 1 appends TopBorder, the paint text and Thin.
     */
    public static void appendBorder(StrokeState borderSide, StringBuilder sb) {
        String position = "";
        switch (borderSide.cap) {
            case 1:
                position = "LeftBorder";
                break;
            case 2:
                position = "RightBorder";
                break;
            case 4:
                position = "TopBorder";
                break;
            case 8:
                position = "BottomBorder";
                break;
            case 16:
                position = "DiagonalDown";
                break;
            case 32:
                position = "DiagonalUp";
                break;
            case 64:
                position = "Vertical";
                break;
            case 128:
                position = "Horizontal";
        }
        sb.append(position);
        sb.append(StringUtils.asString(borderSide.getPaint()));
        String borderStyle = "";
        switch (borderSide.state) {
            case 0:
                borderStyle = "None";
                break;
            case 1:
                borderStyle = "Thin";
                break;
            case 2:
                borderStyle = "Medium";
                break;
            case 3:
                borderStyle = "Dashed";
                break;
            case 4:
                borderStyle = "Dotted";
                break;
            case 5:
                borderStyle = "Thick";
                break;
            case 6:
                borderStyle = "Double";
                break;
            case 7:
                borderStyle = "Hair";
                break;
            case 8:
                borderStyle = "MediumDashed";
                break;
            case 9:
                borderStyle = "DashDot";
                break;
            case 10:
                borderStyle = "MediumDashDot";
                break;
            case 11:
                borderStyle = "DashDotDot";
                break;
            case 12:
                borderStyle = "MediumDashDotDot";
                break;
            case 13:
                borderStyle = "SlantedDashDot";
        }
        sb.append(borderStyle);
    }

    /**
     * Value comparison used by equals. It checks the alignment attribute bits, the flag bytes,
     * indent, protection, rotation and pattern directly. It then compares colours only as far as
     * the fill makes them matter, and finally the font, the number format and the borders. Colour
     * and font checks read both owners' hosts, so those branches need non-null owners.
     */
    public final boolean isEquivalentTo(CellFormat obj) {
        // 32832 is 0x8040, the two bits 64 and 32768 that setHorizontalAlignment and
        // setVerticalAlignment record. Every other attributeFlags bit is ignored by this method.
        if ((this.attributeFlags & 32832) != (obj.attributeFlags & 32832)) {
            return false;
        }
        if (this.dirtyFlags != obj.dirtyFlags) {
            return false;
        }
        if (this.styleFlags != obj.styleFlags) {
            return false;
        }
        if (this.alignmentFlags != obj.alignmentFlags) {
            return false;
        }
        if (this.indent != obj.indent) {
            return false;
        }
        if (this.protectionFlags != obj.protectionFlags) {
            return false;
        }
        if (this.rotation != obj.rotation) {
            return false;
        }
        if (this.fillPattern != obj.fillPattern) {
            return false;
        }
        if (this.patternFlags != obj.patternFlags) {
            return false;
        }
        // When bit 7 of patternFlags is set, both colours must match whatever the pattern is.
        if (this.hasFillColors()) {
            if (this.backgroundColor.differsFrom(obj.backgroundColor, this.owner.host, obj.owner.host)) {
                return false;
            }
            if (this.foregroundColor.differsFrom(obj.foregroundColor, this.owner.host, obj.owner.host)) {
                return false;
            }
        }
        // Pattern 0 ignores colours, pattern 1 compares only the background, and every other
        // pattern compares both.
        switch (this.fillPattern) {
            case 0: {
                break;
            }
            case 1: {
                // Special case - foreground color does not matter
                if (this.backgroundColor.differsFrom(obj.backgroundColor, this.owner.host, obj.owner.host)) {
                    return false;
                }
                break;
            }
            default: {
                if (this.backgroundColor.differsFrom(obj.backgroundColor, this.owner.host, obj.owner.host)) {
                    return false;
                }
                if (this.foregroundColor.differsFrom(obj.foregroundColor, this.owner.host, obj.owner.host)) {
                    return false;
                }
            }
        }
        // A missing font on one side is compared against this owner's default font. So a null font
        // and a font equal to that default count as the same.
        if (this.extStyle == null) {
            if (obj.extStyle != null && !obj.extStyle.isSame(this.owner.getDefaultFont(), obj.owner.host, this.owner.host)) {
                return false;
            }
        } else if (obj.extStyle == null) {
            if (!this.extStyle.isSame(this.owner.getDefaultFont(), this.owner.host, obj.owner.host)) {
                return false;
            }
        } else if (!this.extStyle.isSame(obj.extStyle, this.owner.host, obj.owner.host)) {
            return false;
        }
        // A null custom format and an empty one are treated alike. A non-empty one must equal the
        // other side's string.
        if (this.numberFormat == null || "".equals(this.numberFormat)) {
            if (!StringUtil.isNullOrEmpty(obj.numberFormat)) {
                return false;
            }
        } else if (obj.numberFormat == null || !StringUtil.areEqual(this.numberFormat, obj.numberFormat)) {
            return false;
        }
        // Built-in ids are compared only when neither side has a custom string. Every id of 0 or
        // below counts as none, so -1 and 0 match but 0 and 14 do not.
        if (!(this.numberFormat != null && !"".equals(this.numberFormat) || obj.numberFormat != null && !"".equals(obj.numberFormat))) {
            if (this.numberFormatId <= 0) {
                if (obj.numberFormatId > 0) {
                    return false;
                }
            } else if (this.numberFormatId != obj.numberFormatId) {
                return false;
            }
        }
        // When one side has no border object, the other side's hasBorderSet result decides. When
        // both exist, CellBorders.matches compares them using both hosts.
        if (obj.borderSet == null) {
            if (this.hasBorderSet()) {
                return false;
            }
        } else if (this.borderSet == null) {
            if (obj.hasBorderSet()) {
                return false;
            }
        } else if (!this.borderSet.matches(obj.borderSet, this.owner.host, obj.owner.host)) {
            return false;
        }
        return true;
    }

    @Override
    public final boolean equals(Object obj) {
        // A null argument or any other class returns false instead of throwing.
        if (obj == null || CellFormat.class != obj.getClass()) {
            return false;
        }
        CellFormat right = (CellFormat) obj;
        return this.isEquivalentTo(right);
    }

    /**
     * Creates the border object on first use, and from then on borderSet is non-null. That changes
     * which branch hashCode and isEquivalentTo take for this format.
     */
    public final CellBorders getBorders() {
        if (this.borderSet == null)
            this.borderSet = new CellBorders(this);
        return this.borderSet;
    }

    /**
     * An automatic background yields a new Color2. Otherwise the stored value is resolved against
     * the owner's host, or against null when the format has no owner.
     */
    public final Color2 getBackgroundColor() {
        Color2 result;
        if (this.backgroundColor.isAutomatic()) {
            result = new Color2();
        } else {
            TextDocument doc = null;
            if (this.owner != null)
                doc = this.owner.host;
            result = this.backgroundColor.toColor(doc);
        }
        return result;
    }

    /**
     * Pattern 0 returns 64 without reading the colour. Pattern 1 asks the background colour with
     * 65 as the n argument, and any other pattern asks with 64. getForegroundIndex uses the mirror
     * of these defaults.
     */
    public final int getBackgroundIndex() {
        int result = 64;
        if (this.fillPattern == 0) {
            return result;
        }
        switch (this.fillPattern) {
            case 1: {
                result = resolveColorIndex(65, this.backgroundColor);
                break;
            }
            default: {
                result = resolveColorIndex(64, this.backgroundColor);
            }
        }
        return result;
    }

    /**
     * Index 0 and any index at or past the list size give null, so the first entry of cellFormats
     * is never returned as a parent. Reading the list needs a non-null owner.
     */
    public final CellFormat getParentStyle() {
        CellFormat xfex;
        if (this.parentIndex > 0 && this.parentIndex < this.owner.cellFormats.size()) {
            xfex = this.owner.cellFormats.getNode(this.parentIndex);
        } else {
            xfex = null;
        }
        return xfex;
    }

    /**
     * Creates the font lazily and keeps it. With no owner it returns right after creating, without
     * reading the owner. With an owner whose cellFormats holds more than 15 entries, the new font
     * first copies the owner's default font and then has modified reset to 0. With 15 or fewer
     * entries it keeps the values CellName starts with.
     */
    public final CellName getExtStyle() {
        if (this.extStyle == null) {
            if (this.owner == null) {
                this.extStyle = new CellName(this.owner, this, false);
                return this.extStyle;
            }
            this.extStyle = new CellName(this.owner, this, false);
            if (this.owner.cellFormats.size() > 15) {
                this.extStyle.copyFrom(this.owner.getDefaultFont(), null);
                this.extStyle.modified = 0;
            }
        }
        return this.extStyle;
    }

    /**
     * Same object as getExtStyle, so calling it also creates a missing font.
     */
    public final CellName getFont() {
        return getExtStyle();
    }

    /**
     * Bit 16 of styleFlags marks a cell format; without it the format is a style format.
     */
    public final void setCellXf(boolean cellXf) {
        // Other styleFlags bits are kept. Bit 0x10 is also the bit read by isShrinkToFit.
        this.styleFlags = (short) (cellXf ? this.styleFlags | 0x10 : this.styleFlags & ~0x10);
    }

    /**
     * Packs three indexes into one long: the sheet from bit 40, the row from bit 14 and the column
     * in the low 14 bits. Example: sheet 1, row 2, column 3 gives 2^40 + 2*16384 + 3 =
     * 1099511660547. A column above 16383, or a row above 2^26 - 1, spills into the next field,
     * and a negative row or column sign-extends over all higher bits.
     */
    public static long cellKey(int sheetIndex, int row, int column) {
        return ((long) sheetIndex << 40) | ((long) row << 14) | column;
    }

    /** The foreground (pattern) colour: automatic, or its RGB. */
    public final PlainColor getForeColor() {
        // Reads owner.host, so it needs a non-null owner. toArgb is called even when the colour is
        // automatic.
        return new PlainColor(this.foregroundColor.isAutomatic(), this.foregroundColor.toArgb(this.owner.host));
    }

    /** The foreground colour when it is a theme colour, else null. */
    public final PlainColor getForeThemeColor() {
        return this.foregroundColor.isThemeColor() ? new PlainColor(false, this.foregroundColor.toArgb(this.owner.host)) : null;
    }

    /** The background (fill) colour: automatic, or its RGB. */
    public final PlainColor getBackColor() {
        return new PlainColor(this.backgroundColor.isAutomatic(), this.backgroundColor.toArgb(this.owner.host));
    }

    /** The background colour when it is a theme colour, else null. */
    public final PlainColor getBackThemeColor() {
        return this.backgroundColor.isThemeColor() ? new PlainColor(false, this.backgroundColor.toArgb(this.owner.host)) : null;
    }

    /**
     * An automatic foreground depends on the pattern: solid pattern 1 gives white, and every other
     * pattern gives a new Color2. Otherwise the colour is resolved against the owner's host, or
     * against null when there is no owner.
     */
    public final Color2 getForegroundColor() {
        Color2 result = null;
        if (this.foregroundColor.isAutomatic()) {
            switch (this.fillPattern) {
                case 0: {
                    result = new Color2();
                    break;
                }
                case 1: {
                    result = Color2.white();
                    break;
                }
                default: {
                    result = new Color2();
                }
            }
        } else {
            TextDocument doc = null;
            if (this.owner != null)
                doc = this.owner.host;
            result = this.foregroundColor.toColor(doc);
        }
        return result;
    }

    /**
     * Only a colour of type 4 produces a result, an IndexedColor built from the index read before
     * refresh() runs. Every other type returns null.
     */
    public final IndexedColor getBackgroundIndexedColor() {
        IndexedColor result = null;
        if (this.backgroundColor.getType() == 4) {
            int n = this.backgroundColor.getIndex();
            Palette palette = PaletteDefaults.palette;
            this.backgroundColor.refresh();
            result = new IndexedColor(n);
        }
        return result;
    }

    /**
     * Same rule as getBackgroundIndexedColor, applied to the foreground colour.
     */
    public final IndexedColor getForegroundIndexedColor() {
        IndexedColor result = null;
        if (this.foregroundColor.getType() == 4) {
            int n = this.foregroundColor.getIndex();
            Palette palette = PaletteDefaults.palette;
            this.foregroundColor.refresh();
            result = new IndexedColor(n);
        }
        return result;
    }

    /**
     * Pattern 0 returns 65 and pattern 1 returns 64, both without reading the colour. Other
     * patterns ask the foreground colour with 65 as n.
     */
    public final int getForegroundIndex() {
        int result = 65;
        switch (this.fillPattern) {
            case 0: {
                break;
            }
            case 1: {
                result = 64;
                break;
            }
            default: {
                result = resolveColorIndex(65, this.foregroundColor);
            }
        }
        return result;
    }

    /**
     * The one-element array is a fresh output slot that is not read afterwards, so only the
     * returned index is used.
     */
    public final int resolveColorIndex(int n, ColorValue jaColor) {
        boolean[] array = new boolean[]{false};
        return jaColor.getColorIndex(this.owner, n, false, array);
    }

    /**
     * Maps attribute ids to attributeFlags bits and is the reverse of setAttribute. Ids 11 to 23
     * are asked of the font and give false when no font exists. Ids without a case give false.
     */
    public final boolean isAttributeSet(int attribute) {
        boolean result;
        switch (attribute) {
            // If any attribute bit is set, the answer is true. If none is set, the answer comes
            // from font attribute 11, or is false without a font.
            case 0: {
                if (this.attributeFlags == 0) {
                    if (this.extStyle == null) {
                        result = false;
                        break;
                    }
                    result = this.extStyle.isAttributeSet(11);
                    break;
                }
                result = this.attributeFlags != 0;
                break;
            }
            case 1: {
                // 16711680 is 0xFF0000, which covers the single bits tested for ids 2 to 7, 9 and
                // 10. Id 1 is therefore true once any of them is set, for example after
                // setAttribute(2) adds 65536.
                result = (this.attributeFlags & 16711680) != 0;
                break;
            }
            case 2: {
                result = (this.attributeFlags & 65536) != 0;
                break;
            }
            case 3: {
                result = (this.attributeFlags & 131072) != 0;
                break;
            }
            case 4: {
                result = (this.attributeFlags & 262144) != 0;
                break;
            }
            case 5: {
                result = (this.attributeFlags & 524288) != 0;
                break;
            }
            case 6: {
                result = (this.attributeFlags & 1048576) != 0;
                break;
            }
            case 7: {
                result = (this.attributeFlags & 8388608) != 0;
                break;
            }
            case 8: {
                // 6291456 is 4194304 plus 2097152, the bits of ids 9 and 10, so id 8 is true when
                // either is set.
                result = (this.attributeFlags & 6291456) != 0;
                break;
            }
            case 9: {
                result = (this.attributeFlags & 4194304) != 0;
                break;
            }
            case 10: {
                result = (this.attributeFlags & 2097152) != 0;
                break;
            }
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20:
            case 21:
            case 22:
            case 23: {
                if (this.extStyle == null) {
                    result = false;
                    break;
                }
                result = this.extStyle.isAttributeSet(attribute);
                break;
            }
            case 24: {
                result = (this.attributeFlags & 1) != 0;
                break;
            }
            case 25: {
                result = (this.attributeFlags & 64) != 0;
                break;
            }
            case 48: {
                result = (this.attributeFlags & 2) != 0;
                break;
            }
            case 26: {
                result = (this.attributeFlags & 32768) != 0;
                break;
            }
            case 27: {
                result = (this.attributeFlags & 128) != 0;
                break;
            }
            case 28: {
                result = (this.attributeFlags & 4096) != 0;
                break;
            }
            case 29: {
                result = (this.attributeFlags & 1024) != 0;
                break;
            }
            case 30: {
                result = (this.attributeFlags & 8192) != 0;
                break;
            }
            case 31: {
                result = (this.attributeFlags & 16384) != 0;
                break;
            }
            case 32: {
                // 2096 is 2048 + 32 + 16, the bits of ids 33, 34 and 35. setFillPattern,
                // setBackgroundColor and setForegroundColor record those bits.
                result = (this.attributeFlags & 2096) != 0;
                break;
            }
            case 33: {
                result = (this.attributeFlags & 2048) != 0;
                break;
            }
            case 34: {
                result = (this.attributeFlags & 32) != 0;
                break;
            }
            case 35: {
                result = (this.attributeFlags & 16) != 0;
                break;
            }
            case 36: {
                result = (this.attributeFlags & 512) != 0;
                break;
            }
            case 37: {
                result = (this.attributeFlags & 256) != 0;
                break;
            }
            case 38: {
                // 62658 is the sum of the bits for ids 25 to 31 and 48: 64, 32768, 128, 4096,
                // 1024, 8192, 16384 and 2. These are the bits recorded by the alignment, indent,
                // rotation, justify, wrap and direction setters, plus id 48.
                result = (this.attributeFlags & 62658) != 0;
                break;
            }
            case 39: {
                // 768 is 512 + 256, the bits of ids 36 and 37.
                result = (this.attributeFlags & 768) != 0;
                break;
            }
            default: {
                result = false;
            }
        }
        return result;
    }

    /**
     * Without a custom string, built-in ids 14 to 22, 27 to 36, 45 to 47 and 50 to 58 give true.
     * Any other id, including -1, gives false. Example: id 14 returns true and id 2 returns false.
     */
    public final boolean isDateFormat() {
        boolean result;

        // If the numberFormat attribute is a non-empty string, uses it as
        // the formatting instructions. Otherwise, uses the built-in
        // formatting code specified by the numberFormatId attribute.

        if (!"".equals(this.numberFormat)) {

            // setNumberFormat keeps bit 0x80 in step with the string. A null numberFormat also
            // lands in this branch, because "".equals(null) is false.
            if ((this.styleFlags & 128) != 0) {
                result = true;
            } else {
                result = false;
            }

        } else {
            // Built-in format ids that are dates
            switch (this.numberFormatId) {

                case 14:
                case 15:
                case 16:
                case 17:
                case 18:
                case 19:
                case 20:
                case 21:
                case 22: {
                    result = true;
                }
                break;
                default:
                    switch (this.numberFormatId) {
                        case 27:
                        case 28:
                        case 29:
                        case 30:
                        case 31:
                        case 32:
                        case 33:
                        case 34:
                        case 35:
                        case 36: {
                            result = true;
                            break;
                        }
                        default:
                            switch (this.numberFormatId) {
                                case 45:
                                case 46:
                                case 47: {
                                    result = true;
                                    break;
                                }
                                default:
                                    switch (this.numberFormatId) {
                                        case 50:
                                        case 51:
                                        case 52:
                                        case 53:
                                        case 54:
                                        case 55:
                                        case 56:
                                        case 57:
                                        case 58: {
                                            result = true;
                                        }
                                        break;
                                        default:
                                            result = false;
                                    }
                            }
                    }
            }
        }
        return result;
    }

    /**
     * Reports bit 0x100 of styleFlags, read through checkHiddenBit.
     */
    public boolean isLocked() {
        return this.checkHiddenBit();
    }

    /**
     * Reports bit 0x2 of styleFlags, which is set by the constructor's starting value of 18.
     */
    public boolean isHidden() {
        boolean result = false;
        boolean isFormulaHidden = (this.styleFlags & 0b10) != 0;
        if (isFormulaHidden)
            result = true;
        return result;
    }

    public boolean isJustifyLast() {
        boolean result = false;
        boolean isJustifyLast = (this.styleFlags & 0b100) != 0;
        if (isJustifyLast)
            result = true;
        return result;
    }

    public boolean isQuotePrefixed() {
        return (this.styleFlags & 0b1) != 0;
    }

    /**
     * Reads bit 0x10, the same bit that setCellXf writes.
     */
    public boolean isShrinkToFit() {
        return (this.styleFlags & 0b10000) != 0;
    }


    public boolean isWrapText() {
        return (this.styleFlags & 0b1000) != 0;
    }

    /**
     * Bit 7 of patternFlags. The 0xFF mask first turns the signed byte into a value from 0 to 255.
     */
    public final boolean hasFillColors() {
        return (this.patternFlags & 0xFF & 0x80) != 0;
    }

    /**
     * The low four bits map to types: 1 to 4, 2 to 5, 3 to 1, 4 to 0, 5 to 2 and 6 to 3, while 0
     * and 7 to 15 give 6. setFillPatternType writes the inverse mapping, so types 0 to 5 come back
     * unchanged.
     */
    public int getFillPatternType() {
        int patternType;

        switch (patternFlags & 0xFF & 0xF) {
            case 1: {
                patternType = 4;
            }
            break;
            case 2: {
                patternType = 5;
            }
            break;
            case 3: {
                patternType = 1;
            }
            break;
            case 4: {
                patternType = 0;
            }
            break;
            case 5: {
                patternType = 2;
            }
            break;
            case 6: {
                patternType = 3;
            }
            break;
            default:
                patternType = 6;
        }


        return patternType;
    }


    /**
     * Bits 4 to 6 of patternFlags, giving 0 to 7, although setGradientType only writes 0 to 4.
     */
    public int getGradientType() {
        return ((patternFlags & 0xFF & 0x70) >> 4);
    }

    /**
     * The low three bits map to values: 1 to 7, 2 to 1, 3 to 8, 4 to 4, 5 to 6, 6 to 2, 7 to 3 and
     * 0 to 5. setHorizontalAlignment stores the inverse, so after setHorizontalAlignment(3) the
     * bits are 7 and this returns 3.
     */
    public int getHorizontalAlignment() {
        int alignment = 0;

        switch (alignmentFlags & 0xFF & 0b111) {

            case 1:
                alignment = 7;
                break;

            case 2:
                alignment = 1;
                break;

            case 3:
                alignment = 8;
                break;

            case 4:
                alignment = 4;
                break;

            case 5:
                alignment = 6;
                break;

            case 6:
                alignment = 2;
                break;

            case 7:
                alignment = 3;
                break;

            default:
                alignment = 5;
        }

        return alignment;
    }

    public int getIndent() {
        return (this.indent & 0xFF) & 0xFF;
    }

    public final int getRotation() {
        return this.rotation;
    }

    /**
     * Bits 6 and 7 of alignmentFlags: 64 gives 1 and 128 gives 2. Neither bit, or both bits (192),
     * give 0.
     */
    public int getTextDirection() {
        int direction = alignmentFlags & 0xFF & 0b11000000;
        if (direction == 64) {
            return 1;
        }
        if (direction == 128) {
            return 2;
        }
        return 0;
    }

    /**
     * Bits 3 to 5 map to values: 0 to 9, 1 to 1, 2 to 0, 3 to 6, 4 to 3, and 5 to 7 give 1.
     * Example: setVerticalAlignment(6) stores 3, so 24 sits in these bits and this returns 6
     * again.
     */
    public int getVerticalAlignment() {
        int alignment = 0;

        alignment = ((alignmentFlags & 0xFF & 0b000000111000) >> 3);

        switch (alignment) {
            case 0:
                alignment = 9;
                break;
            case 1:
                alignment = 1;
                break;
            case 2:
                alignment = 0;
                break;
            case 3:
                alignment = 6;
                break;
            case 4:
                alignment = 3;
                break;
            default:
                alignment = 1;
        }

        return alignment;
    }

    /**
     * True only when a border object exists and its isEmpty reports true. isEquivalentTo and
     * copyFrom branch on this result.
     */
    public boolean hasBorderSet() {
        return this.borderSet != null && this.borderSet.isEmpty();
    }

    /**
     * Tests bit 8 of dirtyFlags, the same bit as isFontDirty. isSameAs uses it to decide whether
     * to compare fonts.
     */
    public final boolean hasBorderSet2() {
        return ((this.dirtyFlags & 255) & 8) != 0;
    }

    /**
     * Builds one string from the foreground colour, six border sides in the order 8, 16, 32, 1, 2,
     * 4, indent, several font fields, the background colour, the alignment bits, indent again,
     * numberFormatId, the pattern name, rotation and styleFlags, then hashes it. The custom
     * numberFormat, attributeFlags, dirtyFlags, patternFlags and protectionFlags are not appended.
     */
    @Override
    public final int hashCode() {
        int result = 0;

        StringBuilder sb = new StringBuilder();


        sb.append(StringUtils.asString(this.foregroundColor));

        // borderSet is non-null inside this branch, so getBorders returns the existing object and
        // hashing never creates one.
        if (this.borderSet != null) {
            StrokeState side = null;

            side = this.getBorders().getSide(8);
            appendBorder(side, sb);

            side = this.getBorders().getSide(16);
            appendBorder(side, sb);

            side = this.getBorders().getSide(32);
            appendBorder(side, sb);

            side = this.getBorders().getSide(1);
            appendBorder(side, sb);

            side = this.getBorders().getSide(2);
            appendBorder(side, sb);

            side = this.getBorders().getSide(4);
            appendBorder(side, sb);
        }


        sb.append(Byte.toString(indent));
        if (extStyle != null) {
            sb.append(Byte.toString(this.extStyle.style));

            sb.append(StringUtils.asString(this.extStyle.getColor()));
            sb.append(Byte.toString(this.extStyle.underline));

            sb.append(Integer.toString(this.extStyle.size));
            sb.append(Integer.toString(this.extStyle.weight));
            sb.append(this.extStyle.name);
            sb.append(Short.toString(this.extStyle.charset));
        }


        sb.append(StringUtils.asString(this.backgroundColor));
        sb.append(Byte.toString(this.alignmentFlags));
        sb.append(Byte.toString(this.indent));
        sb.append(Integer.toString(this.numberFormatId));

        String pattern = "";
        // Patterns 0 to 18 have names. Any other number appends nothing, so all such patterns
        // produce the same text here.
        switch (this.fillPattern) {
            case 0:
                pattern = "None";
                break;
            case 1:
                pattern = "Solid";
                break;
            case 2:
                pattern = "Gray50";
                break;
            case 3:
                pattern = "Gray75";
                break;
            case 4:
                pattern = "Gray25";
                break;
            case 5:
                pattern = "HorizontalStripe";
                break;
            case 6:
                pattern = "VerticalStripe";
                break;
            case 7:
                pattern = "ReverseDiagonalStripe";
                break;
            case 8:
                pattern = "DiagonalStripe";
                break;
            case 9:
                pattern = "DiagonalCrosshatch";
                break;
            case 10:
                pattern = "ThickDiagonalCrosshatch";
                break;
            case 11:
                pattern = "ThinHorizontalStripe";
                break;
            case 12:
                pattern = "ThinVerticalStripe";
                break;
            case 13:
                pattern = "ThinReverseDiagonalStripe";
                break;
            case 14:
                pattern = "ThinDiagonalStripe";
                break;
            case 15:
                pattern = "ThinHorizontalCrosshatch";
                break;
            case 16:
                pattern = "ThinDiagonalCrosshatch";
                break;
            case 17:
                pattern = "Gray12";
                break;
            case 18:
                pattern = "Gray6";
                break;
        }
        sb.append(pattern);


        sb.append(Integer.toString(getRotation()));
        sb.append(Short.toString(this.styleFlags));


        String anotherString = StringUtils.asString(sb);

        result = anotherString.hashCode();

        return result;
    }

    /**
     * No setter in this class sets bits 8, 32 or 128. They come only from the constructor's 255 or
     * from copyFrom.
     */
    public final boolean isBorderDirty() {
        return ((dirtyFlags & 255) & 32) != 0;
    }

    public final boolean isDirty() {
        return ((dirtyFlags & 255) & 16) != 0;
    }

    public final boolean isFillDirty() {
        return ((dirtyFlags & 255) & 64) != 0;
    }

    public final boolean isFontDirty() {
        return ((dirtyFlags & 255) & 8) != 0;
    }

    public final boolean isFormatDirty() {
        return ((dirtyFlags & 255) & 4) != 0;
    }

    public final boolean isProtectionDirty() {
        return ((dirtyFlags & 255) & 128) != 0;
    }

    /**
     * Change-driven comparison. Every flag byte, including the full attributeFlags, must match
     * first. After that, each group is compared only when this format's dirty bit and the matching
     * attribute id are set. Both owners are read on entry, so both must be non-null.
     */
    public boolean isSameAs(CellFormat obj) {
        TextDocument thisDocument = this.owner.host;
        TextDocument targetDocument = obj.owner.host;

        if (this.dirtyFlags != obj.dirtyFlags)
            return false;

        if (this.attributeFlags != obj.attributeFlags)
            return false;

        if (this.styleFlags != obj.styleFlags)
            return false;

        if (this.alignmentFlags != obj.alignmentFlags)
            return false;

        if (this.indent != obj.indent)
            return false;

        if (this.rotation != obj.rotation)
            return false;


        if (this.patternFlags != obj.patternFlags)
            return false;

        if (this.hasFillColors()) {
            if (this.backgroundColor.differsFrom(obj.backgroundColor, this.owner.host, obj.owner.host))
                return false;

            if (this.foregroundColor.differsFrom(obj.foregroundColor, this.owner.host, obj.owner.host))
                return false;
        }

        // Under the fill dirty bit, id 33 compares the pattern, id 34 the background and id 35 the
        // foreground.
        if (isFillDirty()) {
            if (isAttributeSet(33)) {
                if (this.fillPattern != obj.fillPattern)
                    return false;
            }

            if (isAttributeSet(34)) {
                if (this.backgroundColor.differsFrom(obj.backgroundColor, thisDocument, targetDocument))
                    return false;
            }

            if (isAttributeSet(35)) {
                if (this.foregroundColor.differsFrom(obj.foregroundColor, thisDocument, targetDocument))
                    return false;
            }
        }

        // getExtStyle creates a missing font on either format before the comparison runs.
        if (hasBorderSet2()) {
            if (!this.getExtStyle().isSame(obj.getExtStyle(), this.owner.host, obj.owner.host))
                return false;
        }

        // Id 24 gates the number format check, which follows the same null-equals-empty and
        // id-0-or-below rules as isEquivalentTo.
        if (isAttributeSet(24)) {
            if (StringUtil.isNullOrEmpty(this.numberFormat)) {
                if (!StringUtil.isNullOrEmpty(obj.numberFormat))
                    return false;
            } else {
                if (obj.numberFormat == null || !StringUtil.areEqual(this.numberFormat, obj.numberFormat)) {
                    return false;
                }
            }

            // use numberFormatId only when numberFormat is empty
            if (StringUtil.isNullOrEmpty(this.numberFormat) && StringUtil.isNullOrEmpty(obj.numberFormat)) {
                if (this.numberFormatId <= 0) {
                    if (obj.numberFormatId > 0) {
                        return false;
                    }
                } else if (this.numberFormatId != obj.numberFormatId)
                    return false;
            }
        }

        // Attribute ids map to border sides: 2 to 1, 3 to 2, 4 to 4, 5 to 8, 9 to 16, 10 to 32, 6
        // to 128 and 7 to 64. Each getBorders call creates the border object on either format when
        // it is missing.
        if (this.isBorderDirty()) {

            if (isAttributeSet(2)) {
                if (!this.getBorders().getSide(1).isCompatible(obj.getBorders().getSide(1), thisDocument,
                        targetDocument)) {
                    return false;
                }
            }

            if (isAttributeSet(3)) {
                if (!this.getBorders().getSide(2).isCompatible(obj.getBorders().getSide(2), thisDocument,
                        targetDocument)) {
                    return false;
                }
            }

            if (isAttributeSet(4)) {
                if (!this.getBorders().getSide(4).isCompatible(obj.getBorders().getSide(4), thisDocument,
                        targetDocument)) {
                    return false;
                }
            }

            if (isAttributeSet(5)) {
                if (!this.getBorders().getSide(8).isCompatible(obj.getBorders().getSide(8), thisDocument,
                        targetDocument)) {
                    return false;
                }
            }

            if (isAttributeSet(9)) {
                if (!this.getBorders().getSide(16).isCompatible(obj.getBorders().getSide(16),
                        thisDocument, targetDocument))
                    return false;
            }

            if (isAttributeSet(10)) {
                if (!this.getBorders().getSide(32).isCompatible(obj.getBorders().getSide(32),
                        thisDocument, targetDocument))
                    return false;
            }

            if (isAttributeSet(6)) {
                if (!this.getBorders().getSide(128).isCompatible(obj.getBorders().getSide(128),
                        thisDocument, targetDocument))
                    return false;
            }

            if (isAttributeSet(7)) {
                if (!this.getBorders().getSide(64).isCompatible(obj.getBorders().getSide(64),
                        thisDocument, targetDocument))
                    return false;
            }
        }


        return true;
    }

    /**
     * Passes no bounds, so when the owners differ the undo-log key comparison decides whether
     * indexed colours are flattened.
     */
    public void copy(CellFormat obj) {
        this.copyFrom(obj, null);
        return;
    }

    /**
     * Copies formatting from obj. A null owner takes obj's owner. The font is copied only when obj
     * has one, and the borders only when obj.hasBorderSet() is true; otherwise this format keeps
     * its own. name, index and the other trailing fields are not copied.
     */
    public void copyFrom(CellFormat obj, Bounds rangeBounds) {

        // Colours are copied as they are when obj is in the same document

        if (this.owner == null) this.owner = obj.owner;

        this.attributeFlags = obj.attributeFlags;
        this.dirtyFlags = obj.dirtyFlags;

        if (obj.extStyle != null) {
            if (this.extStyle == null) {
                // The copy gets a font owned by this format rather than sharing obj's font.
                this.extStyle = new CellName(this.owner, this, false);
            }

            this.extStyle.copyFrom(obj.extStyle, rangeBounds != null ? rangeBounds : null);
        }

        this.styleFlags = obj.styleFlags;
        this.numberFormatId = obj.numberFormatId;
        this.rotation = obj.rotation;
        this.alignmentFlags = obj.alignmentFlags;
        this.numberFormat = obj.numberFormat;

        this.indent = obj.indent;
        this.protectionFlags = obj.protectionFlags;

        this.fillPattern = obj.fillPattern;

        if (obj.owner != this.owner && obj.owner != null && this.owner != null) {
            // Copying from a different document, so indexed colours may need a deep copy
            boolean copyDeep = false;
            // With range bounds, isSameBook decides whether to deep-copy. Without them, two
            // owners are treated as the same workbook only when their hosts' undo log keys match.
            if (rangeBounds != null) {
                if (!rangeBounds.isSameBook()) {
                    copyDeep = true;
                }
            } else {
                if (!StringUtil.areEqual(obj.owner.host.undoLog.key, this.owner.host.undoLog.key)) {
                    copyDeep = true;
                }
            }

            // A type 3 colour is always rewritten as type 2 holding the ARGB resolved in obj's
            // document. A type 4 colour is rewritten that way only when copyDeep is set. Every
            // other case is copied as stored.
            if ((obj.foregroundColor.getType() == 4 && copyDeep)
                    || obj.foregroundColor.getType() == 3) {
                this.foregroundColor.setColorValue(2, obj.foregroundColor.toArgb(obj.owner.host));
            } else {
                this.foregroundColor.assign(obj.foregroundColor);
            }

            if ((obj.backgroundColor.getType() == 4 && copyDeep)
                    || obj.backgroundColor.getType() == 3) {
                this.backgroundColor.setColorValue(2, obj.backgroundColor.toArgb(obj.owner.host));
            } else {
                this.backgroundColor.assign(obj.backgroundColor);
            }
        } else {
            this.backgroundColor.assign(obj.backgroundColor);
            this.foregroundColor.assign(obj.foregroundColor);
        }


        this.patternFlags = obj.patternFlags;

        if (obj.hasBorderSet()) {

            // A new CellBorders owned by this format receives obj's border values, replacing any
            // border object this format had.
            this.borderSet = new CellBorders(this);
            this.borderSet.copyFrom(obj.getBorders());
        }

        // parentIndex is an index into owner.cellFormats, so it is copied only when both elements share
        // an owner. Otherwise the current value is kept.
        if (obj.owner == this.owner) {
            this.parentIndex = obj.parentIndex;
        }


        return;
    }

    public void markDirty() {
        dirtyFlags |= 16;
        return;
    }

    public void markFillDirty() {
        dirtyFlags |= 64;
        return;
    }

    /**
     * An empty colour resets the foreground. Otherwise the colour is stored as type 2 with its
     * ARGB and the cache is dropped. Either way the fill group is marked changed and bit 16 (id
     * 35) is recorded.
     */
    public final void setForegroundColor(Color2 color) {
        if (color.empty) {
            this.markFillDirty();
            this.foregroundColor.reset();
        } else {
            this.foregroundColor.setColorValue(2, color.argb);
            this.foregroundColor.cache = null;
            this.markFillDirty();
        }

        this.attributeFlags |= 16;

        return;
    }

    /**
     * Like setForegroundColor, but it records bit 32 (id 34), and the cache is cleared on both
     * paths.
     */
    public final void setBackgroundColor(Color2 color) {
        if (color.empty) {
            this.backgroundColor.reset();
        } else {
            this.backgroundColor.setColorValue(2, color.argb);
        }
        this.backgroundColor.cache = null;
        this.attributeFlags |= 32;
        this.markFillDirty();
    }


    /**
     * Ids 0 to 58 clear any custom string, so isDateFormat and the comparisons fall back to the
     * id. Other ids keep the current string. Example: setNumberFormatId(14) empties the string,
     * and isDateFormat then returns true.
     */
    public void setNumberFormatId(int id) {
        if (id < 59 && id >= 0) {
            this.numberFormat = "";
        }

        this.numberFormatId = id;

        dirtyFlags |= 4;

        attributeFlags |= 1;
        return;
    }

    /**
     * Stores the inverse of getHorizontalAlignment's mapping in bits 0 to 2. Values 0 and 9 return
     * with no change. Values 1, 2, 4, 5 and 6 also clear indent, while 3, 7 and 8 keep it, and
     * those three are the alignments setIndent leaves alone. An unlisted value writes 0, which
     * reads back as 5. Records bit 64 (id 25).
     */
    public final void setHorizontalAlignment(int horizontalAlignment) {
        int alignment = 0;

        switch (horizontalAlignment) {
            case 0:
            case 9:
                return;
            case 1:

                alignment = 2;
                indent = 0;
                break;
            case 2:

                alignment = 6;
                indent = 0;
                break;

            case 3:

                alignment = 7;
                break;

            case 4:

                alignment = 4;
                indent = 0;
                break;

            case 5:

                alignment = 0;
                indent = 0;
                break;
            case 6:

                alignment = 5;
                indent = 0;
                break;

            case 7:

                alignment = 1;
                break;

            case 8:

                alignment = 3;
                break;

        }

        // The mask keeps the vertical alignment and direction bits and replaces only bits 0 to 2.
        alignmentFlags = (byte) ((byte) (alignmentFlags & 0b11111000) | alignment);
        if (!isDirty())
            markDirty();

        attributeFlags |= 0b1000000;

        return;
    }

    /**
     * Values outside 0 to 250 throw. If the alignment does not already read 8, 7 or 3, it is
     * switched to 7 first. indent is written after that call, so the new value always sticks.
     * Records bit 128 (id 27).
     */
    public void setIndent(int n) {
        if (n < 0 || n > 250) {
            throw new IllegalArgumentException("Indent level must be between 0 and 250.");
        }

        if ((this.getHorizontalAlignment() != 8) && (this.getHorizontalAlignment() != 7) && (this.getHorizontalAlignment() != 3)) {
            this.setHorizontalAlignment(7);
        }

        this.indent = (byte) n;

        if (!this.isDirty()) {
            this.markDirty();
        }

        this.attributeFlags |= 128;
        return;
    }

    /**
     * No range check is made. Marks the fill as changed and records 0x800 (id 33), which isSameAs
     * uses to compare patterns.
     */
    public void setFillPattern(int n) {

        this.fillPattern = n;

        this.markFillDirty();
        this.attributeFlags |= 0x800;
        return;
    }

    /**
     * Clears the low four bits first and keeps the gradient and fill-colour bits. Types 0 to 5 map
     * to codes 4, 3, 5, 6, 1 and 2. Any other type leaves 0, which getFillPatternType reads as 6.
     * Unlike most setters, it changes neither dirtyFlags nor attributeFlags.
     */
    public void setFillPatternType(int n) {
        int flag = 0;

        this.patternFlags = (byte) (this.patternFlags & 0b11110000);

        switch (n) {
            case 0:
                flag = 4;
                break;
            case 1:
                flag = 3;
                break;
            case 2:
                flag = 5;
                break;
            case 3:
                flag = 6;
                break;
            case 4:
                flag = 1;
                break;
            case 5:
                flag = 2;
                break;
        }

        this.patternFlags |= (byte) flag;
        return;
    }

    public void setGradientType(int n) {

        // Values outside 0 to 4 throw WorkbookException before anything changes.
        if (n < 0 || n > 4)
            throw new WorkbookException("Invalid style gradient Variant", 6);
        int value = ((n & 0xFF) << 4);

        // Mask 0b10001111 keeps bit 7 and the pattern nibble. Example: n = 3 gives 0x30 in bits 4
        // to 6.
        this.patternFlags = (byte) (value | (this.patternFlags & 0b10001111));

        return;
    }

    public void setHasFillColors(boolean flag) {
        // Writes only bit 7, the bit that hasFillColors reads in the comparisons.
        this.patternFlags = (byte) (flag ? this.patternFlags | 0b10000000 : this.patternFlags & 0b01111111);
        return;
    }

    public void setJustifyLast(boolean flag) {
        // Bit 4 of styleFlags. Records 0x400 (id 29).
        this.styleFlags = (short) (flag ? this.styleFlags | 4 : this.styleFlags & ~4);

        if (!this.isDirty()) {
            this.markDirty();
        }

        this.attributeFlags |= 0x400;
        return;
    }

    /**
     * Sets the custom format and keeps the date bit 0x80 of styleFlags in step with it. A null or
     * empty string clears both, and strings longer than 255 characters throw. With an owner the
     * host's parser decides whether it is a date; without one a token scan does. Every path that
     * does not throw resets numberFormatId to -1 and records dirty bit 4 and attribute bit 1.
     */
    public void setNumberFormat(String fmt) {
        if (StringUtil.isNullOrEmpty(fmt)) {
            this.numberFormat = "";
            this.styleFlags &= ~0x80;
        } else {
            int fmtLen = fmt.length();

            if (fmtLen > 255) {
                throw new WorkbookException("The Custom number format string is too long.", 6);
            }

            this.numberFormat = fmt;
            int formatMode = FormatOptions.mode;

            boolean isDateFmt = false;

            if (this.owner != null) {
                StyleSource jfmt = this.owner.host.options.engine.parse(fmt, false);
                // A parse result with count 6 carries branches, and any branch with count 3 marks
                // a date. Any other result marks a date only when its own count is 3.
                if (jfmt.getCount() == 6) {
                    for (StyleSource jf : ((PiecewiseFunction) jfmt).branches) {
                        if (jf.getCount() == 3) {
                            isDateFmt = true;
                            break;
                        }
                    }
                } else {
                    isDateFmt = jfmt.getCount() == 3;
                }
            } else {
                // Strip quoted text and escaped characters before looking for date tokens
                StringBuilder sFmt = new StringBuilder(fmtLen);
                int i = 0;

                // The characters '*', '_' and the backslash drop themselves and the next
                // character. A double or single quote drops everything up to and including its
                // closing quote. Example: "D"0 leaves only 0, so a quoted D does not mark a date.
                while (i < fmtLen) {
                    char ch = fmt.charAt(i);
                    switch (ch) {
                        case '*':
                        case '_':
                        case '\\': {
                            ++i;
                        }
                        break;
                        case '"': {
                            while (++i < fmtLen && fmt.charAt(i) != '\"') {
                            }
                        }
                        break;
                        case '\'': {
                            while (++i < fmtLen && fmt.charAt(i) != '\'') {
                            }
                        }
                        break;
                        default: {
                            sFmt.append(fmt.charAt(i));
                        }
                    }
                    ++i;
                }

                String cleanFmt = StringUtils.asString(sFmt);
                int cFlags = 0;
                // cEmit is fixed at 0x42, so the first test fails and the second passes. cFlags
                // ends at 2, and 34 is passed to RegexPattern.
                int cEmit = 0x42;
                if ((cEmit & 8) == 8) {
                    cFlags |= 8;
                }
                if ((cEmit & 0x42) == 0x42) {
                    cFlags |= 2;
                }

                // Finding any listed token marks a date, so YYYY-MM-DD matches on YYYY while 0.00
                // matches nothing.
                RegexPattern cRegex = new RegexPattern("MMM|DD|DDD|YYYY|M/|/M|D/|D\\\\|/D|Y/|/Y|-M|M-|-D|D-|-Y|Y-|MM|M/D|D/M|M-D|D-M|^D$|\\[H\\]|H:MM|MM:SS|年|月|日|时|分|秒|MD", cFlags | 0b100000);

                Matcher m = cRegex.pattern.matcher(cleanFmt);

                isDateFmt = m.find() ? true : false;
            }

            if (isDateFmt) {
                this.styleFlags = (short) (this.styleFlags | 0x80);
            } else {
                this.styleFlags = (short) (this.styleFlags & ~0x80);
            }
        }

        this.numberFormatId = -1;
        this.dirtyFlags |= 4;
        this.attributeFlags |= 1;
        return;
    }

    /**
     * Values outside -90 to 90, other than 255, are dropped silently, leaving rotation, dirtyFlags
     * and attributeFlags untouched. Accepted values record 0x1000 (id 28).
     */
    public void setRotation(int n) {
        if (n < -90 || n > 90) {
            if (n == 255) {
                ;
            } else {
                return;
            }
        }

        this.rotation = n;

        if (!this.isDirty()) {
            this.markDirty();
        }

        this.attributeFlags |= 0x1000;
        return;
    }

    /**
     * Writes bit 0x10, the same bit as setCellXf. Setting it also resets parentIndex to 0, so
     * getParentStyle returns null afterwards. It marks nothing dirty and records no attribute.
     */
    public void setShrinkToFit(boolean flag) {
        if (flag) {
            this.styleFlags |= 0x10;
            this.parentIndex = 0;
        } else {
            this.styleFlags &= ~0x10;
        }
        return;
    }


    public void setTextDirection(int i) {
        // Bits 6 and 7 are cleared before the switch, so 0, or any value without a case, leaves
        // the direction at 0.
        byte val = (byte) (alignmentFlags & 0b00111111);
        alignmentFlags = val;

        switch (i) {
            case 0: {}
            break;
            case 1: {

                val = (byte) (val | 0b01000000);
                alignmentFlags = val;
            }
            break;
            case 2: {

                val = (byte) (val | 0b10000000);
                alignmentFlags = val;
            }
            break;
        }

        // Bit 0x4000 (id 31) is recorded even when the value had no case.
        this.attributeFlags |= 0x4000;

        if (!this.isDirty())
            this.markDirty();

        return;
    }

    /**
     * Returns the id when it is 0 to 58 and 0 otherwise, so -1 and ids above 58 both read as 0.
     */
    public int getBuiltinFormatId() {
        byte format = 0;

        if (this.numberFormatId >= 0 && this.numberFormatId < 59) {
            format = (byte) this.numberFormatId;
        }

        return format;
    }


    /**
     * Stores the inverse of getVerticalAlignment's mapping in bits 3 to 5. Values 7 and 8 return
     * with no change, and any value without a case is stored as 1. Mask 199 (0b11000111) keeps the
     * horizontal and direction bits. Records 0x8000 (id 26).
     */
    public void setVerticalAlignment(int n) {
        switch (n) {
            case 6: {
                n = 3;
            }
            break;
            case 9: {
                n = 0;
            }
            break;
            case 3: {
                n = 4;
            }
            break;
            case 0: {
                n = 2;
            }
            break;
            case 1:
            default: {
                n = 1;
            }
            break;
            case 8:
            case 7: {
                return;
            }
        }
        this.alignmentFlags = (byte) ((this.alignmentFlags & 199) | ((n & 255) << 3));

        if (!this.isDirty()) {
            this.markDirty();
        }

        this.attributeFlags |= 0x8000;
        return;
    }

    public void setWrapText(boolean flag) {
        // Bit 8 of styleFlags. Records 8192 (id 30).
        this.styleFlags = (short) (flag ? this.styleFlags | 8 : this.styleFlags & ~8);

        if (!this.isDirty()) {
            this.markDirty();
        }

        this.attributeFlags |= 8192;
        return;
    }

    public boolean checkHiddenBit() {
        // Bit 0x100 of styleFlags, the bit isLocked reports.
        return (this.styleFlags & 256) != 0;
    }

    /**
     * Adds attribute bits and is the inverse of isAttributeSet. Id 0 sets every bit of a positive
     * int and also font attribute 11. Id 1 adds 8323072 (0x7F0000), which covers ids 2 to 6, 9 and
     * 10. Ids 11 to 20 and 23 go to the font, which is created if missing. Ids 21, 22, 38, 39 and
     * ids without a case change nothing.
     */
    public void setAttribute(int n) {
        switch (n) {
            case 0: {
                this.attributeFlags = Integer.MAX_VALUE;
                this.getExtStyle().setAttribute(11);
            }
            break;
            case 1: {
                this.attributeFlags |= 8323072;
            }
            break;
            case 2: {
                this.attributeFlags |= 65536;
            }
            break;
            case 3: {
                this.attributeFlags |= 131072;
            }
            break;
            case 4: {
                this.attributeFlags |= 262144;
            }
            break;
            case 5: {
                this.attributeFlags |= 524288;
            }
            break;
            case 6: {
                this.attributeFlags |= 1048576;
            }
            break;
            case 8: {
                this.attributeFlags |= 6291456;
            }
            break;
            case 9: {
                this.attributeFlags |= 4194304;
            }
            break;
            case 10: {
                this.attributeFlags |= 2097152;
            }
            break;
            case 24: {
                this.attributeFlags |= 1;
            }
            break;
            case 25: {
                this.attributeFlags |= 64;
            }
            break;
            case 48: {
                this.attributeFlags |= 2;
            }
            break;
            case 7: {
                this.attributeFlags |= 8388608;
            }
            break;
            case 26: {
                this.attributeFlags |= 32768;
            }
            break;
            case 27: {
                this.attributeFlags |= 128;
            }
            break;
            case 28: {
                this.attributeFlags |= 4096;
            }
            break;
            case 29: {
                this.attributeFlags |= 1024;
            }
            break;
            case 30: {
                this.attributeFlags |= 8192;
            }
            break;
            case 31: {
                this.attributeFlags |= 16384;
            }
            break;
            case 32: {
                this.attributeFlags |= 2096;
            }
            break;
            case 33: {
                this.attributeFlags |= 2048;
            }
            break;
            case 34: {
                this.attributeFlags |= 32;
            }
            break;
            case 35: {
                this.attributeFlags |= 16;
            }
            break;
            case 36: {
                this.attributeFlags |= 512;
            }
            break;
            case 37: {
                this.attributeFlags |= 256;
            }
            break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
            case 18:
            case 19:
            case 20: {
                this.getExtStyle().setAttribute(n);
            }
            break;
            case 23: {
                this.getExtStyle().setAttribute(n);
            }
            break;
        }

        return;
    }

    /**
     * Equal colours match. Otherwise a pair matches only when one side passes ByteUtil.isDefault
     * and the other equals Color2.defaultColor(). If left is the default marker, right must equal
     * defaultColor(); if not, left must equal defaultColor() and right must pass isDefault.
     */
    public static boolean isSameColor(Color2 left, Color2 right) {

        if (!ByteUtil.equal(left, right)) {
            if (ByteUtil.isDefault(left)) {
                if (!ByteUtil.equal(right, Color2.defaultColor()))
                    return false;
            } else {
                if (!ByteUtil.equal(left, Color2.defaultColor())
                        || !ByteUtil.isDefault(right))
                    return false;
            }

        }

        return true;
    }

}
