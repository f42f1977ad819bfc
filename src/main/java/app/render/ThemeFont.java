/*
 * A cell font that keeps its typeface as a list of runs, with slot 0 for Latin text and slot 1 for
 * East Asian text. Its colour comes from its own value, from a fill record created on demand, or
 * from the scheme of its drawing. resolveFontName picks a slot from the language ids packed into
 * flags, expands theme placeholders such as "+mn-lt" through the workbook's font lists, and falls
 * back step by step down to "Calibri". getResolvedRecord seeds the fill record with the current
 * colour, and getPicture and setShape then read and write that record. sameFontAs compares runs
 * and gates canMerge and matchesFormat.
 */
package app.render;

import pdf.lookup.StringIndex;
import app.util.StringUtil;

public final class ThemeFont extends CellName {
    /**
     * Order matters: resolveFontName switches on the index, reading positions 0 to 2 from
     * fallbackLocales and positions 3 to 5 from primaryLocales.
     */
    public static final StringIndex SCHEME_TAGS = new StringIndex(new String[]{"+mn-lt", "+mn-ea", "+mn-cs", "+mj-lt", "+mj-ea", "+mj-cs"});
    /**
     * Packs two language ids. resolveFontName tries the low 16 bits first, and the high 16 bits
     * are what getDisplayName passes in as the fallback id.
     */
    public int flags;
    public FontSchemeList runs;
    /**
     * Fill record read by getPicture: a row count of 2 selects its solid fill and 3 its gradient.
     * Null means no record has been created yet.
     */
    public CellState resolved;
    public ColorValue shape;
    public int scriptFlags = 0;
    public int extFlags = 0;

    public ThemeFont(app.render.Workbook2 book, Object owner) {
        super(book, owner, true);
        // Only workbooks that use themes get the 11.0 default size here; other workbooks keep
        // whatever size the base constructor set.
        if (this.owner.host.usesThemes()) {
            this.setSize(11.0);
        }

    }

    @Override
    public final void setName(String value) {
        // Clearing first means no run from an earlier name survives, and writing both slots makes
        // Latin and East Asian lookups return the same name.
        this.getOrCreateRuns().clear();
        this.getOrCreateRuns().newById(0).typeface = value;
        this.getOrCreateRuns().newById(1).typeface = value;
    }

    @Override
    public final ColorValue getPicture() {
        ColorValue c = this.color;
        // Without a fill record, the colour comes from this font's own value or else from the
        // drawing's scheme. With a record, the record's row count decides.
        if (this.resolved == null) {
            // flag 0x200: the own base color is used as is
            if ((this.modified & 512) != 0) {
                return c;
            }

            // The scheme colour is returned as a new ColorValue filled through assign, not as the
            // scheme's own object.
            if (this.parent != null && this.parent instanceof SheetShape) {
                WorkbookVersion layout = ((SheetShape)this.parent).layout;
                if (layout != null) {
                    CallbackTask scheme = layout.scheme;
                    if (scheme != null) {
                        ColorValue schemeColor = (ColorValue)scheme.secondary;
                        ColorValue copy = new ColorValue(true);
                        copy.assign(schemeColor);
                        return copy;
                    }
                }
            }
        } else if (this.resolved.rowCount() == 2) {
            c = this.resolved.ensureRowState().getSolidFill().pathData;
        } else if (this.resolved.rowCount() == 3) {
            // Stops are scanned backwards. With stop colours A, null, null, the loop visits
            // indexes 2 and 1 and then takes A at 0. If no stop has a colour, this font's own
            // colour is kept.
            MotionState g = this.resolved.ensureRowState().getGradientFill();
            int i1 = g.keyframes.size() - 1;

            // the last stop that has a color wins
            while(true) {
                if (i1 < 0) {
                    break;
                }

                ColorValue c2 = g.keyframes.get(i1).attributes;
                if (c2 != null) {
                    c = c2;
                    break;
                }

                --i1;
            }
        }

        // Any other row count also ends here with this font's own colour, including 0, which
        // setShape sets for a none colour.
        return c;
    }

