/*
 * Represents a reference inside a formula to a defined name or an external-sheet name, and
 * resolves it to the value it names only when that value is first needed. resolveCell computes the
 * target and can cache it in ref.format. Most queries then forward to that cached value, or they
 * resolve it on demand. Bits in ref.flags record outcomes: bit 2 makes resolution give the NAME
 * error, bit 4 marks a result that is never cached, and bit 8 is set when the length check returns
 * 1. A per-token EvalState, created by setDirty, holds the last getPrevious result and is emptied
 * by recalculate, reset and applyTo.
 */
package app.render;

public final class CellRefToken extends Value {
    /**
     * Per-token evaluation cache. It stays null until setDirty or setStyle supplies one, and each
     * use checks it for null first.
     */
    public EvalState cache;
    /**
     * Encodes the kind of reference: 0 means a plain name, a positive value is an external-sheet
     * index plus one, and a negative value is a name index stored as minus the index minus one.
     */
    public int refIndex = 0;
    /**
     * Name record that supplies the formula data, the name text and the flags, and whose format
     * field caches the resolved value. Copies made by getParent point at the same record.
     */
    public EncodedBlob ref;
    public Object referent;
    public int tokenType;

    public CellRefToken()
    {

    }

    /**
     * External-sheet form: an index of 0 is stored as 1. The NameEntry form never stores a
     * positive value, so positive refIndex values come only from this constructor.
     */
    public CellRefToken(int tokenType, TokenWriter referent, int refIndex) {
        this.tokenType = tokenType;
        this.referent = referent;
        this.ref = referent.writer;
        this.refIndex = refIndex + 1;
    }

    /**
     * Defined-name form: an index of 0 becomes -1 and 3 becomes -4. A negative argument leaves
     * refIndex at 0, which is the plain-name case.
     */
    public CellRefToken(int tokenType, NameEntry referent, int refIndex)
    {
        this.tokenType = tokenType;
        this.referent = referent;
        this.ref =  referent.blob;
        if (refIndex > -1) {
            this.refIndex = -refIndex - 1;
        }
    }

    @Override
    public final int getIndex() {
        return this.tokenType;
    }

    @Override
    public final byte getCode() {
        if (this.refIndex != 0) {
            return (byte) 57;
        }
        return (byte) 35;
    }

    @Override
    public final boolean isSameAs(Formattable other) {
        // Two tokens match only when the other reports getIndex2 14, the value this class returns,
        // and both point at the very same referent object.
        boolean z = false;
        if (other.getIndex2() != 14) {
            return false;
        }
        CellRefToken rt = (CellRefToken) other;
        if (this.referent == rt.referent) {
            z = true;
        }
        return z;
    }

    @Override
    public final Formattable getParent() {
        // Builds a token that shares ref and referent, with the cache passed through its copy()
        // method.
        CellRefToken overwrite = new CellRefToken();
        overwrite.tokenType = this.tokenType;
        overwrite.referent = this.referent;
        overwrite.ref = this.ref;
        if (this.cache != null) {
            overwrite.cache = this.cache.copy();
        }
        return overwrite;
    }

    // Returns a cursor set up for evaluating a name, narrowed around the current cell when needed.
    public static ScriptCursor prepareCursor(ScriptCursor ib) {
        // A cursor that is already flagged and narrowed, with a forward anchor, is returned itself
        // without copying.
        if (ib.flagged && ib.narrowed && !ib.anchor.isReversed()) {
            return ib;
        }
        ScriptCursor copy = new ScriptCursor(ib);
        if (!copy.narrowed || copy.anchor.isReversed()) {
            copy.narrowed = true;
            // A reversed or single-cell anchor is replaced by a block that starts at the current
            // cell. For row 5, column 3 it spans rows 5 to 7 and columns 3 to 5.
            if (copy.anchor.isReversed() || copy.anchor.isSingleCell()) {
                int row = ib.row;
                short column = ib.column;
                copy.anchor = CellArea.of(row, column, row + 2, column + 2);
            }
        }
        // The copy always ends flagged and positioned at the caller's row and column.
        copy.flagged = true;
        copy.row = ib.row;
        copy.column = ib.column;
        return copy;
    }

