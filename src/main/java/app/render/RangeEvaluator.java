/*
 * Evaluates the formula cells of one area against a shared evaluation frame. A TokenVisitor walks
 * the area's cells through Worksheet.searchCell. Cells on the anchor row fill slots, the
 * anchor-column value of each later row becomes current (published under endTime when fixed), and
 * every other formula cell goes through runInstruction, which evaluates it, stores its result and
 * updates the tracking maps. runWithState brackets each run with a StateSnapshot, which installs
 * this evaluator's cache and cell snapshot in the frame and restores the previous state in
 * release, even when evaluation throws. The nesting count decides when cached cell entries are
 * written back to the sheets.
 */
package app.render;

import android.support.v4.media.e_2;
import app.chart.ChartBase;
import app.util.ErrorCodes;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Evaluates the formula cells of a range. Column values of the anchor row are cached in
 * {@link #slots}, and the shared frame state is saved and restored around each run.
 */
public final class RangeEvaluator extends AbstractTrack {
    // per-sheet cell entries, indexed by sheet number
    public EntryRef[][] cellCache;
    // keys and values of the frame's mapped cache, saved before it is cleared
    public Object[] savedKeys;
    /**
     * Parallel to savedKeys: the value at each index belongs to the key at the same index.
     */
    public Object[] savedValues;
    /**
     * The render cache's closed and dirty flags as saved by StateSnapshot. While set,
     * runInstruction marks evaluated cell keys in firstMap and secondMap, and release puts the
     * flags back on the cache.
     */
    public boolean trackFirst;
    public boolean trackSecond;
    /**
     * The render cache's cacheB and cacheC as saved by StateSnapshot, restored in release.
     */
    public HashMap firstMap;
    public HashMap secondMap;
    /**
     * Map shared through renderCache.cacheA by every evaluator with the same endTime; null unless
     * fixed, and installed as cacheC while a run is active.
     */
    public final HashMap cache;
    // one value per column of the anchor row, indexed by column - maxY
    public final Formattable[] slots;
    /**
     * Value of the current row's anchor-column cell, or BlankValue when that row has none.
     */
    public Formattable current;
    public TokenVisitor pending;
    /**
     * Incremented by updateCounter and published as the frame's snapshotKey; as a short it wraps
     * to negative after 32767.
     */
    public short depth = 0;
    // runs still open below this one; counted down as each instruction finishes, the write-back
    // of cached entries happens only when it is below 1
    public int nesting;
    public Formattable fallback;

    public RangeEvaluator(TableCell def, ScriptCursor context) {
        super(def, context);
        // One slot more than columnCount returns, all starting as BlankValue; for example,
        // columnCount 4 gives slots 0 to 4.
        int ct = def.area.columnCount() + 1;
        slots = new Formattable[ct];
        Formattable no = BlankValue.INSTANCE;
        Arrays.fill(slots, 0, ct, no);
        current = no;
        pending = new TokenVisitor(this);
        fallback = no;
        RenderCache rc = context.frame.renderCache;
        if (rc.cacheA == null) {
            rc.cacheA = new HashMap();
        }
        HashMap map = null;
        // When fixed, the map stored in cacheA under endTime is reused, or a new one is registered
        // there, so later evaluators with the same endTime see the same entries.
        if (fixed) {
            Object o = context.frame.renderCache.cacheA.get(endTime);
            if (o == null) {
                map = new HashMap();
                context.frame.renderCache.cacheA.put(endTime, map);
            } else {
                map = (HashMap) o;
            }
        }
        cache = map;
    }

    public final void processInstruction(Cell2 kb) {
        // A cell on a different row from the one the visitor last saw first loads that row's
        // anchor value through enterBlock. On the same row the current value is recalculated and
        // its result stored under endTime, even when not fixed. The visitor's lastIndex is not
        // updated here.
        int r = pending.lastIndex;
        int nr = kb.row;
        if (r != nr) {
            Worksheet s = chart.body;
            AbstractStore nv = s.cellAccess.rows.getItem(nr);
            enterBlock(nv, false);
        } else {
            current.recalculate();
            ScriptCursor c = chart;
            c.frame.put(endTime, c.evaluateSafely(current));
        }
        runInstruction(kb);
    }

    public final void runInstruction(Cell2 kb) {
        FlaggedText chain = chart.frame.settings.calcChain;
        // flags & 0x34 equal to 20 means bits 0x04 and 0x10 are set and 0x20 is clear; in that
        // mode a cell at -1, -1 on base index -1 sets the calc chain's flag.
        if ((chain.flags & 0xff & 0x34) == 20) {
            if (-1 == chart.baseIndex && -1 == kb.row && -1 == kb.col) {
                chart.frame.settings.calcChain.setFlagged(true);
                kb.toString();
                int code = ErrorCodes.code;
            }
        }
        RenderCache rc = chart.frame.renderCache;
        // Hits and misses are both set to the frame depth while this cell is evaluated, and the
        // caller's values are restored afterwards.
        int w = rc.hits;
        int x = rc.misses;
        int z = chart.frame.depth;
        rc.hits = z;
        rc.misses = z;
        chart.column = kb.col;
        // The local shadows the field. kb.col - maxY must lie within slots; for example, maxY 2
        // and col 5 read slot 3.
        Formattable current = slots[kb.col - maxY];
        current.recalculate();
        MatchState frame = chart.frame;
        // give up when the evaluation stack is nearly full
        if (frame.depth + 5 > frame.limit) {
            frame.reportOverflow(Cell2.packKey(chart.baseIndex, kb.sharedIndex));
            throw new RecursionLimitException();
        }
        current = chart.evaluateSafely(current);
        kb.assignResult(chart, current);
        FlaggedText after = chart.frame.settings.calcChain;
        // Clears the flag set above together with bit 0x10, so later checks of the 0x34 mask no
        // longer match 20.
        if ((after.flags & 0xff & 0x34) == 20 && after.isFlagged()) {
            chart.frame.settings.calcChain.setFlagged(false);
            FlaggedText reset = chart.frame.settings.calcChain;
            reset.flags = (byte) (reset.flags & 0xff & ~0x10);
        }
        chart.frame.recordCell(chart.baseIndex, kb);
        RenderCache cache = chart.frame.renderCache;
        cache.hits = w;
        cache.misses = x;
        // Each tracked map gets false for this cell's packed key when the key is missing or mapped
        // to true; keys already false stay as they are.
        if (trackFirst || trackSecond) {
            long l = Cell2.packKey(chart.baseIndex, kb.sharedIndex);

            if (trackFirst) {
                Object o = firstMap.get(l);
                if (null == o || ((Boolean) o)) {
                    firstMap.put(l, WorkbookDefaults.falseValue);
                }
            }
            if (trackSecond) {
                Object o = secondMap.get(l);
                if (null == o || ((Boolean) o)) {
                    secondMap.put(l, WorkbookDefaults.falseValue);
                }
            }
        }
    }

    public final Formattable loadValue(CellValue3 xa) {
        // Non-formula entries are converted by their kind code. A formula entry (kind 5) is
        // evaluated on a fresh cursor derived from chart, and that cursor replaces chart after the
        // call; runWithState's locked branch saves and restores chart around such runs.
        int z = xa.type;
        if (z != 5) {
            return e_2.valueOf(z, xa.value);
        } else {
            ScriptCursor ctx = chart;
            ctx = new ScriptCursor(ctx);
            chart = ctx;
            Cell2 jb = (Cell2) xa.value;
            ctx.setRecord(jb);
            return jb.evaluate(chart);
        }
    }

    /**
     * Evaluates the given cell with the frame state saved, either by scanning the area or by
     * evaluating the cell directly.
     */
    public final void runWithState(Cell2 def) {
        // Creating the snapshot swaps this evaluator's state into the frame; the finally block
        // restores it even when evaluation throws, for example RecursionLimitException.
        StateSnapshot snapshot = new StateSnapshot();
        ScriptCursor c = chart;
        c.frame.recordCell(c.baseIndex, def);
        try {
            if (visible) {
                // Scans a copy of source whose start row and column are each moved back by one,
                // leaving source itself unchanged; for start row 4, column 2 the search begins at
                // 3, 1.
                CellArea copy = CellArea.copyOf(source);
                int sc = --copy.startColumn;
                int sr = --copy.startRow;
                chart.body.searchCell(copy, sr, sc, pending, false, false);
            } else if (locked) {
                // Re-entry while a run is active: current and chart are saved, the cell runs on a
                // new cursor, and both are put back afterwards.
                Formattable s = current;
                ScriptCursor c1 = chart;
                chart = new ScriptCursor(c1);
                if (visible) {
                    visible = false;
                    TokenVisitor b = pending;
                    lastRow = b.lastIndex;
                    lastCol = b.lastStyle;
                    b = new TokenVisitor(b);
                    pending = b;
                    Worksheet sheet = chart.body;
                    CellArea a = source;
                    sheet.searchCell(a, a.endRow, a.endColumn, b, true, true);
                } else {
                    processInstruction(def);
                    // nesting drops by one for each instruction run here, as it does in the
                    // visitor.
                    nesting--;
                }
                chart = c1;
                current = s;
            } else {
                // locked marks the run as active, so a nested call on this evaluator takes the
                // re-entry branch.
                locked = true;
                processInstruction(def);
                locked = false;
                nesting--;
            }
        } finally {
            snapshot.release();
        }
    }

    public final boolean enterBlock(AbstractStore nv, boolean flag) {
        // Looks up the anchor column maxY in the row; when present that cell is loaded as current,
        // otherwise current becomes BlankValue. When fixed the result is also stored under
        // endTime.
        int r = nv.indexOf(maxY);
        if (r > -1) {
            CellValue3 xa = nv.setRegion(r, 5, new CellValue3());
            nv.getCapacity();
            Formattable value = current = loadValue(xa);
            if (fixed) {
                // With flag set, an unselected value bumps the counter here and returns false, so
                // the caller does not bump it again; every other path returns flag unchanged.
                if (flag) {
                    if (!value.isSelected()) {
                        updateCounter();
                        flag = false;
                    }
                }
                ScriptCursor c = chart;
                c.frame.put(endTime, c.evaluateSafely(current));
            }
        } else {
            Formattable no = BlankValue.INSTANCE;
            current = no;
            if (fixed) {
                chart.frame.put(endTime, no);
            }
        }
        return flag;
    }

    public final void updateCounter() {
        // Pre-increments depth and publishes it as the frame's snapshot key.
        short s = ++depth;
        chart.frame.snapshotKey = s;
    }

    /**
     * Visits the cells of the area row by row and evaluates each formula cell outside the anchor column.
     */
    public final class TokenVisitor implements RowVisitor {
        /**
         * Reused for every visited entry, so its contents are only valid until the next test call.
         */
        public final CellValue3 cell = new CellValue3();
        public final RangeEvaluator evaluator;
        /**
         * Row of the last cell seen, starting at the anchor row maxX.
         */
        public int lastIndex;
        /**
         * Column of the last visited cell.
         */
        public int lastStyle;
        // still at the anchor cell
        public boolean leading;
        // still on the anchor row
        public boolean contiguous;

        public TokenVisitor(RangeEvaluator distance) {
            lastIndex = distance.maxX;
            this.evaluator = distance;
            leading = true;
            contiguous = true;
        }

        /**
         * Copy that continues from the same row, column and anchor-row state as b.
         */
        public TokenVisitor(TokenVisitor b) {
            evaluator = b.evaluator;
            lastIndex = b.lastIndex;
            this.lastStyle = b.lastStyle;
            leading = b.leading;
            contiguous = b.contiguous;
        }

        @Override
        public boolean test(final AbstractStore nv, final int node) {
            // Reads entry node into the shared cell; the row used below comes from getCapacity.
            final CellValue3 xa = nv.setRegion(node, 5, cell);
            final int row = nv.getCapacity();
            final short col = xa.style;
            this.lastStyle = col;
            // Returns true only at the resume position lastRow, lastCol stored by runWithState;
            // every other path returns false.
            if (row == evaluator.lastRow && col == evaluator.lastCol) {
                return true;
            }
            // For the first cell seen, the anchor cell itself is skipped. A cell off the anchor
            // row clears both flags. A cell on the anchor row but in another column clears only
            // leading and falls through to the slot step.
            if (leading) {
                if (row != evaluator.maxX) {
                    leading = false;
                    contiguous = false;
                } else if (col != evaluator.maxY) {
                    leading = false;
                }
                if (leading) {
                    this.leading = false;
                    return false;
                }
            }
            if (contiguous) {
                // Anchor-row cells fill their slots without being run; for example, maxY 2 puts
                // column 4 into slots[2].
                if (row == evaluator.maxX) {
                    evaluator.slots[lastStyle - evaluator.maxY] = evaluator.loadValue(xa);
                    return false;
                }
                contiguous = false;
            }
            boolean b;
            // On the first cell of a new row, an anchor-column cell becomes current and is
            // published under endTime when fixed, bumping the counter if unselected. Otherwise the
            // row's anchor value is looked up through enterBlock when lastRow > -1, or set to
            // BlankValue.
            if (row != lastIndex) {
                lastIndex = row;
                if (lastStyle == evaluator.maxY) {
                    evaluator.current = evaluator.loadValue(xa);
                    if (evaluator.fixed) {
                        if (!evaluator.current.isSelected()) {
                            evaluator.updateCounter();
                        }
                        ScriptCursor c = evaluator.chart;
                        c.frame.put(evaluator.endTime, c.evaluateSafely(evaluator.current));
                    }
                    return false;
                }
                if (evaluator.lastRow > -1) {
                    b = evaluator.enterBlock(nv, true);
                } else {
                    evaluator.current = BlankValue.INSTANCE;
                    if (evaluator.fixed) {
                        evaluator.chart.frame.put(evaluator.endTime, evaluator.current);
                    }
                    b = true;
                }
            } else {
                b = true;
            }
            // Anchor-column cells of a row already entered are skipped.
            if (lastStyle == evaluator.maxY) {
                return false;
            }
            // nesting drops for every non-anchor cell, formula or not.
            evaluator.nesting--;
            // Only formula entries (kind 5) are evaluated; b bumps the counter first unless
            // enterBlock already did.
            if (xa.type != 5) {
                return false;
            }
            if (b) {
                evaluator.updateCounter();
            }
            evaluator.runInstruction((Cell2) xa.value);
            return false;
        }
    }

    /**
     * Saves the frame state on creation and puts it back in {@link #release()}.
     */
    public final class StateSnapshot implements ChartBase {
        public final RangeEvaluator outer;
        /**
         * Frame and cache values captured on creation and written back in release.
         */
        public final EntryRef[][] savedCells;
        public final long savedLastUpdated, savedLastUsed;
        public final short savedKey;
        public final int savedHits, savedMisses;

        public StateSnapshot() {
            this.outer = RangeEvaluator.this;
            // Frame values go into this snapshot's fields, but the cache's closed and dirty flags
            // and cacheB and cacheC go into the evaluator's fields, so a second snapshot on the
            // same evaluator overwrites them. The evaluator's own values are then installed:
            // closed false, dirty equal to fixed, lastUsed startTime, lastUpdated endTime, no
            // cacheB, and its own map as cacheC.
            final MatchState frame = outer.chart.frame;
            final RenderCache cache = frame.renderCache;
            savedCells = frame.cellSnapshot;
            savedKey = frame.snapshotKey;
            savedHits = cache.hits;
            savedMisses = cache.misses;
            savedLastUsed = cache.lastUsed;
            savedLastUpdated = cache.lastUpdated;
            trackFirst = cache.closed;
            trackSecond = cache.dirty;
            firstMap = cache.cacheB;
            secondMap = cache.cacheC;
            cache.closed = false;
            cache.dirty = outer.fixed;
            cache.lastUsed = outer.startTime;
            cache.lastUpdated = outer.endTime;
            cache.cacheB = null;
            cache.cacheC = outer.cache;
            // The frame's cell snapshot is switched to this evaluator's cellCache, which is
            // created on first use with one slot per sheet.
            if (savedCells == null || savedCells != outer.cellCache) {
                if (outer.cellCache == null) {
                    outer.cellCache = new EntryRef[frame.workbook.getSheetCount()][];
                    boolean wasFixed = outer.fixed;
                    // When the mapped cache holds entries, they are copied into savedKeys and
                    // savedValues and the cache is cleared; a fixed evaluator keeps an existing
                    // entry for endTime and then skips computing it.
                    if (frame.mapped) {
                        HashMap mp = frame.renderCache.cacheD;
                        int sz = mp.size();
                        outer.savedKeys = new Object[sz];
                        outer.savedValues = new Object[sz];
                        int sk = 0;
                        for (Iterator iterator = mp.keySet().iterator(); iterator.hasNext(); ) {
                            Object k = iterator.next();
                            outer.savedKeys[sk] = k;
                            outer.savedValues[sk] = mp.get(k);
                            sk++;
                        }
                        Object o = null;
                        if (wasFixed) {
                            o = mp.get(outer.endTime);
                        }
                        mp.clear();
                        frame.mapped = false;
                        if (o != null) {
                            mp.put(outer.endTime, o);
                            frame.mapped = true;
                            wasFixed = false;
                        }
                    }
                    if (wasFixed) {
                        if (frame.mapped) {
                            frame.mapped = false;
                        } else {
                            RenderCache cache1 = frame.renderCache;
                            if (cache1.cacheD == null) {
                                cache1.cacheD = new HashMap();
                            }
                        }
                        HashMap mp = frame.renderCache.cacheD;
                        Long key = outer.endTime;
                        // The low 16 bits of endTime give the sheet index, while bits 16 to 31 and
                        // the high 32 bits give the two positions passed to cellResultAt; for
                        // example, (5L << 32) | (3 << 16) | 1 reads sheet 1 with 5 and 3.
                        Worksheet ws = frame.workbook.getSheet((int) (outer.endTime & 65535)).cells;
                        mp.put(key, e_2.cellResultAt(ws, (int) (outer.endTime >> 32), (int) ((outer.endTime >> 16) & 65535), false, outer.chart));
                        frame.mapped = true;
                    }
                }
                frame.cellSnapshot = outer.cellCache;
            }
        }

        @Override
        public final void release() {
            // Puts back every value the constructor saved, taking the flags and maps from the
            // evaluator's fields.
            RangeEvaluator v = this.outer;
            MatchState frame = v.chart.frame;
            RenderCache c = frame.renderCache;
            frame.cellSnapshot = savedCells;
            frame.snapshotKey = savedKey;
            c.hits = savedHits;
            c.misses = savedMisses;
            c.lastUsed = savedLastUsed;
            c.lastUpdated = savedLastUpdated;
            c.closed = v.trackFirst;
            c.dirty = v.trackSecond;
            c.cacheB = v.firstMap;
            c.cacheC = v.secondMap;
            // only the outermost run writes the cached entries back and restores the mapped cache
            if (v.nesting < 1) {
                // Each non-null entry at index i is copied onto the cell at the same index of
                // sheet s's cell cache: status from its tag, value type from its offset, and the
                // value itself.
                for (int s = 0; s < v.cellCache.length; s++) {
                    if (v.cellCache[s] != null) {
                        SparseList l = frame.workbook.getSheet(s).cells.cellCache;
                        EntryRef[] entries = v.cellCache[s];
                        for (int i = 0; i < entries.length; i++) {
                            EntryRef kb = entries[i];
                            if (kb != null) {
                                Cell2 jb = l.items[i];
                                jb.setStatus(kb.tag);
                                jb.valueType = kb.offset;
                                jb.value = kb.value;
                            }
                        }
                    }
                }
                if (frame.mapped) {
                    // The mapped cache is cleared and refilled with the pairs saved by the
                    // constructor; when none were saved it stays empty and is marked unmapped.
                    frame.renderCache.cacheD.clear();
                    Object[] k = v.savedKeys;
                    if (k == null) {
                        frame.mapped = false;
                        return;
                    }
                    Object[] vl = v.savedValues;
                    HashMap mp = frame.renderCache.cacheD;
                    for (int i = 0; i < k.length; i++) {
                        mp.put(k[i], vl[i]);
                    }
                }
            }
        }
    }
}