    public final String resolveFontName(int hangulIndex) {
        Style se = this.owner.host.undoLog;
        // Example: flags 0x04110000 has a low half of 0, so the high half that getDisplayName
        // passes, 1041, becomes latinIndex and selects the East Asian slot.
        int cJKIndex = this.flags & '\uffff';
        int latinIndex = cJKIndex != 0 ? cJKIndex : hangulIndex;
        boolean useEa = false;
        if (latinIndex != 0) {
            // East Asian language ids use the east-asian font slot
            switch(latinIndex) {
                case 4:
                case 17:
                case 18:
                case 1028:
                case 1041:
                case 1042:
                case 2052:
                case 3076:
                case 4100:
                case 5124:
                case 31748:
                    useEa = true;
                // Every other id reads slot 0, and a latinIndex of 0 skips the switch entirely.
                default:
            }
        }

        // When this font has no run for the slot, the font of the first paragraph in the parent
        // drawing's text frame is tried for the same slot.
        RuleBase e = this.runs != null ? this.runs.getStyle(useEa ? 1 : 0) : null;
        if (e == null) {
            CellNode bf = null;
            if (this.parent instanceof SheetShape) {
                BaseList bs = ((SheetShape)this.parent).getTextFrame().getParagraphs();
                if (bs != null && bs.size() > 0) {
                    bf = (CellNode)bs.items.get(0);
                }
            }

            if (bf != null && bf.style != null && bf.style instanceof ThemeFont) {
                ThemeFont hangulIdx = (ThemeFont)bf.style;
                if (hangulIdx.runs != null) {
                    e = hangulIdx.runs.getStyle(useEa ? 1 : 0);
                }
            }
        }

        String value;
        byte useLatin1;
        if (e != null) {
            value = e.typeface;
            // Expanding a placeholder needs the workbook style's font lists; without them a
            // placeholder such as "+mn-lt" is returned unchanged.
            if (se != null && se.fonts != null) {
                int hangulIdx1 = SCHEME_TAGS.indexOf(value);
                boolean isSchemeTag = true;
                switch(hangulIdx1) {
                    case 0:
                        value = se.fonts.fallbackLocales.latin;
                        useLatin1 = 0;
                        break;
                    case 1:
                        value = se.fonts.fallbackLocales.eastAsian;
                        useLatin1 = 0;
                        break;
                    case 2:
                        value = se.fonts.fallbackLocales.complexScript;
                        useLatin1 = 0;
                        break;
                    case 3:
                        value = se.fonts.primaryLocales.latin;
                        useLatin1 = 1;
                        break;
                    case 4:
                        value = se.fonts.primaryLocales.eastAsian;
                        useLatin1 = 1;
                        break;
                    case 5:
                        useLatin1 = 1;
                        value = se.fonts.primaryLocales.complexScript;
                        break;
                    default:
                        // not a theme placeholder: the stored name stays
                        isSchemeTag = false;
                        useLatin1 = 1;
                }

                // A theme slot that resolves to an empty name falls back to the language font for
                // hangulIndex, using the major flag chosen above. A name that is not a placeholder
                // is never replaced here.
                if (isSchemeTag && hangulIndex != 0 && (value == null || "".equals(value))) {
                    value = se.fonts.getLanguageName(hangulIndex, useLatin1 != 0);
                }
            }
        } else {
            value = null;
        }

        // Fallback order: the name of a LayoutSystem parent's chain node, then an AppState
        // parent's fallbackName, then the workbook default font when themes are off and the parent
        // is not a drawing, is in a chart or has no owner, then the font for latinIndex, then
        // Arial or the engine locale's font, and finally "Calibri".
        if (value == null || "".equals(value)) {
            if (this.parent != null) {
                if (this.parent instanceof LayoutSystem) {
                    return ((LayoutSystem)this.parent).verticalChain.getOrCreateNode().getDisplayName();
                }

                if (this.parent instanceof AppState && this.fallbackName != null) {
                    return this.fallbackName;
                }
            }

            SheetShape drawing = this.parent instanceof SheetShape ? (SheetShape)this.parent : null;
            if (!this.owner.host.usesThemes() && (drawing == null || drawing.isInChart() || drawing.owner == null)) {
                return this.owner.getDefaultFont().name;
            }

            String fontName = null;
            if (latinIndex != 0) {
                fontName = se.fonts.getLanguageName(latinIndex, false);
            }

            if (fontName == null || "".equals(fontName)) {
                if (this.parent != null && this.parent instanceof SheetShape) {
                    SheetShape de = (SheetShape)this.parent;
                    // Arial is chosen when StringUtil.prefersArial accepts the text frame's
                    // language; if the drawing has no text frame, null is passed instead.
                    fontName = StringUtil.prefersArial(de.textFrame != null ? de.getTextFrame().language : null) ? "Arial" : se.fonts.lookupLanguageName(this.owner.host.options.engine.localeId, false);
                } else {
                    fontName = se.fonts.lookupLanguageName(this.owner.host.options.engine.localeId, false);
                }
            }

            if (StringUtil.isNullOrEmpty(fontName)) {
                fontName = "Calibri";
            }

            return fontName;
        } else {
            return value;
        }
    }

