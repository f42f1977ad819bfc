/*
 * Evaluates formula cells on behalf of one sheet. All shared state (evaluation depth, the stack of
 * packed cell keys, guards and cached builders) lives in a MatchState frame, and copies made with
 * the copy constructor share that frame by reference. runWithRecovery pushes a cell key, runs a
 * listener and pops the key, turning failures into listener callbacks or exceptions.
 * evaluateSafely retries an evaluation after a PageRenderException, first unwinding the stack with
 * unwindStack, which recalculates each cell it pops. anchor and mode describe the area a narrowed
 * copy covers.
 */
package app.render;

import app.util.ByteUtil;
import app.util.StringUtils;

public final class ScriptCursor extends FormulaValue {
    /**
     * Shared by reference with every copy made from this cursor, so depth and stack changes made
     * through one copy are seen by all of them.
     */
    public MatchState frame;
    public boolean canLoop = true;
    public int baseIndex;
    public boolean narrowed;
    public boolean hasPending;
    public Entry resultSlot;
    public boolean flagged;
    public CellArea anchor;
    /**
     * 0 means no shape, 1 a single column, 2 a single row and 3 any other area, as set by
     * updateState.
     */
    public int mode;
    public Worksheet body;

    public ScriptCursor(Worksheet2 viewport, int maxRows, FormulaSettings config) {
        this.anchor = CellArea.EMPTY;
        this.mode = 0;
        this.baseIndex = -1;
        this.frame = new MatchState(viewport.workbook.host, maxRows, config);
        this.setSheet(viewport);
    }

    public ScriptCursor(TextDocument catalog, int maxRows, FormulaSettings config) {
        this.anchor = CellArea.EMPTY;
        this.mode = 0;
        this.baseIndex = -1;
        this.frame = new MatchState(catalog, maxRows, config);
        // No sheet is set here, so baseIndex stays -1 and body stays null.
        this.resultSlot = this.frame.defaultEntry();
    }

    public ScriptCursor() {
        throw null;
    }

    public ScriptCursor(ScriptCursor src) {
        this.anchor = CellArea.EMPTY;
        this.mode = 0;
        this.baseIndex = -1;
        // Inherited state comes first. mode, canLoop and flagged are not copied, so a copy starts
        // with mode 0 and canLoop true.
        this.copyFrom(src);
        this.body = src.body;
        this.narrowed = src.narrowed;
        this.hasPending = src.hasPending;
        this.anchor = src.anchor;
        this.baseIndex = src.baseIndex;
        this.resultSlot = src.resultSlot;
        this.frame = src.frame;
    }

    @Override
    public final Workbook2 getSheets() {
        return this.frame.sheets;
    }

    @Override
    public final void setSheet(Worksheet2 sheetRef) {
        this.sheetRef = sheetRef;
        // appendStack compares the high 32 bits of stack entries against this index.
        int index = this.baseIndex = sheetRef.index;
        this.resultSlot = this.frame.entryFor(index);
        this.body = sheetRef.cells;
    }

    @Override
    public final void setRecord(Cell2 t) {
        super.setRecord(t);
        this.narrowed = t.isVolatile();
    }

    @Override
    public final int getKind() {
        return 3;
    }

    @Override
    public final TextDocument getTypeInfo() {
        return this.frame.document;
    }

    @Override
    public final boolean isValid() {
        return this.frame.compiled;
    }

    public final NumberValue toNumber(ControlPoint f) {
        return new NumberValue(StreamCopier.toSerial(f));
    }

    public final FormulaTextBuilder getMaskCache() {
        if (this.frame.textBuilder == null) {
            this.frame.textBuilder = new FormulaTextBuilder(this.frame.document, 3);
        }
        this.frame.textBuilder.bind(this);
        this.frame.textBuilder.active = false;
        return this.frame.textBuilder;
    }

    public final FormulaParser getCache() {
        if (this.frame.parser == null) {
            this.frame.parser = new FormulaParser(this.frame.document, 3);
        }
        this.frame.parser.bind(this);
        this.frame.parser.active = false;
        this.frame.parser.nested = false;
        return this.frame.parser;
    }

    public final BlockWriter createBuffer() {
        return this.frame.compiled ? new BinaryTokenReader() : new BinaryRecordReader();
    }

    public final void mergeFlags(int flags) {
        // If every bit of mode is already in flags, nothing changes; with mode 0 this always
        // holds. Example: mode 3 and flags 7 returns early, while mode 1 and flags 2 gives 2&1=0,
        // which resets mode to 0.
        if ((flags & this.mode) == this.mode) {
            return;
        }

        this.mode = this.mode != 3 ? 0 : flags;
    }

