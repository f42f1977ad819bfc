/*
 * Resolves a series of range arguments one slot at a time, producing a filtered range view for
 * each and keeping per-slot series across evaluations. Each resolve call advances depth to the
 * next slot, requires the same height and width as the first range, and stores the view in results
 * while returning null; a non-null return is a finished value or error, after which earlier
 * results are marked sparse and depth falls back to -1. reset starts a new evaluation and combine
 * merges the collected results.
 */
package app.render;

import android.support.v4.media.MediaUtils;
import app.text.StringUtil;
import app.style.BorderPainter;
import app.util.StringUtils;
import java.util.HashMap;
import java.util.Iterator;

public final class ReferenceResolver implements ValueNode {
    /**
     * Row and column counts of the first range seen since reset; -1 means none yet.
     */
    public int refHeight = -1;
    public int refWidth = -1;
    /**
     * Index of the slot the current resolve call fills; -1 before the first call after reset.
     */
    public int depth = -1;
    /**
     * Per-slot series kept across evaluations; BorderPainter.EMPTY in a slot makes later
     * pending-mode calls for it run with mode 0.
     */
    public final Series[] nodes;
    /**
     * Per-slot views from the current evaluation, read by combine.
     */
    public final CellRangeView[] results;

    public ReferenceResolver(int size) {
        this.nodes = new Series[size];
        this.results = new CellRangeView[size];
    }

    public ReferenceResolver(int size, int refHeight, int refWidth) {
        this.nodes = new Series[size];
        this.results = new CellRangeView[size];
        this.refHeight = refHeight;
        this.refWidth = refWidth;
    }

    @Override // app.render.ValueNode
    public final void reset(ScriptCursor scriptCursor) {
        Series subset;
        // Walks every slot from 0, swapping each cached series for its subset under this cursor
        // when the two differ and marking the new one sparse, then clears depth and the reference
        // size so the next resolve starts at slot 0 and records the size anew.
        this.depth = -1;
        long next = this.depth + 1;
        while (true) {
            this.depth = (int) next;
            if (this.depth < this.nodes.length) {
                if (this.nodes[this.depth] != null && (subset = this.nodes[this.depth].getSubset(scriptCursor)) != this.nodes[this.depth]) {
                    subset.setSparse(true);
                    this.nodes[this.depth] = subset;
                }
                next = this.depth + 1;
            } else {
                this.depth = -1;
                this.refHeight = -1;
                this.refWidth = -1;
                return;
            }
        }
    }