    @Override
    public final String getDisplayName() {
        // Passes the high 16 bits of flags; resolveFontName still prefers the low 16 bits whenever
        // they are non-zero.
        return this.resolveFontName(this.flags >> 16 & '\uffff');
    }

    /**
     * Returns the slot's typeface as stored, so a theme placeholder is not expanded here. The name
     * is resolved through getDisplayName only when there are no runs or no run at i.
     */
    public final String getFontNameAt(int i) {
        if (this.runs == null) {
            return this.getDisplayName();
        } else {
            RuleBase e = this.runs.getStyle(i);
            return e == null ? this.getDisplayName() : e.typeface;
        }
    }

    @Override
    public final void setShape(ColorValue c) {
        // A none colour sets the record's row count to 0, which makes getPicture fall back to this
        // font's own colour. Any other colour becomes a solid fill.
        if (c.isNone()) {
            this.getResolvedRecord().setRowCount(0);
        } else {
            this.getResolvedRecord().setRowCount(2);
            this.resolved.ensureRowState().getSolidFill().pathData = c;
        }

    }

    @Override
    public final void applyFont(int themeFontIndex, String fontName, boolean finalize) {
        // Writes the same two slots as setName, then marks the change and refreshes. When finalize
        // is true, it also records the scheme through applyScript.
        FontSchemeList sl = this.getOrCreateRuns();
        sl.clear();
        sl.newById(0).typeface = fontName;
        sl.newById(1).typeface = fontName;
        this.markChanged(13);
        this.refresh();
        if (finalize) {
            this.applyScript(themeFontIndex);
        }

    }

    /**
     * Records the theme font scheme the name came from (the font's scheme): kind 1 is "major",
     * kind 2 "minor" (CellNode's fontKind), any other kind none.
     */
    public final void applyScript(int themeFontIndex) {
        this.scheme = themeFontIndex == 1 ? "major" : themeFontIndex == 2 ? "minor" : null;
    }

    /** Whether the font's colour is a theme colour (type 3), which follows the workbook theme. */
    public final boolean usesThemeColor() {
        return this.getPicture().getType() == 3;
    }

    public final FontSchemeList getOrCreateRuns() {
        if (this.runs == null) {
            this.runs = new FontSchemeList();
        }

        return this.runs;
    }