    public final void updateState() {
        if (this.frame.clearFlags) {
            this.mode = 0;
            return;
        }

        // The single-row test runs first, so it wins over the single-column test.
        this.mode = this.anchor.isSingleRow() ? 2 : (this.anchor.isSingleColumn() ? 1 : 3);
    }

    /** ReferenceResolver's name for updateState: the mode again from the anchor's shape. */
    public final void refreshMode() {
        updateState();
    }

    public final boolean inRange(double maxRows) {
        // A valid value satisfies 0 ≤ value < frame.limit. NaN fails both comparisons.
        return maxRows >= 0.0 && maxRows < this.frame.limit;
    }

    public final ControlPoint toIndex(double col) {
        // Values near zero map to the shared frame.zero instance rather than to a new conversion.
        return DoubleFormatter.isNearZero(col) ? this.frame.zero : StreamCopier.toDateTime(col, false);
    }

    public final Formattable evaluateSafely(Formattable value) {
        // Only a Value (a formula node) evaluates; any other operand already is its value.
        if (!(value instanceof Value)) {
            return value;
        }
        Value op = (Value) value;
        if (op.isConstant()) {
            return op;
        }
        // The depth on entry marks where unwinding must stop.
        int ip = this.frame.depth;
        try {
            return op.evaluate(this);
        } catch (PageRenderException e) {
            int curSP2 = this.frame.floor;
            // Raising floor to ip+1 makes unwindStack's loop end once depth drops back to ip.
            // floor is then restored and the evaluation is retried once; a second failure
            // propagates.
            this.frame.floor = ip + 1;
            this.unwindStack();
            this.frame.floor = curSP2;
            return op.evaluate(this);
        } catch (InvalidStateException e) {
            // The retry starts from depth 0 with strict off. The finally block sets strict to true
            // whatever it was before.
            this.frame.depth = 0;
            this.frame.settings.strict = false;
            try {
                return op.evaluate(this);
            } finally {
                this.frame.settings.strict = true;
            }
        }
    }

    @Override
    public final void release() {
        super.release();
        this.body = null;
        this.resultSlot = null;
        // The null check lets release run more than once.
        if (this.frame != null) {
            this.frame.dispose();
            this.frame = null;
        }
    }

    @Override
    public final void reset() {
        super.reset();
        this.narrowed = false;
        this.hasPending = false;
        this.anchor = CellArea.EMPTY;
        this.mode = 0;
    }

    /**
     * Returns this only when the cursor is already narrowed and its anchor is not a single cell;
     * otherwise it returns a copy. A single-cell or reversed anchor becomes row..row+2 by
     * column..column+2, so row 4, column 1 gives (4,1,6,3).
     */
    public final ScriptCursor narrow() {
        if (this.narrowed) {
            if (this.anchor.isSingleCell()) {
                ScriptCursor copy = new ScriptCursor(this);
                copy.anchor = CellArea.of(this.row, this.column, this.row + 2, this.column + 2);
                if (this.hasPending) {
                    // Without a pending flag the copy keeps the mode 0 it got from the copy
                    // constructor.
                    copy.updateState();
                }

                return copy;
            } else {
                return this;
            }
        } else {
            ScriptCursor copy = new ScriptCursor(this);
            copy.narrowed = true;
            if (!this.anchor.isReversed() && !this.anchor.isSingleCell()) {
                if (this.hasPending) {
                    copy.updateState();
                }
            } else {
                copy.anchor = CellArea.of(this.row, this.column, this.row + 2, this.column + 2);
            }

            return copy;
        }
    }

