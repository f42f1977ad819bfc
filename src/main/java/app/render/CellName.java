package app.render;

/**
 * A font of the workbook: name, size in twentieths of a point, weight, style bits (1 italic, 2 strikeout,
 * 4 outline, 8 shadow), underline, escapement (1 superscript, 2 subscript), charset, family and
 * colour. modified holds one bit per attribute set explicitly (see setAttribute).
 */
public class CellName {
    public Workbook2 owner;
    /** What the font belongs to: a CellFormat, a SheetShape, a chart point ... */
    public Object parent;
    /** Name to show when the font has none of its own (ThemeFont of an app-level default). */
    public String fallbackName;
    /**
     * Stays -1 until set elsewhere; copyFrom, initialize and merge never change it.
     */
    public int index = -1;
    public String name = "Arial";
    /**
     * In twentieths of a point: 200 is 10 points, so a new font is Arial 10.
     */
    public int size = 200;
    /**
     * 400 is normal; isBold counts 700 and above, so 800 is bold too.
     */
    public int weight = 400;
    public byte style;
    public byte underline;
    public byte escapement;
    public short charset;
    public String family;
    public int options;
    public ColorValue color = new ColorValue(false);
    /**
     * Bit n set means attribute n was set explicitly; only bits 0-31 fit.
     */
    public int modified;
    public boolean isDefault;
    public int type;
    public byte kind;
    public byte mode;
    public int offset;
    public String scheme;
    // The chart font's scroll position (ItemState/LayoutSystem set it when the font is made).
    public ScrollPosition scrollPosition;

    public CellName(Workbook2 owner, Object parent, boolean isDefault) {
        this.owner = owner;
        this.parent = parent;
        this.isDefault = isDefault;
    }

    /**
     * Copies every font attribute of other; index and owner stay.
     */
    public void copyFrom(CellName other, Object options) {
        this.name = other.name;
        this.size = other.size;
        this.weight = other.weight;
        this.style = other.style;
        this.underline = other.underline;
        this.escapement = other.escapement;
        this.charset = other.charset;
        this.family = other.family;
        this.options = other.options;
        // Goes through assign, so this.color stays this font's own object and is not shared with
        // other.
        this.color.assign(other.color);
        // The explicit-set bits come across too; initialize clears them afterwards.
        this.modified = other.modified;
        this.type = other.type;
        this.scheme = other.scheme;
    }

    public final void copyFrom(CellName other) {
        copyFrom(other, null);
    }

    public final void initialize(CellName other, Object options) {
        copyFrom(other, options);
        // Same attributes as other, but none of them counts as set explicitly.
        this.modified = 0;
    }

    /**
     * Fonts of two documents are the same when all attributes match and their colours resolve
     * to the same value.
     */
    public final boolean isSame(CellName other, TextDocument document, TextDocument otherDocument) {
        // Ignores scheme, options, type and modified. Two null names or families count as equal,
        // and a null other is never the same.
        return other != null && equalText(this.name, other.name) && this.size == other.size
                && this.weight == other.weight && this.style == other.style && this.underline == other.underline
                && this.escapement == other.escapement && this.charset == other.charset
                && equalText(this.family, other.family)
                && !this.color.differsFrom(other.color, document, otherDocument);
    }

    public final boolean sameAs(CellName other) {
        return isSame(other, null, null);
    }

    public final boolean matches(CellName other) {
        return isSame(other, null, null);
    }