    public final Value resolve(Value value, Value argument, ScriptCursor scriptCursor) {
        // Advancing first means the n-th call after reset fills slot n - 1.
        this.depth++;
        Value resolveValue = MediaUtils.resolveValue(scriptCursor, value);
        // A resolved value whose getIndex2 is not 11 is returned as is; the loop marks the results
        // of slots 0 to depth - 1 sparse and leaves depth at -1.
        if (resolveValue.getIndex2() != 11) {
            if (this.depth >= 0) {
                while (true) {
                    int i = this.depth - 1;
                    this.depth = i;
                    if (i <= -1) {
                        break;
                    }
                    this.results[i].setSparse(true);
                }
            }
            return resolveValue;
        }
        BoxNode boxNode = (BoxNode) resolveValue;
        Reference2 reference2Shape = boxNode.bounds;
        // The first range fixes the expected size; a later range with a different height or width
        // unwinds the same way and yields ErrorConstant.VALUE.
        if (this.refHeight < 0) {
            this.refHeight = reference2Shape.getHeight();
            this.refWidth = reference2Shape.getWidth();
        } else if (reference2Shape.getHeight() != this.refHeight || reference2Shape.getWidth() != this.refWidth) {
            if (this.depth > 0) {
                while (true) {
                    int i = this.depth - 1;
                    this.depth = i;
                    if (i <= -1) {
                        break;
                    }
                    this.results[i].setSparse(true);
                }
            }
            return ErrorConstant.VALUE;
        }
        Operand operand = MediaUtils.makeOperand(3, scriptCursor, argument);
        // The last argument is true unless the operand's parent code is 11 and its kind is not 2.
        // A non-null view from iterateMatching becomes the slot's result directly.
        CellRangeView measure = boxNode.iterateMatching(scriptCursor, operand, operand.parent.getCode() == 11 ? operand.getKind() == 2 : true);
        if (measure != null) {
            this.results[this.depth] = measure;
            return null;
        }
        // A series cached for this slot by an earlier evaluation is reused: its view is resolved
        // unless isEmpty2 reports empty, reset for this cursor and stored.
        if (this.nodes[this.depth] != null) {
            CellRangeView numFormat = this.nodes[this.depth].getNumFormat(scriptCursor);
            if (numFormat != null) {
                if (!numFormat.isEmpty2()) {
                    numFormat = numFormat.resolveRange(scriptCursor);
                }
                numFormat.reset(scriptCursor);
                this.results[this.depth] = numFormat;
                return null;
            }
        }
        int savedMode = scriptCursor.mode;
        CellRangeView numFormat2;
        String str;
        if (scriptCursor.hasPending) {
            if (this.nodes[this.depth] == BorderPainter.EMPTY) {
                scriptCursor.mode = 0;
            } else {
                scriptCursor.refreshMode();
                int mode = scriptCursor.mode;
                // Keeps only the mode bits that the argument also reports through indexOfChild.
                scriptCursor.mode = argument.indexOfChild(scriptCursor, false) & mode;
            }
            numFormat2 = value.getNumFormat(scriptCursor, false);
            str = null;
        } else {
            str = null;
            // only larger references are cached by their key
            if (this.refHeight > 100 || this.refWidth > 100) {
                Entry external = reference2Shape.getExternalSheet();
                if (external == null) {
                    external = scriptCursor.resultSlot;
                }
                CellArea cellRange = reference2Shape.toCellRange();
                MatchState matchState = scriptCursor.frame;
                boolean cacheable = true;
                if (matchState.cacheEnabled) {
                    RenderCache renderCache = matchState.renderCache;
                    // cacheD keys hold the row in the upper 32 bits, the column in bits 16 to 31
                    // and the sheet in the low 16 bits, e.g. row 5, column 3, sheet 2 is (5 << 32)
                    // | (3 << 16) | 2. Any key on this sheet inside the area keeps the range out
                    // of the shared slice map.
                    int columnKey = external.firstSheet & 65535;
                    Iterator<Long> it = renderCache.cacheD.keySet().iterator();
                    while (it.hasNext()) {
                        long longValue = it.next().longValue();
                        if ((int) (longValue & 65535) != columnKey) {
                            continue;
                        }
                        int row = (int) (longValue >> 32);
                        if (row < cellRange.startRow || row > cellRange.endRow) {
                            continue;
                        }
                        int column = (int) ((longValue >> 16) & 65535);
                        if (column < cellRange.startColumn || column > cellRange.endColumn) {
                            continue;
                        }
                        cacheable = false;
                        break;
                    }
                }
                if (cacheable) {
                    Iterable<CellArea> areas;
                    // Only type 8 cursors supply areas to check; for other types areas stays null
                    // and eligibility is left as found above.
                    if (scriptCursor.type == 8) {
                        areas = ((ConditionRule) scriptCursor.value).owner.ranges;
                    } else {
                        if (scriptCursor.type == 9) {
                            ((ConstantsHolder) scriptCursor.value).getClass();
                        }
                        areas = null;
                    }
                    if (areas != null) {
                        // Bit 1 is set when some area spans more than one row and bit 2 when some
                        // spans more than one column; the loop stops once both are set. The range
                        // stays eligible only if the mask is non-zero and both argument and value
                        // report every bit in it.
                        int mask = 0;
                        for (CellArea cellArea : areas) {
                            if (!cellArea.isSingleRow()) {
                                mask |= 1;
                                if (mask == 3) {
                                    break;
                                }
                            }
                            if (cellArea.isSingleColumn()) {
                                continue;
                            }
                            mask |= 2;
                            if (mask == 3) {
                                break;
                            }
                        }
                        if (mask == 0 || (argument.indexOfChild(scriptCursor, false) & mask) != mask || (value.indexOfChild(scriptCursor, true) & mask) != mask) {
                            cacheable = false;
                        }
                    }
                }
                if (cacheable) {
                    // The key joins the link index and the sheet, each cut to 16 bits and followed
                    // by '-', then the area text, the operand's symbol and the operand's result.
                    StringBuilder sb = new StringBuilder(32);
                    sb.append(Integer.toString(external.linkIndex & 65535));
                    sb.append('-');
                    sb.append(Integer.toString(external.firstSheet & 65535));
                    sb.append('-');
                    StringUtil.appendArea(sb, cellRange.startRow, cellRange.startColumn, cellRange.endRow, cellRange.endColumn);
                    sb.append(operand.parent.getSymbol());
                    operand.getResult().appendTo(sb, scriptCursor.getMaskCache());
                    str = StringUtils.build(sb);
                    MatchState matchState2 = scriptCursor.frame;
                    // The map is created on first use, so the first key never finds a hit. On a
                    // hit the stored view is refreshed for this cursor, replaced in the map when
                    // resolving or subsetting yields a new object, and returned as this slot's
                    // result.
                    if (matchState2.sliceMap == null) {
                        matchState2.sliceMap = new HashMap<>();
                    } else {
                        CellRangeView cellRangeView = matchState2.sliceMap.get(str);
                        if (cellRangeView != null) {
                            CellRangeView cellRangeView2 = (CellRangeView) cellRangeView.getSubset(scriptCursor);
                            if (cellRangeView2 == cellRangeView) {
                                if (cellRangeView2.isEmpty2()) {
                                    cellRangeView2.setSparse(false);
                                } else {
                                    cellRangeView2 = cellRangeView2.resolveRange(scriptCursor);
                                    scriptCursor.frame.sliceMap.put(str, cellRangeView2);
                                }
                            } else {
                                scriptCursor.frame.sliceMap.put(str, cellRangeView2);
                            }
                            this.results[this.depth] = cellRangeView2;
                            return null;
                        }
                    }
                }
            }
            numFormat2 = resolveValue.getNumFormat(scriptCursor, false);
            // A boundary view is not stored, so dropping the key skips the map insert below.
            if (str != null && numFormat2.isBoundary()) {
                str = null;
            }
        }
        // Wraps the range with a criterion tied to the cursor's current row and column and the
        // operand built above.
        CellRangeView wrappedRange = new WrappedRange(numFormat2, new CellCriterion(scriptCursor.row, scriptCursor.column, scriptCursor, operand, false), scriptCursor);
        if (scriptCursor.hasPending) {
            // In pending mode the slot's cached node is chosen by mode: 1 needs more than one
            // anchor row and 2 more than one anchor column, else the slot becomes EMPTY; a
            // single-column anchor for 1, or single-row for 2, caches the view itself, while a
            // wider anchor adds it to a NodeArray made on first use; 3 always caches the view;
            // other modes set EMPTY.
            switch (scriptCursor.mode) {
                case 1:
                    if (scriptCursor.anchor.rowCount() <= 1) {
                        this.nodes[this.depth] = BorderPainter.EMPTY;
                        break;
                    } else {
                        wrappedRange = ArrayFormulaOps.createView(scriptCursor, wrappedRange);
                        if (scriptCursor.anchor.columnCount() <= 1) {
                            this.nodes[this.depth] = wrappedRange;
                            break;
                        } else {
                            if (this.nodes[this.depth] == null) {
                                this.nodes[this.depth] = new NodeArray(scriptCursor, false);
                            }
                            this.nodes[this.depth].setFormat(scriptCursor, wrappedRange);
                            break;
                        }
                    }
                case 2:
                    if (scriptCursor.anchor.columnCount() <= 1) {
                        this.nodes[this.depth] = BorderPainter.EMPTY;
                        break;
                    } else {
                        wrappedRange = ArrayFormulaOps.createView(scriptCursor, wrappedRange);
                        if (scriptCursor.anchor.rowCount() <= 1) {
                            this.nodes[this.depth] = wrappedRange;
                            break;
                        } else {
                            if (this.nodes[this.depth] == null) {
                                this.nodes[this.depth] = new NodeArray(scriptCursor, true);
                            }
                            this.nodes[this.depth].setFormat(scriptCursor, wrappedRange);
                            break;
                        }
                    }
                case 3:
                    wrappedRange = ArrayFormulaOps.createView(scriptCursor, wrappedRange);
                    this.nodes[this.depth] = wrappedRange;
                    break;
                default:
                    this.nodes[this.depth] = BorderPainter.EMPTY;
                    break;
            }
            scriptCursor.mode = savedMode;
        } else if (str != null) {
            // Outside pending mode an eligible view is stored under its key for later lookups.
            wrappedRange = ArrayFormulaOps.createView(scriptCursor, wrappedRange);
            scriptCursor.frame.sliceMap.put(str, wrappedRange);
        }
        this.results[this.depth] = wrappedRange;
        return null;
    }

