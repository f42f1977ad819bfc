/*
 * Token that refers to an entry found by id in another sheet's table collection within the same
 * workbook. It reads its extern-sheet index, lookup id and row-selection flags straight from a
 * byte buffer at a fixed offset. createValue turns those bytes into a BoxNode over a one-column
 * external area, or into an error constant whenever a check fails. getChild memoizes that result
 * in cachedValue when a holder exists. Nearly every evaluation method clears the dirty flag and
 * then forwards to the resolved child, and appendTo formats the raw bytes or writes #REF! when the
 * sheet index is out of range.
 */
package app.render;

import app.util.ByteUtil;
import java.util.HashMap;

public final class
ExternalRefPtg
        extends
        NameToken{

    /**
     * Later methods read offset+2 (extern-sheet index), offset+4 (row flags), offset+5 (error and
     * class bits) and offset+6 (lookup id) from the buffer handed to the super constructor.
     */
    public ExternalRefPtg(int startOffset,
                          byte[] data) {
        super(data,
              startOffset,
              14);
    }

    @Override
    public final
    Formattable
    getChild(
            ScriptCursor
                    context) {
        // When a holder exists, the first call fills it and later calls return the same node;
        // without one, each call builds a fresh value.
        EvalState
                cached =
                this
                        .cachedValue;
        if (cached != null) {
            if ((Formattable) cached.value == null) {
                cached.value = this.createValue(context);
            }
            return (Formattable) this.cachedValue.value;
        }
        return this.createValue(context);
    }

    @Override
    public int
    indexOfChild(ScriptCursor context,
                 boolean forward)
            {
        // Each forwarding method clears the dirty flag first and then delegates to the resolved
        // child; getPrevious is the one that skips the flag.
        this
                .setDirty(
                        false);
        return
                this
                        .getChild(
                                context
                        )
                        .indexOfChild(
                                context,
                                forward);
    }

    @Override
    public
    Formattable
    getChildAt(ScriptCursor context,
               int[] index) {
        this
                .setDirty(
                        false);
        return
                this
                        .getChild(
                                context
                        )
                        .getChildAt(
                                context,
                                index);
    }

    @Override
    public
    Formattable
    getPrevious(
            ScriptCursor
                    context) {
        // Unlike the other delegating methods, this one leaves the dirty flag untouched.
        return
                this.getChild(
                        context
                )
                        .getPrevious(
                                context
                        );
    }

    public final
    Formattable
    createValue(
            FormulaValue
                    context) {
        byte[] data = this.data;
        int off = this.offset;
        // Either of the two bits in mask 48 on byte 5 turns the reference into an error before
        // anything else is read.
        if ((data[off + 5] & 255 & 48) != 0) {
            return ErrorConstant.REF;
        }
        // Masked to 0..65535. An index past the last extern-sheet entry gives #REF!; with 3
        // entries, for example, any index above 2 fails.
        int nr = ByteUtil.readShort(off + 2, data) & '\uffff';
        Workbook2 ip = context.getSheets();
        ExternSheetTable sst = ip.externSheets;
        if (nr > sst.count() - 1) {
            return ErrorConstant.REF;
        }
        Entry se = sst.getEntry(nr);
        // Only links that point back into this workbook are resolved, and an entry spanning more
        // than one sheet is also rejected.
        if (!ip.bookLinks.getEntry(se.linkIndex & '\uffff').isSelfReference()) {
            return ErrorConstant.REF;
        }
        int firstSheet = se.firstSheet;
        if (firstSheet != se.lastSheet) {
            return ErrorConstant.REF;
        }
        ShapeCollection ss = ip.getSheet(firstSheet & '\uffff').getTables();
        // The lookup id is a 32-bit int at offset 6, and an id with no match in the sheet's tables
        // yields #REF!.
        Column nc = ss.findFirst(ByteUtil.readInt(this.offset + 6, this.data));
        if (nc == null) {
            return ErrorConstant.REF;
        }
        byte[] flagData = this.data;
        int flagOffset = this.offset;
        byte pt = flagData[flagOffset + 4];
        Formattable cachedCell = null;
        if ((pt & 255 & 3) > 0) {
            flagOffset += 10;
            ByteUtil.readShort(flagOffset, flagData);
            throw null;
        }
        // Bits 2-6 of the flag byte pick the row rule: a flag byte of 0x40 gives (64 >> 2) & 31 =
        // 16, and 0x04 gives 1.
        int rule = (pt & 255) >> 2 & 31;
        int lastRow = -1;
        boolean relative = true;
        int firstRow;
        int secondRow;
        // Rules 1 and 12 fix both rows at 0, and rule 8 does so only for a valid column. Rule 2
        // always errors. Any unlisted rule spans rows 0 to -1 for a valid column, or 0 to 0
        // otherwise. All of these are absolute.
        switch (rule) {
            case 1:
                firstRow = 0;
                secondRow = 0;
                relative = false;
                break;
            case 2:
                return ErrorConstant.REF;
            case 8:
                if (!nc.isValid()) {
                    return ErrorConstant.REF;
                }
                firstRow = 0;
                secondRow = 0;
                relative = false;
                break;
            case 12:
                firstRow = 0;
                secondRow = 0;
                relative = false;
                break;
            case 16:
                // Rule 16 keeps the rows relative and uses the evaluating row for both ends.
                firstRow = context.row;
                lookup:
                if (context.getKind() == 3) {
                    ScriptCursor cursor = (ScriptCursor) context;
                    MatchState frame = cursor.frame;
                    // Prefetching happens only for kind-3 contexts with a non-negative row, and
                    // row 0 of a valid column is left to the normal path.
                    if ((firstRow != 0 || !nc.isValid()) && firstRow >= 0) {
                        MatchState.Cache cache = frame.cache;
                        CellRangeView[] views;
                        // The frame cache keeps a one-slot CellRangeView array under key 0.
                        // Missing levels are created on demand, so the buffered view is acquired
                        // once per frame and reused for later rows.
                        if (cache != null) {
                            HashMap entries = cache.entries;
                            if (entries != null) {
                                views = (CellRangeView[]) entries.get(0);
                                if (views != null) {
                                    CellRangeView view = views[0];
                                    if (view != null) {
                                        cachedCell = view.getCell(firstRow, 0);
                                        break lookup;
                                    }
                                } else {
                                    views = new CellRangeView[1];
                                    frame.cache.entries.put(0, views);
                                }
                            } else {
                                cache.entries = new HashMap<>();
                                views = new CellRangeView[1];
                                frame.cache.entries.put(0, views);
                            }
                        } else {
                            (frame.cache = new MatchState.Cache()).entries = new HashMap<>();
                            views = new CellRangeView[1];
                            frame.cache.entries.put(0, views);
                        }
                        // A valid column keeps lastRow at -1, while an invalid one limits the
                        // buffered area to row 0.
                        if (!nc.isValid()) {
                            lastRow = 0;
                        }
                        cachedCell = (views[0] = BufferView.acquire(cursor, frame.sheetIndex,
                                se.firstSheet & '\uffff', CellArea.of(0, 0, lastRow, 0),
                                Reference2.external(se, 0, 0, lastRow, 0), true)).getCell(firstRow, 0);
                    }
                }
                secondRow = firstRow;
                break;
            default:
                if (!nc.isValid()) {
                    firstRow = 0;
                    secondRow = 0;
                } else {
                    secondRow = -1;
                    firstRow = 0;
                }
                relative = false;
                break;
        }
        // Both ends get identical flags, which differ only by whether the rule made the rows
        // relative.
        int firstFlags = Reference2.create(0, relative, false);
        int secondFlags = Reference2.create(0, relative, false);
        // Kind-3 contexts get an area built from the extern-sheet entry itself; other contexts get
        // one keyed by the raw index nr.
        Reference2.Area area = context.getKind() == 3
                ? Reference2.external(se, firstRow, firstFlags, secondRow, secondFlags)
                : new Reference2.ExternalAreaRef(nr, firstRow, firstFlags, secondRow, secondFlags);
        BoxNode fc = new BoxNode(this.getIndex(), area);
        // A prefetched cell is installed as the node's cached value and the dirty flag is cleared,
        // so the node starts out already evaluated.
        if (cachedCell != null) {
            fc.setDirty(false);
            fc.cache.value = cachedCell;
        }
        return fc;
    }

    @Override
    public void
    appendTo(StringBuilder buf,
             FormulaTextBuilder context)
            {
        // Without a builder the sheet table cannot be consulted, so a fixed placeholder is written
        // instead.
        if
        (context ==
                null) {
            buf.append(
                    "[TABLE-NEED-CONTEXT-TO-BUILD-STRING-EXPRESSION]");
        } else
        {
            int
                    extIdx =
                    ByteUtil
                                    .readShort(
                                            this
                                                    .offset +
                                            2,
                                            this
                                                    .data
                                    ) &
                    '\uffff';
            // getSecondValue maps the extern index to a sheet index. Anything outside
            // 0..sheetCount-1 prints #REF!; otherwise the token's own byte range is formatted.
            int
                    extSheets =
                    context
                            .context
                            .externSheets
                            .getSecondValue(
                                    extIdx,
                                    0
                            );
            if
            (extSheets <
                    0 ||
                    extSheets >
                            context
                                    .context
                                    .getSheetCount() - 1) {
                buf.append(
                        "#REF!"
                );
            } else
            {
                byte[]
                        data =
                        this
                                .data;
                int
                        off =
                        this
                                .offset;
                context
                        .format(
                                data,
                                off,
                                off +
                        this
                                .length,
                                buf
                        );
            }
        }
    }

    @Override
    public final
    int
    getIndex() {
        // Bits 2-3 of byte 5 select the result: 4 gives 64, 8 gives 96, and both 0 and 12 give 32.
        // These are the same three codes that PackedWidthCodes packs.
        int
                auth =

                this
                        .data[
                        this
                                .offset +
                        5] &
                255 &
                12;
        if (auth !=
                4) {
            return
                    auth ==
                    8 ?
                            96 :
                            32;
        } else
        {
            return
                    64;
        }
    }

    @Override
    public boolean
    hasValue(ScriptCursor context)
            {
        this
                .setDirty(
                        false);
        return
                this
                        .getChild(
                                context
                        )
                        .hasValue(
                                context
                        );
    }

    @Override
    public long
    getWidth(ScriptCursor context)
            {
        this
                .setDirty(
                        false);
        return
                this
                        .getChild(
                                context
                        )
                        .getWidth(
                                context
                        );
    }

    @Override
    public boolean applyTo(int i, int j, ScriptCursor cc,
                           boolean asValue) {
        this.
                setDirty(false
        );
        return
                this
                        .getChild(
                                cc
                        )
                        .applyTo(
                                i,
                                j,
                                cc,
                                asValue
                        );
    }

    @Override
    public
    boolean
    isDefault() {
        return
                true;
    }

    @Override
    public
    boolean
    isReferenced(ScriptCursor context)
            {
        this
                .setDirty(
                        false);
        return
                this
                        .getChild(
                                context
                        )
                        .isReferenced(
                                context
                        );
    }

    @Override
    public
    boolean
    isErrored(ScriptCursor context)
            {
        this
                .setDirty(
                        false);
        return
                this
                        .getChild(
                                context
                        )
                        .isErrored(
                                context
                        );
    }

    @Override
    public
    Formattable
    findChild(ScriptCursor
                      context,
              int[] path) {
        this
                .setDirty(
                        false);
        return
                this
                        .getChild(
                                context
                        )
                        .findChild(
                                context,
                                path
                        );
    }

    @Override
    public
    Formattable
    getRelative(int[] offsets,
                ScriptCursor context,
                boolean isCol) {
        this
                .setDirty(
                        false);
        return
                this
                        .getChild(
                                context
                        )
                        .getRelative(
                                offsets,
                                context,
                                isCol
                        );
    }

    @Override
    public
    CellRangeView
    getNumFormat(ScriptCursor
                         context,
                 boolean inSubExpr) {
        this
                .setDirty(
                        false);
        return
                this
                        .getChild(
                                context
                        )
                        .getNumFormat(
                                context,
                                inSubExpr
                        );
    }
}