    /**
     * Only the runs are compared, slot by slot in order; colour, size and the other attributes are
     * left to the base class through canMerge and matchesFormat. Two fonts that both have no runs
     * count as equal, and a font that is not a ThemeFont never matches.
     */
    public final boolean sameFontAs(CellName o) {
        if (!(o instanceof ThemeFont)) {
            return false;
        } else {
            ThemeFont other = (ThemeFont)o;
            if (this.runs == null) {
                if (other.runs != null) {
                    return false;
                }
            } else {
                if (other.runs == null) {
                    return false;
                }

                if (this.runs.size() != other.runs.size()) {
                    return false;
                }

                for(int i = 0; i < this.runs.size(); ++i) {
                    RuleBase mine = this.runs.itemAt(i);
                    RuleBase theirs = other.runs.itemAt(i);
                    if (!StringUtil.equalsNullSafe(mine.typeface, theirs.typeface) || mine.getType() != theirs.getType() || mine.charset != theirs.charset || !StringUtil.equalsNullSafe(mine.panose, theirs.panose) || mine.pitchFamily != theirs.pitchFamily) {
                        return false;
                    }
                }
            }

            return true;
        }
    }

    @Override
    public final boolean canMerge(CellName other) {
        return !this.sameFontAs(other) ? false : super.canMerge(other);
    }

    @Override
    public final void assign(CellName other, CopyContext context) {
        // Base attributes are copied first, then the state that only ThemeFont has. When the
        // source has no runs or no shape, this font keeps its own.
        super.assign(other, context);
        if (other instanceof ThemeFont) {
            ThemeFont format = (ThemeFont)other;
            this.scriptFlags = format.scriptFlags;
            this.flags = format.flags;
            this.extFlags = format.extFlags;
            if (format.runs != null) {
                this.runs = new FontSchemeList();
                this.runs.copyFrom(format.runs);
            }

            if (format.shape != null) {
                this.shape = new ColorValue(true);
                ColorValue source = format.shape;
                app.render.Workbook2 sourceBook = format.owner;
                boolean sameBook = sourceBook == this.owner;
                // theme colors from another workbook are stored as resolved values
                if (source.getType() == 3 && !sameBook) {
                    // A theme colour from another workbook becomes a type 2 colour holding the RGB
                    // value resolved against the source workbook's host.
                    this.shape.setColorValue(2, source.getRgb(sourceBook.host));
                } else {
                    this.shape.rgb = source.rgb;
                    this.shape.flags = source.flags;
                }

                // Effects go into a new map, so later puts on either font's map do not reach the
                // other.
                if (source.effects != null) {
                    this.shape.effects = new IntMap(2);
                    this.shape.effects.putAll(source.effects);
                } else {
                    this.shape.effects = null;
                }

                this.shape.placeholder = source.placeholder;
            }

            if (format.resolved != null) {
                // The record is created when missing before the source is copied into it.
                if (this.resolved == null) {
                    this.resolved = new CellState(this.owner.host, this);
                }

                // When the source has no record, this font's record is dropped too, so getPicture
                // goes back to the colour rules used without a record.
                this.resolved.copyFrom(format.resolved, context);
            } else {
                this.resolved = null;
            }
        } else {
            // For other CellName types only the display name carries over, and setName writes it
            // into both slots.
            this.setName(other.getDisplayName());
        }

    }

    @Override
    public final boolean matchesFormat(CellName other) {
        return !this.sameFontAs(other) ? false : super.matchesFormat(other);
    }

    /**
     * getPicture runs before the record is assigned because it reads this.resolved; called
     * afterwards, it would see the new, empty record instead of the colour in effect. Setting the
     * row count to 2 then turns that colour into an explicit solid fill.
     */
    public final CellState getResolvedRecord() {
        if (this.resolved == null) {
            ColorValue picture = this.getPicture();
            this.resolved = new CellState(this.owner.host, this);
            this.resolved.setRowCount(2);
            this.resolved.ensureRowState().getSolidFill().pathData = picture;
        }

        return this.resolved;
    }
}