    @Override
    public final int getLengthAt(int startSize, ScriptCursor ib) {
        int i;
        EncodedBlob encodedBlob = this.ref;
        // Bit 2 gives a length of 0 and bit 4 gives 4, before any cached value or lookup is
        // consulted.
        if ((encodedBlob.flags & 0xff & 2) != 0) {
            i = 1;
        } else {
            i = 0;
        }
        if (i != 0) {
            return 0;
        }
        if ((encodedBlob.flags & 0xff & 4) != 0) {
            i = 1;
        } else {
            i = 0;
        }
        if (i != 0) {
            return 4;
        }
        if (this.ref.format != null) {
            return this.ref.format.getLengthAt(startSize, ib);
        }
        // A record that needs refreshing caches REF for an external-sheet token whose table type
        // is nonzero, and NAME otherwise, so later calls take the cached path.
        if (this.ref.needsRefresh(ib.frame.workbook)) {
            if (this.refIndex > 0 && ((TokenWriter) this.referent).table.type != 0) {
                this.ref.format = ErrorConstant.REF;
            } else {
                this.ref.format = ErrorConstant.NAME;
            }
            return 0;
        } else if (this.refIndex <= 0) {
            int startSizea;
            ScriptCursor prepare = prepareCursor(ib);
            prepare.frame.enter(this.ref);
            Formattable ai = CellResolver.lookupValue(prepare, this.ref.data, -1);
            // A lookup that yields this token's own referent is treated as a failed name rather
            // than measured recursively.
            if (ai != null && ai.getValue() != this.referent) {
                startSizea = ai.getLengthAt(startSize, prepare);
            } else {
                this.ref.format = ErrorConstant.NAME;
                startSizea = 0;
            }
            prepare.frame.exit();
            return startSizea;
        } else {
            // External-sheet tokens measure the token read from the linked book instead.
            Value i2 = resolveOffset(ib, false);
            return i2.getLengthAt(startSize, ib);
        }
    }

    /**
     * Returns the cached format when there is one. Otherwise it resolves by reference kind and
     * then, unless bit 4 is set, adjusts the value and decides from its length whether to cache
     * it.
     */
    public final Formattable resolveCell(ScriptCursor ib) {
        EncodedBlob ref = this.ref;
        Formattable ahVar = ref.format;
        if (ahVar != null) {
            return ahVar;
        }
        Formattable valueObj;
        if (this.refIndex > 0) {
            valueObj = resolveOffset(ib, false);
        } else if ((ref.flags & 0xff & 2) == 0 && !ref.needsRefreshFor(ib)) {
            // In this branch the cursor is replaced by the prepared one, so the range adjustment
            // and the length check below also use the narrowed cursor.
            ib = prepareCursor(ib);
            ib.frame.enter(this.ref);
            valueObj = CellResolver.lookupValue(ib, this.ref.data, -1);
            ib.frame.exit();
            if (valueObj == null) {
                valueObj = ErrorConstant.NAME;
            }
        } else {
            valueObj = ErrorConstant.NAME;
        }
        resolve:
        if ((this.ref.flags & 0xff & 4) == 0) {
            valueObj = adjustForRange(ib, valueObj);
            // The length at 32 selects the outcome. A length of 2 or 3 caches the value. Any other
            // length apart from 0 and 1 sets bit 4 and leaves the value uncached. A length of 0 or
            // 1 caches the value after merged values are unwrapped, and 1 also sets bit 8.
            int iZ = valueObj.getLengthAt(32, ib);
            if (iZ != 0 && iZ != 1) {
                if (iZ != 2 && iZ != 3) {
                    this.ref.flags |= 4;
                } else {
                    this.ref.format = valueObj;
                }
            } else {
                if ((this.ref.flags & 0xff & 2) != 0) {
                    valueObj = ErrorConstant.NAME;
                } else if (valueObj.isMerged()) {
                    MatchState bx = ib.frame;
                    // With a pending frame, the merged value's child is taken in a prepared
                    // cursor. Otherwise the value goes through argumentValue and a second range
                    // adjustment. Both paths run inside the frame entered for this record.
                    if (bx.pending) {
                        bx.enter(this.ref);
                        ScriptCursor prepare2 = prepareCursor(ib);
                        Formattable child = valueObj.getChild(prepare2);
                        prepare2.frame.exit();
                        if (child != valueObj) {
                            // a differing child is returned without being cached
                            valueObj = child;
                            break resolve;
                        }
                    } else {
                        bx.enter(this.ref);
                        ScriptCursor prepare2 = prepareCursor(ib);
                        valueObj = adjustForRange(prepare2, android.support.v4.media.e_2.argumentValue(prepare2, valueObj));
                        prepare2.frame.exit();
                    }
                }
                this.ref.format = valueObj;
                if (iZ == 1) {
                    this.ref.flags |= 8;
                }
            }
        }
        // Every result whose getIndex2 is not 11 has clearCache called on it before it is
        // returned. For a CellRefToken, that call sets tokenType to 96.
        if (valueObj.getIndex2() != 11) {
            valueObj.clearCache();
        }
        return valueObj;
    }