    public final void unwindStack() {
        // Popped cells are recalculated through this copy, so this cursor's sheet never changes.
        ScriptCursor cursor = new ScriptCursor(this);
        // guardCount is set to tcp+1 at the end. tcp is refreshed whenever a recalculation throws.
        int tcp = this.frame.lastGuard();

        do {
            // Deactivates every guard whose depth is at least the current depth, from the top
            // down. Example: count 3, depths [1,5,6], depth 5 deactivates indexes 2 and 1. The
            // inner loop stops at index 0, and the increment leaves the count at 1.
            if (this.frame.guardCount > 0 && this.frame.guardDepths[this.frame.guardCount - 1] >= this.frame.depth) {
                this.frame.guards[this.frame.guardCount - 1].setActive(false);
                --this.frame.guardCount;

                while (--this.frame.guardCount > -1 && this.frame.guardDepths[this.frame.guardCount] >= this.frame.depth) {
                    this.frame.guards[this.frame.guardCount].setActive(false);
                }
                ++this.frame.guardCount;
            }

            --this.frame.depth;
            // While tracing, one trailing character of the chain text is dropped for each popped
            // frame.
            if (this.frame.settings.calcChain.isTracing() && this.frame.settings.calcChain.sb.length() > 0) {
                this.frame.settings.calcChain.sb.setLength(this.frame.settings.calcChain.sb.length() - 1);
            }

            // The entry is read as the sheet index in the high 32 bits and the cell-cache index in
            // the low 32 bits.
            long addr = this.frame.stack[this.frame.depth];
            Worksheet2 ws = this.frame.sheets.getSheet((int) (addr >> 32));
            Cell2 tc = ws.cells.cellCache.items[Cell2.lowInt(addr)];
            // Cells with status 2 are skipped. All other cells are reset to status 0 and
            // recalculated.
            if (tc.getStatus() != 2) {
                tc.setStatus((byte) 0);
                if (ws != cursor.sheetRef) {
                    cursor.setSheet(ws);
                }

                try {
                    cursor.canLoop = true;
                    tc.recalculate(cursor);
                } catch (PageRenderException e) {
                    tcp = this.frame.lastGuard();
                }
            }

            --this.frame.level;
        } while (this.frame.depth >= this.frame.floor);

        // level returns to baseLevel whatever the decrements left.
        this.frame.level = this.frame.baseLevel;
        this.frame.guardCount = tcp + 1;
    }

    /** Writes the current value's description (a cell reference, sheet-qualified when needed). */
    public final void describeTo(StringBuilder sb) {
        appendTo(sb);
    }

    public final void appendStack(StringBuilder sb) {
        sb.append('(');
        this.describeTo(sb);
        // Only for type 1 with more than one frame. The top entry is appended as "<-Sheet!ref"
        // when it is on another sheet, or as "<-ref" when it is a different cell on this sheet.
        if (this.type == 1 && this.frame.depth > 1) {
            long tr = this.frame.stack[this.frame.depth - 1];
            int ti = (int) (tr >> 32);
            if (ti != this.baseIndex) {
                Worksheet2 ws = this.frame.sheets.getSheet(ti);
                sb.append("<-").append(ws.name).append('!');
                Cell2 tc = ws.cells.cellCache.items[Cell2.lowInt(tr)];
                StreamCopier.appendCellRef(tc.row, tc.col, sb);
            } else if (Cell2.lowInt(tr) != ((Cell2) this.value).sharedIndex) {
                sb.append("<-");
                Cell2 tc = this.body.cellCache.items[Cell2.lowInt(tr)];
                StreamCopier.appendCellRef(tc.row, tc.col, sb);
            }
        }

        sb.append(')');
    }

    public final boolean runWithRecovery(Listener callable, Cell2 expr) {
        // The key pairs this sheet's index with the cell's shared index, which is the layout
        // unwindStack and appendStack unpack.
        long tr = Cell2.packKey(this.baseIndex, expr.sharedIndex);

        try {
            this.frame.push(tr);
            this.canLoop = true;
            callable.onChange(this, expr);
            this.frame.pop();
            return true;
        } catch (PageRenderException | InvalidStateException e) {
            throw e;
        } catch (SpreadsheetException e) {
            callable.onError(expr);
            this.frame.pop();
            throw e;
        } catch (WorkbookException e) {
            // With autoCalc on, any code other than 17 is reported through onUpdate, the key is
            // popped and false is returned.
            if (!this.frame.settings.autoCalc || e.errorCode == 17) {
                throw e;
            }

            this.frame.settings.calcChain.getClass();
            callable.onUpdate(this, expr);
            this.frame.pop();
            return false;
        } catch (Exception e) {
            if (this.frame.settings.autoCalc) {
                this.frame.settings.calcChain.getClass();
                callable.onUpdate(this, expr);
                this.frame.pop();
                return false;
            }
            // Without autoCalc, the failure becomes a code-5 WorkbookException whose text is the
            // exception's description followed by the stack suffix.
            StringBuilder tsb = new StringBuilder(ByteUtil.describe(e));
            this.appendStack(tsb);
            throw new WorkbookException(StringUtils.toText(tsb), 5);
        } finally {
            // Runs last on every path, including after a rethrow.
            callable.onStart(this);
        }
    }
}