    @Override // app.render.ValueNode
    public final void setSparse(boolean enabled) {
        // Passes the flag to every non-null cached series; results are left unchanged.
        for (Series series : this.nodes) {
            if (series != null) {
                series.setSparse(enabled);
            }
        }
    }

    /**
     * One result is returned as is and two are merged by ArrayFormulaOps.broadcastOp; three or
     * more become a MultiCursor when the reference is a single row or column, else a
     * CompositeRange, e.g. three 1 x 5 ranges give a MultiCursor. It reads refHeight and refWidth,
     * which reset sets to -1, so it belongs before the next reset.
     */
    public final CellRangeView combine(ScriptCursor scriptCursor) {
        if (this.results.length == 1) {
            return this.results[0];
        }
        if (this.results.length == 2) {
            CellRangeView cellRangeView = this.results[0];
            CellRangeView cellRangeView2 = this.results[1];
            return ArrayFormulaOps.broadcastOp(scriptCursor, new ResultPolicy(scriptCursor, true), cellRangeView, cellRangeView2);
        }
        if (this.refHeight == 1 || this.refWidth == 1) {
            return new MultiCursor(this.results, new ResultPolicy(scriptCursor, true), scriptCursor);
        }
        return new CompositeRange(this.results, new ResultPolicy(scriptCursor, true), scriptCursor);
    }
}