    public final Formattable adjustForRange(ScriptCursor ib, Formattable ah) {
        // Applies only to a locked value on a name token (refIndex 0 or negative) whose record
        // offset is positive.
        if (((ah.isLocked() ? 1 : 0) & (this.refIndex > 0 ? 0 : 1)) != 0 && this.ref.offset > 0) {
            Reference2 al = ((BoxNode) ah).bounds;
            Entry sheetRef = al.getExternalSheet();
            // The & 0xffff masks read the short fields as unsigned. When both sheet fields equal
            // 65534 and the book link has type 5, the value is rebuilt as a BoxNode whose external
            // sheet comes from getStartFrame(offset - 1).
            if (sheetRef != null
                    && (sheetRef.firstSheet & 0xffff) == 65534
                    && (sheetRef.lastSheet & 0xffff) == 65534
                    && ib.frame.workbook.bookLinks.getEntry(sheetRef.linkIndex & 0xffff).type == 5) {
                ah = new BoxNode(this.tokenType, al.withExternalSheet(ib.frame.getStartFrame(this.ref.offset - 1)));
            }
        }
        return ah;
    }

    @Override
    public final void appendTo(StringBuilder sb, FormulaTextBuilder ic) {
        String name;
        // Without a builder the raw name is written. With a builder, the text depends on refIndex.
        if (ic != null) {
            int refIndex = this.refIndex;
            if (refIndex == 0) {
                // Plain names drop a leading _xlfn. prefix, so _xlfn.CONCAT is written as CONCAT.
                sb.append(this.ref.name.startsWith("_xlfn.") ? this.ref.name.substring(6) : this.ref.name);
                return;
            }
            int sheetIndex = -1;
            if (refIndex > 0) {
                // refIndex 1 maps back to external-sheet index 0, and the type of that sheet's
                // book link is passed to qualifyName.
                int index = refIndex - 1;
                String refName = this.ref.name;
                Workbook2 workbook = ic.context;
                sb.append(ic.qualifyName(index, workbook.bookLinks.getEntry(workbook.externSheets.getEntry(index).linkIndex & 0xffff).type, refName));
                return;
            }
            // refIndex -4 maps back to name index 3. The referent's position in definedNames is
            // found by identity and stays -1 when it is not listed.
            int index = -refIndex - 1;
            NameEntry def = (NameEntry) this.referent;
            for (int f = 0; f < ic.context.definedNames.count(); f++) {
                if (def == ic.context.definedNames.get(f)) {
                    sheetIndex = f;
                    break;
                }
            }
            name = ic.formatRef(index, sheetIndex);
        } else {
            name = this.ref.name;
        }
        sb.append(name);
    }