    private static boolean equalText(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Same attributes and colour: the two can share one font record. */
    public boolean canMerge(CellName other) {
        // Unlike sameAs, a differing scheme keeps two fonts apart.
        return sameAs(other) && equalText(this.scheme, other.scheme);
    }

    public boolean matchesFormat(CellName other) {
        return sameAs(other);
    }

    /** Takes every attribute of other (a copy between books passes the copy context). */
    public void assign(CellName other, CopyContext context) {
        copyFrom(other, context);
    }

    /** The font colour (ThemeFont resolves its theme fill). */
    public ColorValue getPicture() {
        return this.color;
    }

    public void setShape(ColorValue color) {
        setColor(color);
    }

    /** The typeface shown for the font. */
    public String getDisplayName() {
        return this.name;
    }

    /**
     * Brings the name and a theme font's typeface runs in step after the font's attributes were
     * copied or its runs set: runs with a Latin typeface give the name; a theme font without them
     * takes the copied name into its runs. A plain font keeps its typeface in name alone.
     */
    public final void refresh() {
        // Only a ThemeFont has runs to reconcile; any other font is left unchanged.
        if (this instanceof ThemeFont) {
            ThemeFont font = (ThemeFont) this;
            RuleBase latin = font.runs != null ? font.runs.getStyle(0) : null;
            if (latin != null && latin.typeface != null) {
                // Assigned directly, so attribute bit 1 is not marked.
                this.name = latin.typeface;
            } else if (this.name != null) {
                font.setName(this.name);
            }
        }
    }

    /** Brings a copied font's typeface runs in step with its name (TickLabelFormat after copyFrom). */
    public final void normalize() {
        refresh();
    }

    /** Marks an attribute as set explicitly (a bit of modified). */
    public final void markChanged(int attribute) {
        setAttribute(attribute);
    }

    public final boolean isAttributeSet(int attribute) {
        // Java masks an int shift to five bits, so attribute 33 would test bit 1; hasFlag sends 32
        // and above to options.
        return (this.modified & 1 << attribute) != 0;
    }

    public final boolean hasAttribute(int attribute) {
        return isAttributeSet(attribute);
    }

    public final boolean hasProperty(int attribute) {
        return isAttributeSet(attribute);
    }

    public final void setAttribute(int attribute) {
        this.modified |= 1 << attribute;
    }

    public final void setField(int attribute) {
        setAttribute(attribute);
    }

    /**
     * The font size in points, as setFontSize: a comment's Tahoma 8 (9 with themes, CellNode), chart
     * text 10 (CellStyleRef, whose sibling TickLabelFormat calls setFontSize(10) and which passes
     * getKind() on as ScrollPosition's size).
     */
    public final void setKind(int size) {
        setSize(size);
    }

    public final int getKind() {
        return getFontSize();
    }

    /** Sets the typeface; ThemeFont also fills its theme runs and, when finalize is set, the script fonts. */
    public void applyFont(int themeFontIndex, String fontName, boolean finalize) {
        // This class ignores themeFontIndex and finalize.
        setName(fontName);
    }

    public final String getName() {
        return this.name;
    }

    public final String getFontName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
        setAttribute(1);
    }

    public final void setFontName(String name) {
        setName(name);
    }

    /**
     * Writes the fields directly, so a subclass override of setName(String) is not called here.
     */
    public final void setName(String scheme, String name, boolean modified) {
        this.scheme = scheme;
        this.name = name;
        if (modified) {
            setAttribute(1);
        }
    }

    public final String getScheme() {
        return this.scheme;
    }

    public final String getFontScheme() {
        return this.scheme;
    }

    public final double getSize() {
        // Keeps the fraction: 250 gives 12.5, while getFontSize gives 12.
        return this.size / 20.0;
    }

    public final double getPointSize() {
        return getSize();
    }

    public final int getFontSize() {
        return this.size / 20;
    }

    public final void setSize(double size) {
        // Rounds to whole twentieths: 10.5 becomes 210 and 10.26 becomes 205.
        this.size = (int) Math.round(size * 20.0);
        setAttribute(2);
    }

    public final void setFontSize(double size) {
        setSize(size);
    }

    public final int getWeight() {
        return this.weight;
    }

    public final boolean isBold() {
        return this.weight >= 700;
    }

    public final void setBold(boolean bold) {
        // Clearing bold sets 400, so an earlier weight such as 600 is lost.
        this.weight = bold ? 700 : 400;
        setAttribute(3);
    }

    public final int getStyle() {
        return this.style;
    }

    public final int getFontStyle() {
        // Bold is bit 1 and italic bit 2 here, unlike the style byte where 1 is italic; bold
        // italic gives 3.
        return (isBold() ? 1 : 0) | (isItalic() ? 2 : 0);
    }

    /** The style index the font catalog loads the family in (FontCatalog.lookupFont): getFontStyle(). */
    public final int getFontId() {
        return getFontStyle();
    }

    public final boolean isItalic() {
        return (this.style & 1) != 0;
    }

    public final void setItalic(boolean italic) {
        // Only bit 1 changes; strikeout, outline and shadow bits are kept.
        this.style = (byte) (italic ? this.style | 1 : this.style & ~1);
        setAttribute(4);
    }

    public final boolean isStrikeout() {
        return (this.style & 2) != 0;
    }

    public final void setStrikeout(boolean strikeout) {
        this.style = (byte) (strikeout ? this.style | 2 : this.style & ~2);
        setAttribute(5);
    }

    /** Style bit 4: the text is drawn as an outline. */
    public final boolean isOutline() {
        return (this.style & 4) != 0;
    }

    /** Style bit 8: the text casts a shadow. */
    public final boolean isShadow() {
        return (this.style & 8) != 0;
    }

    public final int getUnderline() {
        return this.underline;
    }

    public final int getUnderlineStyle() {
        return this.underline;
    }

    /**
     * The underline type as AxisLayout tests it: 0 none, 1 single, 2 double, 3 single accounting,
     * 4 double accounting (the BIFF codes 0x21/0x22 read as 3/4); accounting underlines span the
     * cell.
     */
    public final int getAxisType() {
        switch (this.underline) {
            case 0x21:
                return 3;
            case 0x22:
                return 4;
            default:
                return this.underline;
        }
    }

    public final boolean isUnderline() {
        return this.underline != 0;
    }