    @Override
    public final int indexOf(ScriptCursor ib) {
        Formattable format = this.ref.format;
        if (format != null) {
            return format.indexOf(ib);
        }
        return resolveCell(ib).indexOf(ib);
    }

    @Override
    public final Formattable getPrevious(ScriptCursor ib) {
        boolean desktop;
        // A non-null cached value is returned at once. Otherwise the resolved child is adjusted,
        // and becomes NAME when bit 2 is set. If merged, it is unwrapped one level inside this
        // record's frame. It is then asked for its own previous value, and the result is stored
        // back in the cache.
        if (this.cache != null) {
            Formattable cached = (Formattable) this.cache.value;
            if (cached != null) {
                return cached;
            }
        }
        Formattable previous = getChild(ib);
        if (previous != this) {
            previous = adjustForRange(ib, previous);
            if ((this.ref.flags & 0xff & 2) != 0) {
                desktop = true;
            } else {
                desktop = false;
            }
            if (desktop) {
                previous = ErrorConstant.NAME;
            } else if (previous.isMerged()) {
                ib.frame.enter(this.ref);
                previous = previous.getChild(ib);
                ib.frame.exit();
                // A full recalculation also clears the style of the cached format after the merged
                // value is evaluated.
                if (ib.frame.fullRecalc) {
                    previous = previous.getPrevious(ib);
                    if (this.ref.format != null && this.ref.format.getStyle() != null) {
                        this.ref.format.getStyle().clear();
                    }
                } else {
                    previous = previous.getPrevious(ib);
                }
            } else {
                previous = previous.getPrevious(ib);
            }
        }
        if (this.cache != null) {
            this.cache.value = previous;
        }
        return previous;
    }

    @Override
    public final Object getValue() {
        return this.referent;
    }

    @Override
    public final boolean applyTo(int format, int color, ScriptCursor ib, boolean referenceOnly) {
        boolean z = true;
        // Returns true without delegating when bit 4 is set, which also drops the cached value, or
        // when nothing is cached. Otherwise it returns the cached format's result and, on success,
        // empties and updates the token cache.
        boolean desktop = (this.ref.flags & 0xff & 4) != 0;
        if (desktop) {
            if (this.cache != null) {
                this.cache.value = null;
            }
            return true;
        } else if (this.ref.format == null) {
            return true;
        } else {
            if (this.ref.format.applyTo(format, color, ib, referenceOnly)) {
                if (this.cache != null) {
                    this.cache.value = null;
                    this.cache.update(ib);
                }
            } else {
                z = false;
            }
            return z;
        }
    }

    @Override
    public final boolean isDefault() {
        return true;
    }

    public final Value resolveOffset(ScriptCursor ib, boolean bg) {
        // Looks up the external-sheet entry at refIndex - 1 and then its book link. Calling
        // getClass on a lookup result throws NullPointerException when that result is null.
        int t = ib.frame.workbook.externSheets.getEntry(this.refIndex - 1).linkIndex;
        ib.frame.workbook.bookLinks.getEntry(65535 & t).getClass();
        // With bg true only those lookups run and null is returned, which getChild relies on to
        // keep its cached REF error.
        if (bg) {
            return null;
        }
        // The link index is masked to its unsigned 16-bit value for reading. A BoxNode result has
        // its external sheet's link index set back to the same short value.
        Value overwrite = TokenWriter.readToken(this.ref.data, ib, 65535 & t);
        overwrite.getClass();
        if (overwrite instanceof BoxNode) {
            ((BoxNode) overwrite).bounds.getExternalSheet().linkIndex = (short) t;
        }
        return overwrite;
    }

    @Override
    public final void recalculate() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    @Override
    public final int indexOfChild(ScriptCursor ib, boolean all) {
        // Bit 4 marks an uncached result, for which 0 is returned without resolving.
        if ((this.ref.flags & 0xff & 4) != 0) {
            return 0;
        }
        if (this.ref.format != null) {
            return this.ref.format.indexOfChild(ib, all);
        }
        return resolveCell(ib).indexOfChild(ib, all);
    }

    @Override
    public final long getWidth(ScriptCursor ib) {
        return getChild(ib).getWidth(ib);
    }

    @Override
    public final CellRangeView getNumFormat(ScriptCursor ib, boolean all) {
        ScriptCursor prepare = prepareCursor(ib);
        return getChild(prepare).getNumFormat(prepare, all);
    }

    @Override
    public final Formattable getChild(ScriptCursor ib) {
        Formattable ahVar;
        // Resolves when nothing is cached. An external-sheet token with a cached REF first
        // rechecks its sheet and link entries.
        if (this.ref.format == null) {
            ahVar = resolveCell(ib);
        } else if (this.ref.format == ErrorConstant.REF && this.refIndex > 0) {

            ahVar = resolveOffset(ib, true);
            if (ahVar == null) {
                ahVar = this.ref.format;
            }
        } else {
            ahVar = this.ref.format;

            // The cached value's style is cleared when it holds a value and either a full
            // recalculation is running or indexOfChild reports something other than 3.
            if (ahVar.getStyle() != null && (Formattable) ahVar.getStyle().value != null && (ib.frame.fullRecalc || ahVar.indexOfChild(ib, false) != 3)) {
                ahVar.getStyle().clear();
            }
        }
        return ahVar;
    }

    @Override
    public final void setStyle(EvalState ei) {
        this.cache = ei;
    }

    @Override
    public final EvalState getStyle() {
        return this.cache;
    }

    @Override
    public final boolean hasValue(ScriptCursor ib) {
        return getChild(ib).hasValue(ib);
    }

    @Override
    public final boolean isReferenced(ScriptCursor ib) {
        return getChild(ib).isReferenced(ib);
    }

    @Override
    public final boolean isErrored(ScriptCursor ib) {
        return getChild(ib).isErrored(ib);
    }

    @Override
    public final boolean isSelected() {
        return false;
    }

    @Override
    public final boolean isMerged() {
        // Reporting true sends a value of this class through the merged-value branches of
        // resolveCell and getPrevious when one name resolves to another.
        return true;
    }

    @Override
    public final boolean isMarked(ScriptCursor ib) {
        return resolveCell(ib).isMarked(ib);
    }

    @Override
    public final Formattable findChild(ScriptCursor ic, int[] result) {
        return getChild(ic).findChild(ic, result);
    }

    @Override
    public final Formattable getRelative(int[] r, ScriptCursor Ic, boolean isFirst) {
        return getChild(Ic).getRelative(r, Ic, isFirst);
    }

    @Override
    public final Formattable getChildAt(ScriptCursor ic, int[] result) {
        return getChild(ic).getChildAt(ic, result);
    }

    @Override
    public final int getIndex2() {
        return 14;
    }

    @Override
    public final boolean isChildOf(ScriptCursor ic, boolean include) {
        if (this.ref.format != null) {
            return this.ref.format.isChildOf(ic, include);
        }
        return resolveCell(ic).isChildOf(ic, include);
    }

    @Override
    public final Object getCellValue(ScriptCursor ib) {
        Formattable ahVar = getChild(ib);
        // A child equal to this token yields null rather than calling back into this method.
        if (ahVar == this) {
            return null;
        }
        return ahVar.getCellValue(ib);
    }

    @Override
    public final void setDirty(boolean enter) {
        // Creates the cache only on the first call. The enter argument does not affect the result.
        if (this.cache == null) {
            this.cache = new EvalState();
        }
    }

    @Override
    public final void reset() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    @Override
    public final void clearCache() {
        // Changes tokenType, the value getIndex returns, and leaves the cache untouched.
        this.tokenType = 96;
    }
}