    public final void setUnderline(int underline) {
        this.underline = (byte) underline;
        setAttribute(6);
    }

    public final byte getEscapement() {
        return this.escapement;
    }

    public final boolean isSuperscript() {
        return this.escapement == 1;
    }

    public final void setSuperscript(boolean superscript) {
        // Superscript and subscript share escapement and bit 7, so setSuperscript(false) also
        // clears a subscript.
        this.escapement = (byte) (superscript ? 1 : 0);
        setAttribute(7);
    }

    public final boolean isSubscript() {
        return this.escapement == 2;
    }

    public final void setSubscript(boolean subscript) {
        this.escapement = (byte) (subscript ? 2 : 0);
        setAttribute(7);
    }

    /** The family setFamily set, as its number; 0 when none is set or it is not a number. */
    public final int getFamily() {
        try {
            // " 2 " gives 2 because of trim; a non-numeric family gives 0.
            return this.family == null ? 0 : Integer.parseInt(this.family.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public final void setFamily(int family) {
        this.family = Integer.toString(family);
        setAttribute(8);
    }

    public final ColorValue getColor() {
        return this.color;
    }

    /** The font colour resolved to RGB through the book's palette; empty while automatic. */
    public final Color2 getReference() {
        return this.color.toColor(this.owner == null ? null : this.owner.host);
    }

    /**
     * The font colour's palette index, 32767 (the automatic text colour) when it has none;
     * found[0] tells whether the palette holds the colour exactly.
     */
    public final int resolveIndex(boolean[] found) {
        return this.color.resolveIndex(this.owner, 32767, false, found);
    }

    /** Whether the font takes the automatic (window text) colour. */
    public final boolean isAutoColor() {
        return this.color.isAutomatic();
    }

    public final void setColor(ColorValue color) {
        this.color.assign(color);
        setAttribute(9);
    }

    public final void setColor(Color2 color) {
        // Colour kind 2 carries the ARGB value; setColor(int) uses kind 4 for a palette index.
        this.color.setColorValue(2, color.argb);
        setAttribute(9);
    }

    /**
     * A palette index.
     */
    public final void setColor(int index) {
        this.color.setColorValue(4, index);
        setAttribute(9);
    }

    public final void setType(int type) {
        // Neither setType nor setDefault marks an attribute bit.
        this.type = type;
    }

    public final void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public final int getMode() {
        return this.mode;
    }

    // Rich-text run properties (GlyphIndexUtils.mergeOverlappingRanges overlays one run's on
    // another's): attribute bits 12 spacing, 13 propertyValue, 17 font, 18 wrapped, 19 rotation,
    // 20 indent.
    public int propertyValue;
    public int spacing;
    public boolean wrapped;
    public int indent;
    public int rotation;
    public String font;

    // Comment runs (CellNode.getOrCreateStyle): follows the second run's flag.
    public boolean inherited;

    public final boolean isInherited() {
        return this.inherited;
    }

    public final void setInherited(boolean inherited) {
        this.inherited = inherited;
    }

    public final void setProperty(int kind, int value, boolean inherited) {
        // kind is not used and the inherited field is left alone; an inherited value does not
        // count as set explicitly.
        this.propertyValue = value;
        if (!inherited) setAttribute(13);
    }

    public final int getSpacing() {
        return this.spacing;
    }

    public final void setSpacing(int spacing) {
        this.spacing = spacing;
        setAttribute(12);
    }

    public final void setFlag(int attribute) {
        setAttribute(attribute);
    }

    public final boolean isWrapped() {
        return this.wrapped;
    }

    public final void setWrapped(boolean wrapped) {
        this.wrapped = wrapped;
        setAttribute(18);
    }

    public final int getIndent() {
        return this.indent;
    }

    public final void setIndent(int indent) {
        this.indent = indent;
        setAttribute(20);
    }

    public final int getRotation() {
        return this.rotation;
    }

    public final void setRotation(int rotation) {
        this.rotation = rotation;
        setAttribute(19);
    }

    public final void setFont(String font) {
        this.font = font;
        setAttribute(17);
    }

    /** Takes other's font attributes and run properties onto this (a run cut out of other). */
    public final void merge(CellName other, Object options) {
        copyFrom(other, options);
        // modified already came from other in copyFrom, so the run-property bits 12-20 follow the
        // values copied here.
        this.propertyValue = other.propertyValue;
        this.spacing = other.spacing;
        this.wrapped = other.wrapped;
        this.indent = other.indent;
        this.rotation = other.rotation;
        this.font = other.font;
    }

    /**
     * Attribute bits 40 and above are kept in options.
     */
    public final boolean hasFlag(int flag) {
        // Flags from 32 up test options bit (flag - 32): flag 40 tests bit 8.
        return flag >= 32 ? (this.options & 1 << flag - 32) != 0 : isAttributeSet(flag);
    }
}
