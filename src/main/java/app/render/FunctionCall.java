/*
 * Evaluates one function call in a formula tree. The call holds argument nodes, an opcode, a
 * FunctionDef and an optional EvalState cache. getPrevious computes the scalar or node result by
 * switching on definition.getId() and passing the arguments to helper libraries, and it stores the
 * result in cache.value when a cache exists. getNumFormat wraps that result in a CellRangeView,
 * broadcasting over argument ranges according to the argument count; when the cursor has
 * hasPending set, it records or replays the view through the cache. getRelative, getChildAt,
 * findChild and getWidth take an element, a row, a column or the packed dimensions, building new
 * calls over sliced arguments. isReferenced, hasValue, isErrored, indexOfChild and getLengthAt
 * combine per-argument answers chosen by each slot's signature class.
 */
package app.render;

import app.ads.di.OpcodeAccumulator;
import app.arrays.ArrayUtils;
import app.base.FunctionTable;
import app.calc.BasicFunctions;
import app.style.BorderPainter;
import app.util.DateFunctions;
import app.util.StringUtil;

/**
 * getIndex2 tags every instance with 15, and other code tests that tag before casting a
 * Formattable to FunctionCall, as argumentView, elementArgument and isSameAs do here.
 */
public final class FunctionCall extends Value {
    /**
     * Argument nodes in call order. A null array means no arguments: setArguments replaces an
     * empty array with null, and the count-based methods read null as a count of zero.
     */
    public Formattable[] args;
    /**
     * Returned by getIndex. clearCache and setArguments can switch it to 96, and getRelative,
     * getWidth, getChildAt and findChild then read the whole result's range view instead of
     * slicing arguments. getPrevious also passes it on to the id-78 and id-148 helpers.
     */
    public int opcode;
    /**
     * Shared function definition. getId picks the branch in every switch, name is used for text
     * output, comparison and error messages, and signature supplies per-slot classes (mapIndex,
     * unmapIndex), the return class (size) and the arity bounds (getStart, getEnd).
     */
    public FunctionDef definition;
    /**
     * Evaluation cache. value holds the last result from getPrevious, and under hasPending
     * leftCache holds either a Series to replay or BorderPainter.RESOLVED. Null disables caching.
     * Most readers test value first and return early when it is set.
     */
    public EvalState cache;

    /**
     * Leaves every field null or zero; getParent fills the fields itself after using this
     * constructor.
     */
    public FunctionCall() {
    }

    public FunctionCall(int opcode, FunctionDef definition) {
        this.definition = definition;
        this.opcode = opcode;
    }

    /**
     * Stores args exactly as given, with no arity check; only setArguments checks the count
     * against the signature.
     */
    public FunctionCall(int opcode, FunctionDef definition, Formattable[] args) {
        this.definition = definition;
        this.opcode = opcode;
        this.args = args;
    }

    /**
     * Exposes the opcode rather than a position, so code that compares getIndex against 96, 32 or
     * 64 is reading this field.
     */
    @Override
    public final int getIndex() {
        return this.opcode;
    }

    /**
     * Builds a deep copy. The definition is shared by reference, each argument is replaced by its
     * own getParent result, and a non-null cache goes through EvalState.copy, so the new call can
     * be mutated or re-cached apart from this one. A null args array stays null.
     */
    @Override
    public final Formattable getParent() {
        FunctionCall fc = new FunctionCall();
        fc.definition = this.definition;
        fc.opcode = this.opcode;
        if (this.args != null) {
            fc.args = new Formattable[this.args.length];
            for (int i = 0; i < this.args.length; i++) {
                fc.args[i] = this.args[i].getParent();
            }
        }
        if (this.cache != null) {
            fc.cache = this.cache.copy();
        }
        return fc;
    }

    /**
     * Empties the cache but keeps the EvalState object, so later evaluations keep storing into it.
     * Unlike reset, it leaves the arguments untouched.
     */
    @Override
    public final void recalculate() {
        if (this.cache != null) {
            this.cache.clear();
        }
    }

    /**
     * Returns the cache. evaluateAllArgs reads the value of an argument's cache through this to
     * tell a cached result apart from a changed argument.
     */
    @Override
    public final EvalState getStyle() {
        return this.cache;
    }

    @Override
    public final boolean isFormula() {
        return true;
    }

    /**
     * Searches this subtree depth-first for a node matching s. The call returns itself when
     * isSameAs holds, otherwise the first non-null match from its non-null arguments in order, and
     * null when there are no arguments or no match.
     */
    @Override
    public final Formattable mergeWith(Formattable s) {
        if (isSameAs(s)) {
            return this;
        }
        if (this.args == null || this.args.length <= 0) {
            return null;
        }
        for (int i = 0; i < this.args.length; i++) {
            if (this.args[i] != null) {
                Formattable ss = this.args[i].mergeWith(s);
                if (ss != null) {
                    return ss;
                }
            }
        }
        return null;
    }

    @Override
    public final Object getValue() {
        return this.definition;
    }

    /**
     * Structural equality: the kind tag must be 15 before the cast, then opcode, function name
     * (ignoring case) and arguments are compared pairwise. A null args array and an empty one
     * count as equal, and a null slot matches only a null slot. For example, two SUM-named calls
     * with args {A} and {A, B} differ on length.
     */
    @Override
    public final boolean isSameAs(Formattable f) {
        if (f.getIndex2() != 15) {
            return false;
        }
        FunctionCall fc = (FunctionCall)f;
        if (this.opcode != fc.opcode) {
            return false;
        }
        if (!StringUtil.equalsIgnoreCase(this.definition.name, fc.definition.name)) {
            return false;
        }
        Formattable [] sArgs1 = this.args;
        Formattable [] sArgs2 = fc.args;
        boolean different = false;
        if (sArgs1 == null || sArgs1.length < 1) {
            if (sArgs2 != null && sArgs2.length > 0) {
                different = true;
            }
        } else if (sArgs2 == null || sArgs2.length < 1 || sArgs1.length != sArgs2.length) {
            different = true;
        } else {
            for (int i = 0; i < sArgs1.length; i++) {
                if (sArgs1[i] == null ? sArgs2[i] != null : !sArgs1[i].isSameAs(sArgs2[i])) {
                    different = true;
                    break;
                }
            }
        }
        return !different;
    }

    /**
     * Evaluates through getPrevious and asks the resulting node for its cell value, so a cached
     * result skips evaluation.
     */
    @Override
    public final Object getCellValue(ScriptCursor c) {
        return getPrevious(c).getCellValue(c);
    }

    @Override
    public final int getIndex2() {
        return (byte)15;
    }

    /**
     * Clears the cache and recurses into every argument, so a whole subtree is emptied in one
     * call.
     */
    @Override
    public final void reset() {
        if (this.cache != null) {
            this.cache.clear();
        }
        if (this.args != null) {
            Formattable [] fArr = this.args;
            int length = fArr.length;
            for (int i = 0; i < length; i++) {
                fArr[i].reset();
            }
        }
    }

    /**
     * Evaluates, then keeps resolving the result with its own getChild while canLoop is off,
     * putting the cursor's flag back afterwards. When evaluation yields this call itself, it is
     * returned without recursing, which prevents an endless self-loop.
     */
    @Override
    public final Formattable getChild(ScriptCursor c) {
        Formattable f = getPrevious(c);
        if (f != null && f != this) {
            boolean ns = c.canLoop;
            c.canLoop = false;
            f = f.getChild(c);
            c.canLoop = ns;
        }
        return f;
    }

    /**
     * The code depends only on whether the signature reports isClosed: closed signatures give 33,
     * all others 34.
     */
    @Override
    public final byte getCode() {
        if (this.definition.signature.isClosed()) {
            return 33;
        }
        return 34;
    }

    /**
     * Clears caches down the tree and then moves the opcode to 96. For id 1, the first argument is
     * cleared unconditionally, and the second and third only when present and not of kind 11. Ids
     * 78 and 148 return at once, so neither their arguments nor their opcode change. Every other
     * id clears all arguments.
     */
    @Override
    public final void clearCache() {
        switch(this.definition.getId()) {
            case 1:
                this.args[0].clearCache();
                if (this.args[1] != null && this.args[1].getIndex2() != 11) {
                    this.args[1].clearCache();
                }
                if (this.args.length > 2 && this.args[2] != null && this.args[2].getIndex2() != 11) {
                    this.args[2].clearCache();
                }
                break;
            case 78:
            case 148:
                return;
            default:
                if (this.args != null) {
                    Formattable [] fArr = this.args;
                    int i2 = 0;
                    int length = fArr.length;
                    while (i2 < length) {
                        fArr[i2].clearCache();
                        i2++;
                    }
                }
                break;
        }
        this.opcode = 96;
    }

    /**
     * With no cache yet, ids 63, 74 and 221 return at once, skipping even the recursion. Id 464
     * continues without a cache. Any other id gets a new EvalState only when it has arguments.
     * With flagArrayElements set, every argument is then marked with true, recursively.
     */
    @Override
    public final void setDirty(boolean flagArrayElements) {
        if (this.cache == null) {
            int opcode = this.definition.getId();
            if (opcode == 63 || opcode == 74 || opcode == 221) {
                return;
            }
            if (opcode != 464) {
                if (this.args == null) {
                    return;
                }
                this.cache = new EvalState();
            }
        }
        if (flagArrayElements && this.args != null) {
            for (Formattable f : this.args) {
                f.setDirty(true);
            }
        }
    }

    /**
     * Always false. In getPrevious, id 1 therefore runs the branch-caching step whenever its
     * condition is another FunctionCall.
     */
    @Override
    public final boolean isSelected() {
        return false;
    }

    /**
     * Reports whether a change at (modCol, modRow) affects this call and refreshes the cache when
     * it does. Ids 63, 74 and 221, and ids 8 and 9 with no arguments, drop the cache and report a
     * change right away. Id 464 drops the cache, counts as changed and still visits its arguments.
     * Other ids without arguments report no change.
     */
    @Override
    public final boolean applyTo(int modCol, int modRow, ScriptCursor c, boolean depOnly) {
        boolean flagChanges = false;
        switch(this.definition.getId()) {
            case 8:
            case 9:
                if (this.args == null) {
                    this.cache = null;
                    return true;
                }
                break;
            case 63:
            case 74:
            case 221:
                this.cache = null;
                return true;
            case 464:
                this.cache = null;
                flagChanges = true;
                break;
            default:
                if (this.args == null) {
                    return false;
                }
                break;
        }
        // Each argument is asked with depOnly set unless its slot class is 64. Any reported change
        // empties cache.value and calls update so the next read recomputes.
        Mapper f = this.definition.signature;
        for (int i = 0; i < this.args.length; i++) {
            if (this.args[i].applyTo(modCol, modRow, c, f.mapIndex(i) != 64)) {
                flagChanges = true;
            }
        }
        if (flagChanges) {
            if (this.cache != null) {
                this.cache.value = null;
                this.cache.update(c);
            }
        } else if (f.size() == 32) {
            if (this.cache != null && this.cache.value != null) {
                if (((Formattable) this.cache.value).applyTo(modCol, modRow, c, depOnly)
                        || (((Formattable) this.cache.value).isMerged()
                                ? !depOnly && !((Formattable) this.cache.value).isErrored(c)
                                : ((Formattable) this.cache.value).getIndex() == 32)) {
                    this.cache.update(c);
                    return true;
                }
            } else if (!depOnly) {
                return true;
            }
        }
        return flagChanges;
    }

    /**
     * Returns the node at the (row, column) in relRef and writes back the dimensions of what was
     * indexed, so callers read both the element and the shape. When every argument reports 1 by 1
     * the call is returned itself; otherwise a new call is built over the per-argument elements,
     * leaving this one unchanged.
     */
    @Override
    public final Formattable getRelative(int[] relRef, ScriptCursor c, boolean extended) {
        if (this.cache != null && this.cache.value != null) {
            return ((Formattable) this.cache.value).getRelative(relRef, c, extended);
        }
        int argsType = this.definition.signature.size();
        // Return class 96, or class 32 for any id but 1, is indexed through the evaluated result.
        // A result that is this call falls through to the slicing below.
        if (argsType == 96 || (argsType == 32 && this.definition.getId() != 1)) {
            Formattable fv = getPrevious(c);
            if (fv != this) {
                return fv.getRelative(relRef, c, extended);
            }
        }
        // Opcode 96 indexes the full range view. A negative index counts from the end, so with 5
        // rows a row of -1 becomes 4. relRef receives the view's row and column counts, and the
        // view is marked sparse after the read.
        if (this.opcode == 96) {
            CellRangeView arr = getNumFormat(c, extended);
            int row = relRef[0];
            int column = relRef[1];
            relRef[0] = arr.getColumnIndex();
            relRef[1] = arr.getSheetIndex();
            Formattable v = arr.getCell(row < 0 ? row + relRef[0] : row, column < 0 ? column + relRef[1] : column);
            arr.setSparse(true);
            return v;
        }
        int count = this.args == null ? 0 : this.args.length;
        // With no arguments the call is a 1-by-1 scalar and answers with itself.
        if (count == 0) {
            relRef[0] = 1;
            relRef[1] = 1;
            return this;
        } else if (count == 1) {
            switch(this.definition.getId()) {
                case 8: {
                    // The column is forced to 0 before the argument is indexed, and only the
                    // argument's row count decides whether a per-element call is built.
                    relRef[1] = 0;
                    Formattable f = this.args[0].getRelative(relRef, c, true);
                    if (f != this.args[0] && relRef[0] != 1) {
                        return new FunctionCall(this.opcode, this.definition, new Formattable[]{f});
                    }
                    return this;
                }
                case 9: {
                    // Mirror of case 8: the row is forced to 0, and only the column count decides
                    // whether a new call is built.
                    relRef[0] = 0;
                    Formattable x = this.args[0].getRelative(relRef, c, true);
                    if (x != this.args[0] && relRef[1] != 1) {
                        return new FunctionCall(this.opcode, this.definition, new Formattable[]{x});
                    }
                    return this;
                }
                case 83: {
                    // The indices are swapped before asking the argument and the reported shape is
                    // swapped back. For example, relRef {2,5} asks the argument at {5,2}; a
                    // reported 3 by 7 comes back as 7 by 3. This case always builds a new call.
                    int swap = relRef[0];
                    relRef[0] = relRef[1];
                    relRef[1] = swap;
                    Formattable t = this.args[0].getRelative(relRef, c, false);
                    swap = relRef[0];
                    relRef[0] = relRef[1];
                    relRef[1] = swap;
                    return new FunctionCall(this.opcode, this.definition, new Formattable[]{t});
                }
                default: {
                    Formattable v2 = elementArgument(0, relRef, c);
                    // A new call is built only when the argument element differs and the argument
                    // is not 1 by 1.
                    if (v2 != this.args[0] && (relRef[0] != 1 || relRef[1] != 1)) {
                        return new FunctionCall(this.opcode, this.definition, new Formattable[]{v2});
                    }
                    return this;
                }
            }
        } else if (count != 2) {
            // Three or more arguments: each slot is indexed from the same starting (row, column),
            // kept in c0 and c1, and relRef ends as the largest row and column counts seen across
            // slots.
            Formattable[] fArr = new Formattable[this.args.length];
            int c0 = relRef[0];
            int c1 = relRef[1];
            int maxRow;
            int maxCol;
            int i;
            switch(this.definition.getId()) {
                case 101:
                    // Ids 101 and 102 keep the second argument unchanged. For 101 the third
                    // argument turns into a REF error when it spans more than one column, and its
                    // rows join the maximum. For 102 the roles of rows and columns swap.
                    fArr[0] = this.args[0].getRelative(relRef, c, false);
                    maxRow = relRef[0];
                    maxCol = relRef[1];
                    relRef[0] = c0;
                    relRef[1] = c1;
                    fArr[1] = this.args[1];
                    fArr[2] = this.args[2].getRelative(relRef, c, false);
                    if (relRef[1] > 1) {
                        fArr[2] = ErrorConstant.REF;
                    }
                    if (relRef[0] > maxRow) {
                        maxRow = relRef[0];
                    }
                    for (i = 3; i < this.args.length; i++) {
                        relRef[0] = c0;
                        relRef[1] = c1;
                        fArr[i] = this.args[i].getRelative(relRef, c, false);
                        if (relRef[0] > maxRow) {
                            maxRow = relRef[0];
                        }
                        if (relRef[1] > maxCol) {
                            maxCol = relRef[1];
                        }
                    }
                    relRef[0] = maxRow;
                    relRef[1] = maxCol;
                    break;
                case 102:
                    fArr[0] = this.args[0].getRelative(relRef, c, false);
                    maxRow = relRef[0];
                    maxCol = relRef[1];
                    relRef[0] = c0;
                    relRef[1] = c1;
                    fArr[1] = this.args[1];
                    fArr[2] = this.args[2].getRelative(relRef, c, false);
                    if (relRef[0] > 1) {
                        fArr[2] = ErrorConstant.REF;
                    }
                    if (relRef[1] > maxCol) {
                        maxCol = relRef[1];
                    }
                    for (i = 3; i < this.args.length; i++) {
                        relRef[0] = c0;
                        relRef[1] = c1;
                        fArr[i] = this.args[i].getRelative(relRef, c, false);
                        if (relRef[0] > maxRow) {
                            maxRow = relRef[0];
                        }
                        if (relRef[1] > maxCol) {
                            maxCol = relRef[1];
                        }
                    }
                    relRef[0] = maxRow;
                    relRef[1] = maxCol;
                    break;
                default:
                    maxRow = 1;
                    maxCol = 1;
                    for (i = 0; i < this.args.length; i++) {
                        relRef[0] = c0;
                        relRef[1] = c1;
                        fArr[i] = elementArgument(i, relRef, c);
                        if (relRef[0] > maxRow) {
                            maxRow = relRef[0];
                        }
                        if (relRef[1] > maxCol) {
                            maxCol = relRef[1];
                        }
                    }
                    relRef[0] = maxRow;
                    relRef[1] = maxCol;
                    break;
            }
            // All slots 1 by 1 means nothing varies per element, so the call itself is returned.
            if (maxRow == 1 && maxCol == 1) {
                return this;
            }
            return new FunctionCall(this.opcode, this.definition, fArr);
        } else {
            // Two arguments: both are indexed from the same start, and relRef becomes the larger
            // of each dimension. For example, 3 by 1 and 1 by 4 give 3 by 4.
            int c02 = relRef[0];
            int c12 = relRef[1];
            Formattable subFormula1 = elementArgument(0, relRef, c);
            int maxRow = relRef[0];
            int maxCol = relRef[1];
            relRef[0] = c02;
            relRef[1] = c12;
            Formattable subFormula2 = elementArgument(1, relRef, c);
            if (maxRow > relRef[0]) {
                relRef[0] = maxRow;
            }
            if (maxCol > relRef[1]) {
                relRef[1] = maxCol;
            }
            if (relRef[0] == 1 && relRef[1] == 1) {
                return this;
            }
            return new FunctionCall(this.opcode, this.definition, new Formattable[]{subFormula1, subFormula2});
        }
    }

    /**
     * Returns a range view of this call's result, deciding by arity whether to evaluate once or to
     * broadcast over argument ranges. With hasPending set, the first pass creates the cache, and
     * every later cache dereference in this method relies on that order. The view is then recorded
     * through cache.assignValue unless leftCache is already RESOLVED.
     */
    @Override
    public final CellRangeView getNumFormat(ScriptCursor c, boolean sequenceAllowed) {
        // The flagged state is remembered and cleared so nested argument views do not see it. Only
        // the id-52 trend branch for three or more arguments puts it back; the remembered value
        // also sets the trend helper's last flag.
        boolean nestedCacheMode = c.flagged;
        c.flagged = false;
        // Id 255 ensures a cache exists and then views the evaluated result directly, with no
        // broadcasting.
        if (this.definition.getId() == 255) {
            if (this.cache == null) {
                this.cache = new EvalState();
            }
            return getPrevious(c).getNumFormat(c, sequenceAllowed);
        }
        if (c.hasPending) {
            if (this.cache == null) {
                this.cache = new EvalState();
            } else {
                // With dependency tracking, cache.leftCache is either the RESOLVED marker, meaning
                // this call collapsed to a single value whose result is cached, or a Series whose
                // view is replayed.
                Series source = (Series) this.cache.leftCache;
                if (source == BorderPainter.RESOLVED) {
                    // The mode is reset to 0 before replaying the resolved result's view.
                    c.mode = 0;
                    Formattable cached = (Formattable) this.cache.value;
                    if (cached != null) {
                        return cached.getNumFormat(c, sequenceAllowed);
                    }
                } else if (source != null) {
                    // Replays the recorded Series. A view that is not yet a snapshot is
                    // snapshotted against c, then bound to the cursor before return.
                    CellRangeView aArry = source.getNumFormat(c);
                    if (aArry != null) {
                        if (!aArry.isSnapshot()) {
                            aArry = aArry.snapshot(c);
                        }
                        aArry.bind(c);
                        return aArry;
                    }
                }
            }
        } else if (this.cache != null && this.cache.value != null) {
            return ((Formattable) this.cache.value).getNumFormat(c, sequenceAllowed);
        }
        int count = this.args == null ? 0 : this.args.length;
        // With no arguments the call is wrapped as a single value. A cache is created for every id
        // but 63, so that id is never cached here.
        if (count == 0) {
            if (this.cache == null && this.definition.getId() != 63) {
                this.cache = new EvalState();
            }
            return new SingleValueCursor(this);
        }
        if (count == 1) {
            switch(this.definition.getId()) {
                case 8: {
                    // Under hasPending, the mode is saved, updateState is called, and a
                    // single-cell argument view collapses the call: leftCache becomes RESOLVED,
                    // mergeFlags folds the saved mode back, and a new call over cell (0,0) is
                    // evaluated.
                    if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                        int oldRepeats = c.mode;
                        c.updateState();
                        CellRangeView test = this.args[0].getNumFormat(c, true);
                        if (test.isSingleCell()) {
                            this.cache.leftCache = BorderPainter.RESOLVED;
                            c.mergeFlags(oldRepeats);
                            return new FunctionCall(this.opcode, this.definition, new Formattable[]{test.getCell(0, 0)}).evaluateOrCache(c, sequenceAllowed);
                        }
                        // A multi-cell argument yields a WrappedRange over trimRange(0), the first
                        // column as findChild reads it. The BranchNode has one empty slot, index
                        // 0, which each element fills. The view is recorded through
                        // cache.assignValue.
                        WrappedRange wrappedCursor = new WrappedRange(test.trimRange(0), new BranchNode(c, this, new Formattable[1], c.row, c.column, 0), c);
                        CellRangeView wrapped = this.cache.assignValue(c, wrappedCursor);
                        c.mergeFlags(oldRepeats);
                        return wrapped;
                    }
                    // Same as the pending branch above, but nothing is recorded in the cache.
                    CellRangeView test = this.args[0].getNumFormat(c, true);
                    if (test.isSingleCell()) {
                        return new FunctionCall(this.opcode, this.definition, new Formattable[]{test.getCell(0, 0)}).evaluateOrCache(c, sequenceAllowed);
                    }
                    return new WrappedRange(test.trimRange(0), new BranchNode(c, this, new Formattable[1], c.row, c.column, 0), c);
                }
                case 9: {
                    // Mirror of case 8: hasContent marks the collapse case, and shiftRows(0), the
                    // first row, is wrapped instead of a column.
                    if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                        int oldRepeats = c.mode;
                        c.updateState();
                        CellRangeView test = this.args[0].getNumFormat(c, true);
                        if (test.hasContent()) {
                            this.cache.leftCache = BorderPainter.RESOLVED;
                            c.mergeFlags(oldRepeats);
                            return new FunctionCall(this.opcode, this.definition, new Formattable[]{test.getCell(0, 0)}).evaluateOrCache(c, sequenceAllowed);
                        }
                        WrappedRange wrappedCursor = new WrappedRange(test.shiftRows(0), new BranchNode(c, this, new Formattable[1], c.row, c.column, 0), c);
                        CellRangeView wrapped = this.cache.assignValue(c, wrappedCursor);
                        c.mergeFlags(oldRepeats);
                        return wrapped;
                    }
                    CellRangeView test = this.args[0].getNumFormat(c, true);
                    if (test.hasContent()) {
                        return new FunctionCall(this.opcode, this.definition, new Formattable[]{test.getCell(0, 0)}).evaluateOrCache(c, sequenceAllowed);
                    }
                    return new WrappedRange(test.shiftRows(0), new BranchNode(c, this, new Formattable[1], c.row, c.column, 0), c);
                }
                case 148: {
                    // In narrowed mode with a single-cell anchor, the first argument is swapped
                    // for its cell (0,0) just long enough to evaluate, then put back. The args
                    // array is shared, so the restore must come before the return. A multi-cell
                    // anchor yields a VALUE error instead.
                    if (c.narrowed) {
                        if (c.anchor.isSingleCell()) {
                            CellRangeView test = this.args[0].getNumFormat(c, false);
                            if (!test.isEmptyRow()) {
                                Formattable save = this.args[0];
                                this.args[0] = test.getCell(0, 0);
                                Formattable resultFn = getPrevious(c);
                                this.args[0] = save;
                                return resultFn.getNumFormat(c, sequenceAllowed);
                            }
                        } else if (!this.args[0].getNumFormat(c, false).isEmptyRow()) {
                            return new SingleValueCursor(ErrorConstant.VALUE);
                        }
                    }
                    // Under hasPending, the mode becomes the argument's indexOfChild mask while
                    // the evaluated result is viewed and recorded, and the saved mode is then
                    // merged back.
                    if (c.hasPending) {
                        int oldRepeats = c.mode;
                        c.mode = this.args[0].indexOfChild(c, false);
                        CellRangeView result = getPrevious(c).getNumFormat(c, sequenceAllowed);
                        CellRangeView wrapped = this.cache.assignValue(c, result);
                        c.mergeFlags(oldRepeats);
                        return wrapped;
                    }
                    return getPrevious(c).getNumFormat(c, sequenceAllowed);
                }
                default: {
                    // Return class 96 gets a cache through setDirty(false) and is viewed from its
                    // evaluated result without broadcasting.
                    if (this.definition.signature.size() == 96) {
                        setDirty(false);
                        return getPrevious(c).getNumFormat(c, sequenceAllowed);
                    }
                    if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                        int oldRepeats = c.mode;
                        c.updateState();
                        CellRangeView test = argumentView(0, c, sequenceAllowed);
                        // When the argument view reports isEmptyRow, its cell (0,0) stands for the
                        // argument. If that cell is the original node, this call is evaluated as
                        // is. Otherwise a new call over the cell gets a cache and is returned
                        // unevaluated as a kind-15 single value.
                        if (test.isEmptyRow()) {
                            this.cache.leftCache = BorderPainter.RESOLVED;
                            c.mergeFlags(oldRepeats);
                            if (test.getCell(0, 0) == this.args[0]) {
                                return evaluateOrCache(c, sequenceAllowed);
                            }
                            Formattable[] fArrArgs2 = new Formattable[]{test.getCell(0, 0)};
                            FunctionCall fn = new FunctionCall(this.opcode, this.definition, fArrArgs2);
                            fn.setDirty(false);
                            return new SingleValueCursor(15, fn);
                        }
                        // Otherwise each element of the argument view fills slot 0 of a BranchNode
                        // copy of this call.
                        WrappedRange wrappedCursor = new WrappedRange(test, new BranchNode(c, this, new Formattable[1], c.row, c.column, 0), c);
                        CellRangeView wrapped = this.cache.assignValue(c, wrappedCursor);
                        c.mergeFlags(oldRepeats);
                        return wrapped;
                    }
                    CellRangeView test = argumentView(0, c, sequenceAllowed);
                    if (test.isEmptyRow()) {
                        if (test.getCell(0, 0) == this.args[0]) {
                            return evaluateOrCache(c, sequenceAllowed);
                        }
                        Formattable[] fArrArgs2 = new Formattable[]{test.getCell(0, 0)};
                        FunctionCall fn = new FunctionCall(this.opcode, this.definition, fArrArgs2);
                        fn.setDirty(false);
                        return new SingleValueCursor(15, fn);
                    }
                    return new WrappedRange(test, new BranchNode(c, this, new Formattable[1], c.row, c.column, 0), c);
                }
            }
        }
        if (count == 2) {
            // Two arguments. The mode is saved, and updateState runs only while the call is still
            // unresolved under hasPending.
            int oldRepeats = c.mode;
            if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                c.updateState();
            }
            int id = this.definition.getId();
            CellRangeView first;
            if (id != 1) {
                // Id 148 with two arguments repeats the one-argument narrowed logic. Whichever
                // argument gives a usable cell (0,0) is substituted temporarily, and the first
                // argument takes precedence. In pending mode the mask is the AND of both
                // indexOfChild results: for example, 3 & 1 gives 1.
                if (id == 148) {
                    if (c.narrowed) {
                        if (c.anchor.isSingleCell()) {
                            CellRangeView rng1 = this.args[0].getNumFormat(c, false);
                            CellRangeView rng2 = this.args[1].getNumFormat(c, false);
                            if (!rng1.isEmptyRow()) {
                                Formattable fn3 = this.args[0];
                                this.args[0] = rng1.getCell(0, 0);
                                Formattable resultFn;
                                if (!rng2.isEmptyRow()) {
                                    Formattable fn2 = this.args[1];
                                    this.args[1] = rng2.getCell(0, 0);
                                    resultFn = getPrevious(c);
                                    this.args[1] = fn2;
                                } else {
                                    resultFn = getPrevious(c);
                                }
                                this.args[0] = fn3;
                                if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                                    this.cache.leftCache = BorderPainter.RESOLVED;
                                    c.mergeFlags(oldRepeats);
                                }
                                return resultFn.getNumFormat(c, sequenceAllowed);
                            }
                            if (!rng2.isEmptyRow()) {
                                Formattable fn3 = this.args[1];
                                this.args[1] = rng2.getCell(0, 0);
                                Formattable resultFn = getPrevious(c);
                                this.args[1] = fn3;
                                if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                                    this.cache.leftCache = BorderPainter.RESOLVED;
                                    c.mergeFlags(oldRepeats);
                                }
                                return resultFn.getNumFormat(c, sequenceAllowed);
                            }
                        } else if (!this.args[0].isErrored(c) || !this.args[1].isErrored(c)) {
                            if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                                this.cache.leftCache = BorderPainter.RESOLVED;
                                c.mergeFlags(oldRepeats);
                            }
                            return new SingleValueCursor(ErrorConstant.VALUE);
                        }
                    }
                    if (c.hasPending) {
                        c.mode = this.args[0].indexOfChild(c, false) & this.args[1].indexOfChild(c, false);
                        CellRangeView result = getPrevious(c).getNumFormat(c, sequenceAllowed);
                        CellRangeView wrapped = this.cache.assignValue(c, result);
                        c.mergeFlags(oldRepeats);
                        return wrapped;
                    }
                    return getPrevious(c).getNumFormat(c, sequenceAllowed);
                }
                // Return class 96 is not broadcast. Ids 50 and 52 go to the trend helper, whose
                // final flag is true unless nested cache mode was on with a single-cell anchor.
                // Any other id is evaluated directly.
                if (this.definition.signature.size() == 96) {
                    switch(this.definition.getId()) {
                        case 50:
                            return ArrayUtils.trend(this.args, c, false, !nestedCacheMode || !c.anchor.isSingleCell()).getNumFormat(c, sequenceAllowed);
                        case 52:
                            return ArrayUtils.trend(this.args, c, true, !nestedCacheMode || !c.anchor.isSingleCell()).getNumFormat(c, sequenceAllowed);
                        default:
                            setDirty(false);
                            return getPrevious(c).getNumFormat(c, sequenceAllowed);
                    }
                }
                first = argumentView(0, c, sequenceAllowed);
            } else {
                // Id 1 reads its condition without sequence mode. A single, non-sequence,
                // non-deferred condition is decided at once: kind 4 passes through, a null
                // BooleanNode gives a VALUE error, true picks the second argument, and false
                // yields BooleanNode.FALSE, since the two-argument form has no else branch.
                first = this.args[0].getNumFormat(c, false);
                if (first.isEmptyRow() && !first.isSequence() && !first.isDeferred()) {
                    Formattable testValue = first.getCell(0, 0).getChild(c);
                    if (testValue.getIndex2() != 4) {
                        BooleanNode condition = testValue.getRange(c);
                        if (condition == null) {
                            testValue = ErrorConstant.VALUE;
                        } else if (condition.getValue3()) {
                            testValue = this.args[1];
                        } else {
                            testValue = BooleanNode.FALSE;
                        }
                    }
                    if (this.cache == null) {
                        this.cache = new EvalState();
                    }
                    // The picked branch is stored as the cached value, so later getPrevious calls
                    // return it without re-testing the condition.
                    this.cache.value = testValue;
                    if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                        this.cache.leftCache = BorderPainter.RESOLVED;
                        c.mergeFlags(oldRepeats);
                    }
                    return testValue.getNumFormat(c, sequenceAllowed);
                }
            }
            CellRangeView second = argumentView(1, c, sequenceAllowed);
            CellRangeView combined;
            // Both views single: the call collapses. It is evaluated itself when both cells are
            // the original nodes; otherwise a new call over the two cells is returned unevaluated.
            if (first.isEmptyRow()) {
                if (second.isEmptyRow()) {
                    if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                        this.cache.leftCache = BorderPainter.RESOLVED;
                        c.mergeFlags(oldRepeats);
                    }
                    if (first.getCell(0, 0) == this.args[0] && second.getCell(0, 0) == this.args[1]) {
                        return evaluateOrCache(c, sequenceAllowed);
                    }
                    Formattable[] fArrArgs = {first.getCell(0, 0), second.getCell(0, 0)};
                    FunctionCall fn = new FunctionCall(this.opcode, this.definition, fArrArgs);
                    fn.setDirty(false);
                    return new SingleValueCursor(15, fn);
                }
                // One single view: the fixed value sits in its slot of the BranchNode template,
                // and the trailing index (1 or 0) names the slot each element of the other range
                // fills.
                Formattable[] fArrArgs = {first.getCell(0, 0), null};
                combined = new WrappedRange(second, new BranchNode(c, this, fArrArgs, c.row, c.column, 1), c);
            } else if (second.isEmptyRow()) {
                Formattable[] fArrArgs = {null, second.getCell(0, 0)};
                combined = new WrappedRange(first, new BranchNode(c, this, fArrArgs, c.row, c.column, 0), c);
            } else {
                // Both ranges: broadcastOp pairs elements of the two views into an
                // ArrayElementSlot template whose slots 0 and 1 are both filled per element.
                combined = ArrayFormulaOps.broadcastOp(c, new ArrayElementSlot(c, this, new Formattable[2], c.row, c.column, 0, 1), first, second);
            }
            if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                combined = this.cache.assignValue(c, combined);
                c.mergeFlags(oldRepeats);
            }
            return combined;
        }
        // Three or more arguments with return class 96 go the same way as the two-argument case.
        // Only id 52 restores the flagged state before calling the trend helper.
        if (this.definition.signature.size() == 96) {
            switch(this.definition.getId()) {
                case 50:
                    return ArrayUtils.trend(this.args, c, false, !nestedCacheMode || !c.anchor.isSingleCell()).getNumFormat(c, sequenceAllowed);
                case 52:
                    c.flagged = nestedCacheMode;
                    return ArrayUtils.trend(this.args, c, true, !nestedCacheMode || !c.anchor.isSingleCell()).getNumFormat(c, sequenceAllowed);
                default:
                    setDirty(false);
                    return getPrevious(c).getNumFormat(c, sequenceAllowed);
            }
        }
        int oldRepeats = c.mode;
        if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
            c.updateState();
        }
        switch(this.definition.getId()) {
            case 1: {
                // Three-argument id 1 decides a single condition at once like the two-argument
                // form, except that false picks the third argument.
                CellRangeView test = this.args[0].getNumFormat(c, false);
                if (test.isEmptyRow()) {
                    Formattable testValue = test.getCell(0, 0).getChild(c);
                    if (testValue.getIndex2() != 4) {
                        BooleanNode condition = testValue.getRange(c);
                        if (condition == null) {
                            testValue = ErrorConstant.VALUE;
                        } else if (condition.getValue3()) {
                            testValue = this.args[1];
                        } else {
                            testValue = this.args[2];
                        }
                    }
                    if (this.cache == null) {
                        this.cache = new EvalState();
                    }
                    this.cache.value = testValue;
                    if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                        this.cache.leftCache = BorderPainter.RESOLVED;
                        c.mergeFlags(oldRepeats);
                    }
                    return testValue.getNumFormat(c, sequenceAllowed);
                }
                // A multi-cell condition collects views of all three arguments. When build returns
                // null, evaluateAllArgs evaluates over the collected items instead.
                ItemBuilder ss = new ItemBuilder(this, c);
                ss.addItem(0, test);
                ss.addItem(1, this.args[1].getNumFormat(c, sequenceAllowed));
                ss.addItem(2, this.args[2].getNumFormat(c, sequenceAllowed));
                CellRangeView result = ss.build();
                if (result == null) {
                    result = evaluateAllArgs(ss, c, sequenceAllowed);
                }
                if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                    result = this.cache.assignValue(c, result);
                    c.mergeFlags(oldRepeats);
                }
                return result;
            }
            case 78: {
                // Id 78 views its evaluated result directly. Only the saved mode is merged back:
                // nothing is recorded, and leftCache is left as it was.
                CellRangeView ref = getPrevious(c).getNumFormat(c, sequenceAllowed);
                if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                    c.mergeFlags(oldRepeats);
                }
                return ref;
            }
            case 101:
            case 102: {
                // Ids 101 and 102 view the first argument and hold the second unevaluated through
                // setSecond. A third-argument view that is not isEmptyRow is reduced to its cell
                // (0,0) when it fits the orientation (isSingleCell for 101, hasContent for 102).
                // It becomes a REF error when it fits neither test.
                boolean horizontal = this.definition.getId() == 101;
                ItemBuilder ss = new ItemBuilder(this, c);
                ss.addItem(0, this.args[0].getNumFormat(c, false));
                ss.setSecond(this.args[1]);
                CellRangeView index = this.args[2].getNumFormat(c, false);
                if (!index.isEmptyRow()) {
                    if (horizontal ? index.isSingleCell() : index.hasContent()) {
                        index = new SingleValueCursor(index.getCell(0, 0));
                    } else if (!(horizontal ? index.hasContent() : index.isSingleCell())) {
                        index = new SingleValueCursor(ErrorConstant.REF);
                    }
                }
                ss.addItem(2, index);
                for (int i = 3; i < this.args.length; i++) {
                    ss.addItem(i, this.args[i].getNumFormat(c, false));
                }
                CellRangeView result = ss.build();
                if (result == null) {
                    result = evaluateAllArgs(ss, c, sequenceAllowed);
                }
                if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                    result = this.cache.assignValue(c, result);
                    c.mergeFlags(oldRepeats);
                }
                return result;
            }
            default: {
                // Any other id collects one argumentView per slot, with the same null-build
                // fallback and pending recording as above.
                ItemBuilder ss = new ItemBuilder(this, c);
                for (int i = 0; i < this.args.length; i++) {
                    ss.addItem(i, argumentView(i, c, sequenceAllowed));
                }
                CellRangeView result = ss.build();
                if (result == null) {
                    result = evaluateAllArgs(ss, c, sequenceAllowed);
                }
                if (c.hasPending && this.cache.leftCache != BorderPainter.RESOLVED) {
                    result = this.cache.assignValue(c, result);
                    c.mergeFlags(oldRepeats);
                }
                return result;
            }
        }
    }

    /**
     * Returns a bitmask that starts at 3 and is ANDed with every argument's answer; each argument
     * is asked with extended set unless its slot class is 64. The loop stops as soon as the mask
     * reaches 0. For example, masks 3 and 1 give 1. Ids 63 and 464, and calls without arguments,
     * give 0.
     */
    @Override
    public final int indexOfChild(ScriptCursor c, boolean extended) {
        if (this.definition.getId() == 63 || this.definition.getId() == 464) {
            return 0;
        }
        if (this.args == null) {
            return 0;
        }
        int rs = 3;
        Mapper f = this.definition.signature;
        for (int i = 0; i < this.args.length; i++) {
            rs &= this.args[i].indexOfChild(c, f.mapIndex(i) != 64);
            if (rs == 0) {
                return rs;
            }
        }
        // Return class 32, outside extended mode and for any id but 1, also needs a cached result.
        // Without one the answer is 0; with one, the result's mask joins the AND.
        if (!(f.size() != 32 || extended || this.definition.getId() == 1)) {
            if (this.cache == null || this.cache.value == null) {
                return 0;
            }
            rs &= ((Formattable) this.cache.value).indexOfChild(c, extended);
        }
        return rs;
    }

    /**
     * True as soon as any argument reports true, asked the same way as indexOfChild. Return class
     * 32 then defers to the cached result, and counts as true when nothing is cached.
     */
    @Override
    public final boolean isChildOf(ScriptCursor c, boolean extended) {
        if (this.args == null) {
            return false;
        }
        Mapper f = this.definition.signature;
        for (int i = 0; i < this.args.length; i++) {
            if (this.args[i].isChildOf(c, f.mapIndex(i) != 64)) {
                return true;
            }
        }
        if (f.size() == 32) {
            if (this.cache != null && this.cache.value != null) {
                return ((Formattable) this.cache.value).isChildOf(c, extended);
            }
            return true;
        }
        return false;
    }

    // Dimensions are packed as (rows << 32) | columns.
    @Override
    public final long getWidth(ScriptCursor c) {
        // A cached result answers first. Id 83 skips the evaluate and opcode-96 shortcuts below
        // and swaps the argument's dimensions itself.
        if (this.cache != null && this.cache.value != null) {
            return ((Formattable) this.cache.value).getWidth(c);
        }
        int i;
        int count = this.args == null ? 0 : this.args.length;
        long last;
        if (this.definition.getId() != 83) {
            int returnClass = this.definition.signature.size();
            if (returnClass == 96 || (returnClass == 32 && this.definition.getId() != 1)) {
                Formattable v = getPrevious(c);
                if (v != this) {
                    return v.getWidth(c);
                }
            }
            if (this.opcode == 96) {
                CellRangeView a = getNumFormat(c, false);
                return Value.pack(a.getColumnIndex(), a.getSheetIndex());
            }
        }
        if (count == 0) {
            // This constant packs 1 row and 1 column: 1 << 32 is 4294967296, plus 1.
            return 4294967297L;
        }
        if (count == 1) {
            if (this.definition.getId() == 83) {
                // The two halves are swapped, so an argument of 3 rows by 7 columns reports 7 rows
                // by 3 columns.
                last = this.args[0].getWidth(c);
                return Value.pack((int) (last & 0xfffffffL), (int) (last >> 32));
            }
            return getArgLong(0, c);
        } else if (count != 2) {
            long x;
            switch(this.definition.getId()) {
                case 101:
                    // For id 101, when the first and third arguments differ, the first argument's
                    // column half is kept and the larger row half is taken. For example, 2 by 5
                    // and 4 by 1 give 4 by 5. The other arguments then join through maxPacked. Id
                    // 102 keeps the row half and takes the larger column half.
                    last = this.args[0].getWidth(c);
                    x = this.args[2].getWidth(c);
                    if (last != x) {
                        last = last & 0xfffffffL | Math.max(last & 0xfffffff00000000L, x & 0xfffffff00000000L);
                    }
                    for (i = 3; i < this.args.length; i++) {
                        last = Value.maxPacked(last, this.args[i].getWidth(c));
                    }
                    return last;
                case 102:
                    last = this.args[0].getWidth(c);
                    x = this.args[2].getWidth(c);
                    if (last != x) {
                        last = 0xfffffff00000000L & last | Math.max(last & 0xfffffffL, x & 0xfffffffL);
                    }
                    for (i = 3; i < this.args.length; i++) {
                        last = Value.maxPacked(last, this.args[i].getWidth(c));
                    }
                    return last;
                default:
                    last = getArgLong(0, c);
                    for (i = 1; i < this.args.length; i++) {
                        last = Value.maxPacked(last, this.args[i].getWidth(c));
                    }
                    return last;
            }
        } else {
            // Two arguments combine through maxPacked. getArgLong treats scalar slots as 1 by 1,
            // so only range-like slots can enlarge the shape.
            return Value.maxPacked(getArgLong(0, c), getArgLong(1, c));
        }
    }

    /**
     * Row counterpart of getRelative: relRef[0] carries a row index in and the row count out.
     * Class and promotion come from indexOf, which can raise the class to 96 when an argument
     * does, instead of from the signature alone.
     */
    @Override
    public final Formattable getChildAt(ScriptCursor c, int[] relRef) {
        if (this.cache != null && this.cache.value != null) {
            return ((Formattable) this.cache.value).getChildAt(c, relRef);
        }
        int argsType = indexOf(c);
        if (argsType == 96 || (argsType == 32 && this.definition.getId() != 1)) {
            Formattable v = getPrevious(c);
            if (v != this) {
                return v.getChildAt(c, relRef);
            }
        }
        // Opcode 96 takes one row of the full view as an ArrayResult; a negative index counts back
        // from the row count. Both views are marked sparse after the read.
        if (this.opcode == 96) {
            CellRangeView a = getNumFormat(c, false);
            int row = relRef[0];
            int rows = relRef[0] = a.getColumnIndex();
            CellRangeView c2 = a.shiftRows(row < 0 ? row + rows : row);
            ArrayResult value = ArrayFormulaOps.readArray(c2);
            a.setSparse(true);
            c2.setSparse(true);
            return value;
        }
        int count = this.args == null ? 0 : this.args.length;
        if (count == 0) {
            relRef[0] = 1;
            return this;
        } else if (count == 1) {
            switch(this.definition.getId()) {
                case 8: {
                    Formattable f = this.args[0].getChildAt(c, relRef);
                    if (relRef[0] == 1) {
                        return this;
                    }
                    return new FunctionCall(this.opcode, this.definition, new Formattable[]{f});
                }
                // Id 9 answers with itself and leaves relRef as it was passed.
                case 9:
                    return this;
                // Id 83 reads a row of the result by asking the argument for the matching column
                // through findChild.
                case 83:
                    return this.args[0].findChild(c, relRef);
                default: {
                    Formattable v2 = rowArgument(0, relRef, c);
                    if (relRef[0] == 1) {
                        return this;
                    }
                    return new FunctionCall(this.opcode, this.definition, new Formattable[]{v2});
                }
            }
        } else if (count != 2) {
            // Three or more arguments take the largest row count across slots. For id 101 the
            // third argument only adds to the maximum; for id 102 it becomes a REF error when it
            // has more than one row.
            Formattable[] fArr = new Formattable[this.args.length];
            int c0 = relRef[0];
            int maxCol;
            int i;
            switch(this.definition.getId()) {
                case 101:
                    fArr[0] = this.args[0].getChildAt(c, relRef);
                    maxCol = relRef[0];
                    relRef[0] = c0;
                    fArr[1] = this.args[1];
                    fArr[2] = this.args[2].getChildAt(c, relRef);
                    if (relRef[0] > maxCol) {
                        maxCol = relRef[0];
                    }
                    for (i = 3; i < this.args.length; i++) {
                        relRef[0] = c0;
                        fArr[i] = this.args[i].getChildAt(c, relRef);
                        if (relRef[0] > maxCol) {
                            maxCol = relRef[0];
                        }
                    }
                    relRef[0] = maxCol;
                    break;
                case 102:
                    fArr[0] = this.args[0].getChildAt(c, relRef);
                    maxCol = relRef[0];
                    relRef[0] = c0;
                    fArr[1] = this.args[1];
                    fArr[2] = this.args[2].getChildAt(c, relRef);
                    if (relRef[0] > 1) {
                        fArr[2] = ErrorConstant.REF;
                    }
                    for (i = 3; i < this.args.length; i++) {
                        relRef[0] = c0;
                        fArr[i] = this.args[i].getChildAt(c, relRef);
                        if (relRef[0] > maxCol) {
                            maxCol = relRef[0];
                        }
                    }
                    relRef[0] = maxCol;
                    break;
                default:
                    maxCol = 1;
                    for (i = 0; i < this.args.length; i++) {
                        relRef[0] = c0;
                        fArr[i] = rowArgument(i, relRef, c);
                        if (relRef[0] > maxCol) {
                            maxCol = relRef[0];
                        }
                    }
                    relRef[0] = maxCol;
                    break;
            }
            if (maxCol == 1) {
                return this;
            }
            return new FunctionCall(this.opcode, this.definition, fArr);
        } else {
            // Two arguments: both rows are read from the same start, and relRef[0] ends as the
            // larger of their counts.
            int c02 = relRef[0];
            Formattable subFormula1 = rowArgument(0, relRef, c);
            int c1 = relRef[0];
            relRef[0] = c02;
            Formattable subFormula2 = rowArgument(1, relRef, c);
            if (relRef[0] < c1) {
                relRef[0] = c1;
            }
            if (c1 == 1) {
                return this;
            }
            return new FunctionCall(this.opcode, this.definition, new Formattable[]{subFormula1, subFormula2});
        }
    }

    /**
     * Column counterpart of getChildAt: the index in relRef[0] selects a column through trimRange,
     * and the column count is written back.
     */
    @Override
    public final Formattable findChild(ScriptCursor c, int[] relRef) {
        if (this.cache != null && this.cache.value != null) {
            return ((Formattable) this.cache.value).findChild(c, relRef);
        }
        int argsType = indexOf(c);
        if (argsType == 96 || (argsType == 32 && this.definition.getId() != 1)) {
            Formattable v = getPrevious(c);
            if (v != this) {
                return v.findChild(c, relRef);
            }
        }
        if (this.opcode == 96) {
            CellRangeView a = getNumFormat(c, false);
            int column = relRef[0];
            int columns = relRef[0] = a.getSheetIndex();
            CellRangeView c2 = a.trimRange(column < 0 ? column + columns : column);
            ArrayResult value = ArrayFormulaOps.readArray(c2);
            a.setSparse(true);
            c2.setSparse(true);
            return value;
        }
        int count = this.args == null ? 0 : this.args.length;
        if (count == 0) {
            relRef[0] = 1;
            return this;
        } else if (count == 1) {
            switch(this.definition.getId()) {
                // The mirror of getChildAt: here id 8 answers with itself, and id 9 delegates to
                // its argument.
                case 8:
                    return this;
                case 9: {
                    Formattable f = this.args[0].findChild(c, relRef);
                    if (relRef[0] == 1) {
                        return this;
                    }
                    return new FunctionCall(this.opcode, this.definition, new Formattable[]{f});
                }
                // Id 83 reads a column of the result by asking the argument for the matching row
                // through getChildAt.
                case 83:
                    return this.args[0].getChildAt(c, relRef);
                default: {
                    Formattable v2 = columnArgument(0, relRef, c);
                    if (relRef[0] == 1) {
                        return this;
                    }
                    return new FunctionCall(this.opcode, this.definition, new Formattable[]{v2});
                }
            }
        } else if (count != 2) {
            Formattable[] fArr = new Formattable[this.args.length];
            int c0 = relRef[0];
            int maxRow;
            int i;
            switch(this.definition.getId()) {
                // For id 101 the third argument becomes a REF error when it reports more than one
                // column; for id 102 its count only adds to the maximum.
                case 101:
                    fArr[0] = this.args[0].findChild(c, relRef);
                    maxRow = relRef[0];
                    relRef[0] = c0;
                    fArr[1] = this.args[1];
                    fArr[2] = this.args[2].findChild(c, relRef);
                    if (relRef[0] > 1) {
                        fArr[2] = ErrorConstant.REF;
                    }
                    for (i = 3; i < this.args.length; i++) {
                        relRef[0] = c0;
                        fArr[i] = this.args[i].findChild(c, relRef);
                        if (relRef[0] > maxRow) {
                            maxRow = relRef[0];
                        }
                    }
                    relRef[0] = maxRow;
                    break;
                case 102:
                    fArr[0] = this.args[0].findChild(c, relRef);
                    maxRow = relRef[0];
                    relRef[0] = c0;
                    fArr[1] = this.args[1];
                    fArr[2] = this.args[2].findChild(c, relRef);
                    if (relRef[0] > maxRow) {
                        maxRow = relRef[0];
                    }
                    for (i = 3; i < this.args.length; i++) {
                        relRef[0] = c0;
                        fArr[i] = this.args[i].findChild(c, relRef);
                        if (relRef[0] > maxRow) {
                            maxRow = relRef[0];
                        }
                    }
                    relRef[0] = maxRow;
                    break;
                default:
                    maxRow = 1;
                    for (i = 0; i < this.args.length; i++) {
                        relRef[0] = c0;
                        fArr[i] = columnArgument(i, relRef, c);
                        if (relRef[0] > maxRow) {
                            maxRow = relRef[0];
                        }
                    }
                    relRef[0] = maxRow;
                    break;
            }
            if (maxRow == 1) {
                return this;
            }
            return new FunctionCall(this.opcode, this.definition, fArr);
        } else {
            int c02 = relRef[0];
            Formattable subFormula1 = columnArgument(0, relRef, c);
            int c1 = relRef[0];
            relRef[0] = c02;
            Formattable subFormula2 = columnArgument(1, relRef, c);
            if (relRef[0] < c1) {
                relRef[0] = c1;
            }
            if (c1 == 1) {
                return this;
            }
            return new FunctionCall(this.opcode, this.definition, new Formattable[]{subFormula1, subFormula2});
        }
    }

    /**
     * Combines per-argument answers; matchesRange ties this predicate to desiredType 1. Any
     * existing cache, or having no arguments, gives true. Two or more arguments need every helper
     * answer to hold, except in the listed id branches.
     */
    @Override
    public final boolean isReferenced(ScriptCursor c) {
        if (this.cache != null) {
            return true;
        }
        boolean value = false;
        int count = this.args == null ? 0 : this.args.length;
        if (count == 0) {
            return true;
        }
        if (count == 1) {
            switch(this.definition.getId()) {
                case 8:
                    return this.args[0].isReferenced(c);
                case 9:
                    return true;
                // Id 83 swaps the predicates, asking its argument for hasValue, just as hasValue
                // asks for isReferenced.
                case 83:
                    return this.args[0].hasValue(c);
                default:
                    return argCanBeTrue(0, c);
            }
        } else if (count == 2) {
            if (argCanBeTrue(0, c) && argCanBeTrue(1, c)) {
                value = true;
            }
            return value;
        } else {
            switch(this.definition.getId()) {
                case 78:
                    return matchesRange(c, (byte) 1);
                case 101:
                    if (!this.args[0].isReferenced(c)) {
                        return false;
                    }
                    if (!this.args[2].isReferenced(c)) {
                        return false;
                    }
                    for (int i = 3; i < this.args.length; i++) {
                        if (!this.args[i].isReferenced(c)) {
                            return false;
                        }
                    }
                    return true;
                case 102:
                    // For id 102 the first argument is tested with isErrored, and the second and
                    // third arguments are not consulted.
                    if (!this.args[0].isErrored(c)) {
                        return false;
                    }
                    for (int i2 = 3; i2 < this.args.length; i2++) {
                        if (!this.args[i2].isReferenced(c)) {
                            return false;
                        }
                    }
                    return true;
                default:
                    for (int i3 = 0; i3 < this.args.length; i3++) {
                        if (!argCanBeTrue(i3, c)) {
                            return false;
                        }
                    }
                    return true;
            }
        }
    }

    /**
     * Same structure as isReferenced, but built on argCanBeFalse and matchesRange with desiredType
     * 2. Here id 8 is always true and id 9 asks its argument.
     */
    @Override
    public final boolean hasValue(ScriptCursor c) {
        if (this.cache != null) {
            return true;
        }
        boolean value = false;
        int count = this.args == null ? 0 : this.args.length;
        if (count == 0) {
            return true;
        }
        if (count == 1) {
            switch(this.definition.getId()) {
                case 8:
                    return true;
                case 9:
                    return this.args[0].hasValue(c);
                case 83:
                    return this.args[0].isReferenced(c);
                default:
                    return argCanBeFalse(0, c);
            }
        } else if (count == 2) {
            if (argCanBeFalse(0, c) && argCanBeFalse(1, c)) {
                value = true;
            }
            return value;
        } else {
            switch(this.definition.getId()) {
                case 78:
                    return matchesRange(c, (byte) 2);
                case 101:
                    if (!this.args[0].hasValue(c)) {
                        return false;
                    }
                    for (int i = 3; i < this.args.length; i++) {
                        if (!this.args[i].hasValue(c)) {
                            return false;
                        }
                    }
                    return true;
                case 102:
                    if (!this.args[0].hasValue(c)) {
                        return false;
                    }
                    if (!this.args[2].hasValue(c)) {
                        return false;
                    }
                    for (int i2 = 3; i2 < this.args.length; i2++) {
                        if (!this.args[i2].hasValue(c)) {
                            return false;
                        }
                    }
                    return true;
                default:
                    for (int i3 = 0; i3 < this.args.length; i3++) {
                        if (!argCanBeFalse(i3, c)) {
                            return false;
                        }
                    }
                    return true;
            }
        }
    }

    /**
     * Same structure again, built on argIsTrue and matchesRange with desiredType 0. Ids 8 and 9
     * reuse the argument's isReferenced and hasValue, and ids 101 and 102 do the same for their
     * third argument.
     */
    @Override
    public final boolean isErrored(ScriptCursor c) {
        if (this.cache != null) {
            return true;
        }
        int count = this.args == null ? 0 : this.args.length;
        if (count == 0) {
            return true;
        }
        if (count == 1) {
            switch(this.definition.getId()) {
                case 8:
                    return this.args[0].isReferenced(c);
                case 9:
                    return this.args[0].hasValue(c);
                default:
                    return argIsTrue(0, c);
            }
        } else if (count == 2) {
            if (!argIsTrue(0, c) || !argIsTrue(1, c)) {
                return false;
            }
            return true;
        } else {
            switch(this.definition.getId()) {
                case 78:
                    return matchesRange(c, (byte) 0);
                case 101:
                    if (!this.args[0].isErrored(c)) {
                        return false;
                    }
                    if (!this.args[2].isReferenced(c)) {
                        return false;
                    }
                    for (int i = 3; i < this.args.length; i++) {
                        if (!this.args[i].isErrored(c)) {
                            return false;
                        }
                    }
                    return true;
                case 102:
                    if (!this.args[0].isErrored(c)) {
                        return false;
                    }
                    if (!this.args[2].hasValue(c)) {
                        return false;
                    }
                    for (int i2 = 3; i2 < this.args.length; i2++) {
                        if (!this.args[i2].isErrored(c)) {
                            return false;
                        }
                    }
                    return true;
                default:
                    for (int i3 = 0; i3 < this.args.length; i3++) {
                        if (!argIsTrue(i3, c)) {
                            return false;
                        }
                    }
                    return true;
            }
        }
    }

    /**
     * ORs status bits from this call and its arguments and returns early once the value reaches 4
     * or more. The starting value depends on the id: 1, 100, 148 and 221 start at 1; 50, 52, 63,
     * 74 and 464 start at 2; ids 8 and 9 without arguments return 2 at once; id 125 with one
     * argument returns 2 at once.
     */
    @Override
    public final int getLengthAt(int arrayOrigin, ScriptCursor c) {
        int status = 1;
        switch(this.definition.getId()) {
            case 1:
            case 100:
            case 148:
            case 221:
                break;
            case 8:
            case 9:
                if (this.args == null) {
                    return 2;
                }
                status = 0;
                break;
            case 50:
            case 52:
            case 63:
            case 74:
            case 464:
                status = 2;
                break;
            case 78: {
                // Id 78 asks its first argument at origin 96 and sets bit 1. The others are asked
                // at 96 or 64, depending on the caller's origin. Bit 2 is added only when the bits
                // are still below 2, the origin is not 96, and matchesRange with desiredType 0
                // fails.
                int flags = this.args[0].getLengthAt(96, c) | 1;
                if (flags >= 4) {
                    return flags;
                }
                if (arrayOrigin != 96) {
                    arrayOrigin = 64;
                }
                for (int i = 1; i < this.args.length; i++) {
                    flags |= this.args[i].getLengthAt(arrayOrigin, c);
                    if (flags >= 4) {
                        return flags;
                    }
                }
                if (flags >= 2) {
                    return flags;
                }
                return arrayOrigin != 96 && !matchesRange(c, (byte) 0) ? flags | 2 : flags;
            }
            case 125:
                if (this.args.length == 1) {
                    return 2;
                }
                status = 0;
                break;
            default:
                status = 0;
                break;
        }
        if (this.args != null) {
            Mapper f = this.definition.signature;
            for (int i2 = 0; i2 < this.args.length; i2++) {
                // Each argument may be asked up to three times: at 96 when the caller's origin is
                // 96, at 96 when its own slot class is 96, and at its own class. A status still
                // below 2 gains bit 2 when the argument is not isErrored; for example, 1 becomes
                // 3.
                if (arrayOrigin == 96) {
                    status |= this.args[i2].getLengthAt(96, c);
                    if (status >= 4) {
                        return status;
                    }
                }
                int thisOrigin = f.mapIndex(i2);
                if (thisOrigin == 96) {
                    status |= this.args[i2].getLengthAt(96, c);
                    if (status >= 4) {
                        return status;
                    }
                }
                Formattable arg = this.args[i2];
                status |= arg.getLengthAt(thisOrigin, c);
                if (status >= 4) {
                    return status;
                }
                if (status < 2 && !arg.isErrored(c)) {
                    status |= 2;
                }
            }
        }
        return status;
    }

    /**
     * Returns the view of one argument for broadcasting. Slots of other classes are viewed with
     * sequence mode when the caller allows it or the slot class is 32.
     */
    public final CellRangeView argumentView(int i, ScriptCursor c, boolean sequence) {
        Formattable arg = this.args[i];
        int argumentClass = this.definition.signature.mapIndex(i);
        // Arguments of class 96 are treated as single values, except nested id-78 calls, whose
        // own argument views are used.
        if (argumentClass == 96) {
            if (arg.getIndex2() == 15) {
                FunctionCall call = (FunctionCall) arg;
                if (call.definition.getId() == 78) {
                    return call.argumentsView(c, sequence);
                }
            }
            return new SingleValueCursor(arg);
        }
        return arg.getNumFormat(c, sequence || argumentClass == 32);
    }

    /**
     * Combines the views of all argument slots. When the builder cannot combine them, it falls
     * back to a single-value view of this call.
     */
    public final CellRangeView argumentsView(ScriptCursor c, boolean sequence) {
        ItemBuilder ab = new ItemBuilder(this, c);
        for (int i = 0; i < this.args.length; i++) {
            ab.addItem(i, argumentView(i, c, sequence));
        }
        CellRangeView out = ab.build();
        return out == null ? new SingleValueCursor(this) : out;
    }

    /**
     * Helper for isErrored. A class-96 slot counts as true, as does an argument whose getIndex is
     * 32 sitting in a slot whose unmapIndex is 32; any other argument answers through its own
     * isErrored.
     */
    public final boolean argIsTrue(int i, ScriptCursor c) {
        if (this.definition.signature.mapIndex(i) == 96) {
            return true;
        }
        if (this.args[i].getIndex() == 32 && this.definition.signature.unmapIndex(i) == 32) {
            return true;
        }
        return this.args[i].isErrored(c);
    }

    /**
     * True when the return class is 96 or any class-64 argument is marked. setArguments uses this
     * to switch the opcode to 96.
     */
    @Override
    public final boolean isMarked(ScriptCursor c) {
        Mapper f = this.definition.signature;
        if (f.size() == 96) {
            return true;
        }
        if (this.args != null) {
            for (int i = 0; i < this.args.length; i++) {
                if (f.mapIndex(i) == 64 && this.args[i].isMarked(c)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Per-slot element lookup for getRelative. Scalar slots (class 96, or index 32 in an
     * unmapIndex-32 slot) report 1 by 1 and return the argument unchanged. A nested id-78 call in
     * a class-96 slot is still indexed. Other arguments are indexed, with extended mode when the
     * slot class is 32.
     */
    public final Formattable elementArgument(int i, int[] relRef, ScriptCursor c) {
        int argumentClass = this.definition.signature.mapIndex(i);
        if (argumentClass == 96) {
            if (this.args[i].getIndex2() == 15 && ((FunctionCall) this.args[i]).definition.getId() == 78) {
                return this.args[i].getRelative(relRef, c, false);
            }
            relRef[0] = 1;
            relRef[1] = 1;
            return this.args[i];
        } else if (this.args[i].getIndex() == 32 && this.definition.signature.unmapIndex(i) == 32) {
            relRef[0] = 1;
            relRef[1] = 1;
            return this.args[i];
        } else {
            return this.args[i].getRelative(relRef, c, argumentClass == 32);
        }
    }

    /**
     * Row form of elementArgument, used by getChildAt: only relRef[0] is set to 1 for scalar
     * slots.
     */
    public final Formattable rowArgument(int i, int[] relRef, ScriptCursor c) {
        if (this.definition.signature.mapIndex(i) == 96) {
            if (this.args[i].getIndex2() == 15 && ((FunctionCall) this.args[i]).definition.getId() == 78) {
                return this.args[i].getChildAt(c, relRef);
            }
            relRef[0] = 1;
            return this.args[i];
        } else if (this.args[i].getIndex() == 32 && this.definition.signature.unmapIndex(i) == 32) {
            relRef[0] = 1;
            return this.args[i];
        } else {
            return this.args[i].getChildAt(c, relRef);
        }
    }

    /**
     * Column form of elementArgument, used by findChild, with the same scalar rules.
     */
    public final Formattable columnArgument(int i, int[] relRef, ScriptCursor c) {
        if (this.definition.signature.mapIndex(i) == 96) {
            if (this.args[i].getIndex2() == 15 && ((FunctionCall) this.args[i]).definition.getId() == 78) {
                return this.args[i].findChild(c, relRef);
            }
            relRef[0] = 1;
            return this.args[i];
        } else if (this.args[i].getIndex() == 32 && this.definition.signature.unmapIndex(i) == 32) {
            relRef[0] = 1;
            return this.args[i];
        } else {
            return this.args[i].findChild(c, relRef);
        }
    }

    /**
     * Answers one of the three predicates for id 78: desiredType 0 means isErrored, 1 means
     * isReferenced, and 2 means hasValue. First-argument kinds 11, 21 and 22 go on to the checks
     * below. Kind 13 goes on only with index 32, kind 14 goes on, and kind 15 gives whether the
     * nested call's return class differs from 32. Any other kind gives true.
     */
    public final boolean matchesRange(ScriptCursor c, byte desiredType) {
        Formattable fundamentalFunction = this.args[0];
        int aType = fundamentalFunction.getIndex2();
        if (aType != 11 && aType != 21 && aType != 22) {
            switch(aType) {
                case 13:
                    if (((AbstractExpression) fundamentalFunction).getIndex() != 32) {
                        return true;
                    }
                    break;
                case 14:
                    break;
                case 15:
                    return ((FunctionCall) fundamentalFunction).definition.signature.size() != 32;
                default:
                    return true;
            }
        }
        // With fewer than four arguments, the first argument's own predicate answers. Otherwise
        // the fourth argument is read as an integer, and a negative value, meaning unreadable,
        // gives false.
        if (this.args.length < 4) {
            return desiredType == 0 ? fundamentalFunction.isErrored(c) : desiredType == 1 ? fundamentalFunction.isReferenced(c) : fundamentalFunction.hasValue(c);
        }
        int rs = intArgValue(c, this.args[3]);
        if (rs < 0) {
            return false;
        }
        // For desiredType 1, a value of 1 gives true and 0 defers to isReferenced. For example, a
        // fourth argument of 0 makes the answer the first argument's isReferenced.
        if (desiredType == 1) {
            return rs == 1 || rs == 0 && fundamentalFunction.isReferenced(c);
        }
        // With exactly four arguments, desiredType 2 or a value of 1 asks hasValue, a value of 0
        // asks isErrored, and anything else gives false.
        if (this.args.length < 5) {
            if (desiredType == 2) {
                return fundamentalFunction.hasValue(c);
            }
            if (rs == 1) {
                return fundamentalFunction.hasValue(c);
            }
            if (rs == 0) {
                return fundamentalFunction.isErrored(c);
            }
            return false;
        }
        // With a fifth argument, desiredType 0 with rs 0 asks isErrored for mode 0 or isReferenced
        // for mode 1. With rs of 2 or more, the remaining returns yield false. desiredType 2, or
        // rs 1, gives true for mode 1 and asks hasValue for mode 0.
        int sortMode = intArgValue(c, this.args[4]);
        if (desiredType != 2 && rs != 1) {
            if (sortMode < 0) {
                return false;
            }
            if (rs == 0) {
                if (sortMode == 0) {
                    return fundamentalFunction.isErrored(c);
                }
                return sortMode == 1 && fundamentalFunction.isReferenced(c);
            }
            if (sortMode == 0) {
                return rs == 1 && fundamentalFunction.hasValue(c);
            }
            return rs == 1 && sortMode == 1;
        }
        return sortMode == 1 || sortMode == 0 && fundamentalFunction.hasValue(c);
    }

    /**
     * Replaces the cache object outright, including with null, which turns caching off.
     */
    @Override
    public final void setStyle(EvalState evalState) {
        this.cache = evalState;
    }

    /**
     * Reads an argument as a small integer. Number nodes are cast to int, which truncates toward
     * zero: 2.9 gives 2 and -0.5 gives 0. Kinds 2 and 3 convert through getBorder(7, c), giving 1
     * when that returns null. Kind 4 gives 1, and any other kind gives -1, which matchesRange
     * reads as false.
     */
    public static int intArgValue(ScriptCursor c, Formattable operation) {
        NumberValue func;
        switch(operation.getIndex2()) {
            case 1:
                return (int) ((NumberValue) operation).value;
            case 2:
            case 3:
                func = operation.getBorder(7, c);
                return func == null ? 1 : (int) func.value;
            case 4:
                return 1;
            default:
                return -1;
        }
    }

    /**
     * Helper for isReferenced. A nested id-78 call in a class-96 slot is asked directly, other
     * scalar slots count as true, and the rest answer through isReferenced.
     */
    public final boolean argCanBeTrue(int i, ScriptCursor c) {
        if (this.definition.signature.mapIndex(i) == 96 && this.args[i].getIndex2() == 15 && ((FunctionCall) this.args[i]).definition.getId() == 78) {
            return this.args[i].isReferenced(c);
        }
        if (this.definition.signature.mapIndex(i) == 96) {
            return true;
        }
        if (this.args[i].getIndex() == 32 && this.definition.signature.unmapIndex(i) == 32) {
            return true;
        }
        return this.args[i].isReferenced(c);
    }

    /**
     * Helper for hasValue, with the same slot rules as argCanBeTrue.
     */
    public final boolean argCanBeFalse(int i, ScriptCursor c) {
        if (this.definition.signature.mapIndex(i) == 96 && this.args[i].getIndex2() == 15 && ((FunctionCall) this.args[i]).definition.getId() == 78) {
            return this.args[i].hasValue(c);
        }
        if (this.definition.signature.mapIndex(i) == 96) {
            return true;
        }
        if (this.args[i].getIndex() == 32 && this.definition.signature.unmapIndex(i) == 32) {
            return true;
        }
        return this.args[i].hasValue(c);
    }

    /**
     * Packed shape of one argument for getWidth. Scalar slots report 1 by 1, and a nested id-78
     * call in a class-96 slot reports its own shape.
     */
    public final long getArgLong(int i, ScriptCursor c) {
        if (this.definition.signature.mapIndex(i) == 96 && this.args[i].getIndex2() == 15 && ((FunctionCall) this.args[i]).definition.getId() == 78) {
            return this.args[i].getWidth(c);
        }
        if (this.definition.signature.mapIndex(i) == 96) {
            return 4294967297L;
        }
        if (this.args[i].getIndex() == 32 && this.definition.signature.unmapIndex(i) == 32) {
            return 4294967297L;
        }
        return this.args[i].getWidth(c);
    }

    /**
     * Fallback when ItemBuilder.build gives null. A slot counts as changed when the builder item
     * is neither the argument itself nor that argument's cached value. At the first changed slot,
     * a new call over all builder items is evaluated at once, unless the return class is 64, in
     * which case it is returned unevaluated with a cache. With no changed slot this call is
     * evaluated itself.
     */
    public final CellRangeView evaluateAllArgs(ItemBuilder builder, ScriptCursor c, boolean sequence) {
        Formattable[] currentFunctionArguments = builder.items;
        for (int i = 0; i < this.args.length; i++) {
            if (this.args[i] != currentFunctionArguments[i] && (this.args[i].getStyle() == null || (Formattable) this.args[i].getStyle().value != currentFunctionArguments[i])) {
                FunctionDef definition;
                FunctionCall fc = new FunctionCall(this.opcode, definition = this.definition, currentFunctionArguments);
                if (definition.signature.size() != 64) {
                    Formattable eval = fc.getPrevious(c);
                    if (this.cache != null) {
                        this.cache.value = eval;
                    }
                    return eval.getNumFormat(c, sequence);
                }
                fc.setDirty(false);
                return new SingleValueCursor(15, fc);
            }
        }
        return evaluateOrCache(c, sequence);
    }

    /**
     * Any return class but 64 is evaluated now, and the result is cached and viewed. Class 64 gets
     * a cache and is returned unevaluated, wrapped as a single value.
     */
    public final CellRangeView evaluateOrCache(ScriptCursor c, boolean sequence) {
        if (this.definition.signature.size() != 64) {
            Formattable eval = getPrevious(c);
            if (this.cache != null) {
                this.cache.value = eval;
            }
            return eval.getNumFormat(c, sequence);
        }
        if (this.cache == null) {
            this.cache = new EvalState();
        }
        return new SingleValueCursor(this);
    }

    /**
     * Replaces the arguments and drops the cache. An empty array is stored as null and skips the
     * arity check. A count above signature.getEnd or below getStart throws WorkbookException with
     * code 5; for example, three arguments against an end of 2 is too many. With a non-narrowed
     * cursor, a marked call is switched to opcode 96.
     */
    public final void setArguments(Formattable[] args, ScriptCursor c) {
        if (args != null && args.length < 1) {
            args = null;
        }
        this.cache = null;
        this.args = args;
        if (args != null) {
            LengthInfo signature = this.definition.signature;
            if (args.length > signature.getEnd()) {
                throw new WorkbookException(android.support.v4.media.b_2.i("You have entered too many parameters for function ")
                        .append(this.definition.name).toString(), 5);
            }
            if (args.length < signature.getStart()) {
                throw new WorkbookException(android.support.v4.media.b_2.i("You have entered too few parameters for function ")
                        .append(this.definition.name).toString(), 5);
            }
            if (c != null && !c.narrowed && this.opcode != 96 && isMarked(c)) {
                this.opcode = 96;
            }
        }
    }

    /**
     * Writes the function name and the arguments separated by the settings' separator, or a comma
     * when settings is null. The trailing separator is overwritten with ')'. A null argument
     * leaves an empty slot, so {A, null, B} gives F(A,,B). Calls without arguments print F().
     */
    @Override
    public final void appendTo(StringBuilder builder, FormulaTextBuilder settings) {
        builder.append(this.definition.name);
        if (this.args != null && this.args.length >= 1) {
            builder.append('(');
            char separator = settings == null ? ',' : settings.argSeparator;
            for (Formattable f : this.args) {
                if (f != null) {
                    f.appendTo(builder, settings);
                }
                builder.append(separator);
            }
            builder.setCharAt(builder.length() - 1, ')');
            return;
        }
        builder.append("()");
    }

    /**
     * The signature's return class, promoted to 96 when any class-64 argument itself reports 96.
     * With no arguments, or a return class already 96, the class is returned directly.
     */
    @Override
    public final int indexOf(ScriptCursor c) {
        int argsType = this.definition.signature.size();
        if (this.args == null || this.args.length < 1 || argsType == 96) {
            return argsType;
        }
        Mapper f = this.definition.signature;
        for (int i = 0; i < this.args.length; i++) {
            if (f.mapIndex(i) == 64 && this.args[i].indexOf(c) == 96) {
                return 96;
            }
        }
        return argsType;
    }

    /**
     * The evaluator. A cached value is returned at once. Otherwise canLoop is turned off while the
     * id's branch computes the result, merged results are normalized, the result is cached when a
     * cache exists, and canLoop is set back. An id with no branch gives a NAME error.
     */
    @Override
    public final Formattable getPrevious(ScriptCursor c) {
        if (this.cache != null && this.cache.value != null) {
            return (Formattable) this.cache.value;
        }
        boolean nestCaches = c.canLoop;
        c.canLoop = false;
        int id = this.definition.getId();
        ValueCoercer accumulator = null;
        Formattable result;
        switch (id) {
            // Aggregates of this form pass every argument, from index 0, through accumulate with
            // an accumulator chosen by id; the constructor flags differ between ids.
            case 0:
                result = android.support.v4.media.e_2.accumulate(new CountingFilter(false, false), this.args, c, 0);
                break;
            case 1: {
                Formattable[] b2 = this.args;
                FunctionTable table = FormulaFunctions.TABLE;
                // Id 1 first gives the helper both branches when the condition is not selected.
                // The condition is then resolved through getChild: results with isText pass
                // through, a null BooleanNode gives a VALUE error, and otherwise the chosen branch
                // node is returned. A false condition without a third argument yields
                // BooleanNode.FALSE.
                Formattable condition = b2[0];
                if (!condition.isSelected()) {
                    android.support.v4.media.e_2.cacheBranch(condition, b2[1]);
                    if (b2.length > 2) {
                        android.support.v4.media.e_2.cacheBranch(condition, b2[2]);
                    }
                }
                result = condition.getChild(c);
                if (result.isText()) {
                    break;
                }
                BooleanNode test = result.getRange(c);
                result = test == null ? ErrorConstant.VALUE
                        : test.getValue3() ? b2[1] : b2.length > 2 ? b2[2] : BooleanNode.FALSE;
                break;
            }
            case 2:
            case 3:
            case 105:
            case 126:
            case 127:
            case 128:
            case 129:
            case 190:
            case 198:
                // These ids share one helper that takes only the first argument; the id tells the
                // helper which test to run.
                result = BasicFunctions.isFunction(id, c, this.args[0]);
                break;
            case 4:
                result = android.support.v4.media.e_2.accumulate(new SimpleSum(false), this.args, c, 0);
                break;
            case 5:
                result = android.support.v4.media.e_2.accumulate(new RunningMean(false, false), this.args, c, 0);
                break;
            case 6:
                result = android.support.v4.media.e_2.accumulate(new MinAccumulator(false, false), this.args, c, 0);
                break;
            case 7:
                result = android.support.v4.media.e_2.accumulate(new MaxAccumulator(false, false), this.args, c, 0);
                break;
            case 8:
                result = FormulaFunctions.rowOrColumn(c, true, this.args);
                break;
            case 9:
                result = FormulaFunctions.rowOrColumn(c, false, this.args);
                break;
            case 10:
                result = ErrorConstant.NA;
                break;
            case 11: {
                // Id 11 reads the first argument as a rate. A rate of exactly 0 falls back to a
                // plain sum; any other rate uses NpvAccumulator, honouring the workbook's
                // boolean-as-number setting. Either way the accumulation starts at argument index
                // 1.
                Formattable[] b2 = this.args;
                result = b2[0].getPrevious(c);
                if (result.isText()) {
                    break;
                }
                NumberValue rate = result.getBorder(7, c);
                if (rate == null) {
                    result = ErrorConstant.VALUE;
                    break;
                }
                if (rate.value != 0.0) {
                    boolean compatible = c.frame.settings.treatBooleansAsNumbers();
                    accumulator = new NpvAccumulator(rate.value, compatible);
                }
                result = android.support.v4.media.e_2.accumulate(accumulator == null ? new SimpleSum(false) : accumulator, b2, c, 1);
                break;
            }
            case 12:
            case 193:
            case 227:
            case 269:
            case 318:
            case 322:
            case 323:
            case 364:
            case 366:
            case 564:
            case 565:
                result = android.support.v4.media.e_2.accumulate(new StatFunction(id, false), this.args, c, 0);
                break;
            case 13:
            case 14:
            case 109:
            case 197:
            case 204:
            case 387:
            case 388:
            case 389:
            case 411:
            case 418:
            case 419:
            case 423:
            case 554:
                result = FormulaFunctions.evaluateGroup(2, this, c, this.args);
                break;
            case 15:
            case 16:
            case 17:
            case 18:
            case 20:
            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 98:
            case 99:
            case 100:
            case 111:
            case 184:
            case 229:
            case 230:
            case 231:
            case 232:
            case 233:
            case 234:
            case 271:
            case 279:
            case 283:
            case 284:
            case 294:
            case 296:
            case 298:
            case 342:
            case 343:
            case 415:
            case 416:
            case 424:
            case 502:
            case 562:
                result = BasicFunctions.numeric(id, this.args, c, 7, 1);
                break;
            case 19:
                result = new NumberValue(Math.PI);
                break;
            case 27:
            case 39:
            case 97:
            case 212:
            case 213:
            case 274:
            case 275:
            case 276:
            case 285:
            case 288:
            case 299:
            case 332:
            case 337:
            case 417:
            case 422:
            case 425:
            case 426:
            case 427:
            case 428:
            case 443:
            case 444:
            case 445:
            case 446:
            case 464:
            case 508:
            case 510:
            case 535:
            case 536:
            case 538:
                result = BasicFunctions.numeric(id, this.args, c, 7, 2);
                break;
            case 28: {
                // Id 28 looks up the first argument. A blank lookup value becomes 0, a missing
                // lookup vector gives an NA error, and a text-like vector or lookup value
                // propagates. With two arguments, the lookupVector helper also fills out[0] with
                // the result vector.
                Formattable[] b2 = this.args;
                result = b2[0].getChild(c);
                BlankValue missing = BlankValue.INSTANCE;
                if (result == missing) {
                    result = NumberValue.ZERO;
                } else if (result.isText()) {
                    break;
                }
                Formattable lookupVector = b2[1];
                lookup: {
                    if (lookupVector != missing) {
                        Formattable resultVector;
                        Formattable vector;
                        if (b2.length > 2) {
                            resultVector = null;
                            vector = android.support.v4.media.e_2.lookupVector(lookupVector, null, c);
                        } else {
                            Formattable[] out = new Formattable[1];
                            vector = android.support.v4.media.e_2.lookupVector(lookupVector, out, c);
                            resultVector = out[0];
                        }
                        if (vector.isText()) {
                            result = vector;
                            break;
                        }
                        // The lookup view is read through a new ScriptCursor built from c rather
                        // than through c itself. A view of value kind 4 answers with its cell
                        // (0,0).
                        CellRangeView view = vector.getNumFormat(new ScriptCursor(c), false);
                        if (view.getValueKind() == 4) {
                            result = view.getCell(0, 0);
                            break;
                        }
                        int rows = view.getColumnIndex();
                        int columns = view.getSheetIndex();
                        int length;
                        int vertical;
                        // Orientation follows the shape: columns not exceeding rows means
                        // vertical. For example, 5 by 1 is vertical with length 5, 1 by 5 is
                        // horizontal with length 5, and 3 by 3 counts as vertical.
                        if (columns <= rows) {
                            length = rows;
                            vertical = 1;
                        } else {
                            vertical = 0;
                            length = columns;
                        }
                        int resultVertical = 1;
                        if (b2.length > 2) {
                            Formattable resultArg = b2[2];
                            if (resultArg.isWrapped()) {
                                result = ErrorConstant.VALUE;
                                break;
                            }
                            // A result argument that evaluates to a reference is resized to the
                            // lookup length when it is shorter. A two-dimensional reference gives
                            // an NA error. A column reference keeps its width and extends its
                            // rows; for example, rows 10 to 11 against 5 lookup rows end at row
                            // 14.
                            if (resultArg.indexOf(c) == 32 && (resultVector = resultArg.getPrevious(c)).isMerged()) {
                                Reference2 range = ((BoxNode) resultVector).bounds;
                                length = range.getHeight();
                                if (length > 1) {
                                    if (range.getWidth() > 1) {
                                        view.setSparse(true);
                                        break lookup;
                                    }
                                    if (length < (vertical != 0 ? rows : columns)) {
                                        if (vertical != 0) {
                                            length = rows;
                                        } else {
                                            length = columns;
                                        }
                                        int firstRow = range.row;
                                        Reference2 resized = range.withLastCell(firstRow, 0x3fff & range.col, firstRow + length - 1,
                                                range.getLastColIndex());
                                        int resultOpcode = resultVector.getIndex();
                                        resultVector = new BoxNode(resultOpcode, resized);
                                    }
                                } else {
                                    length = range.getWidth();
                                    if (range.getWidth() < (vertical != 0 ? rows : columns)) {
                                        if (vertical != 0) {
                                            length = rows;
                                        } else {
                                            length = columns;
                                        }
                                        int firstRow = range.row;
                                        int firstColumn = range.col & 0x3fff;
                                        int lastRow = range.getLastRowIndex();
                                        int maxColumn;
                                        // A single-row reference extends across columns, capped at
                                        // 255 under legacy limits or 16383 otherwise; for example,
                                        // from column 250 with length 10 under legacy limits it
                                        // ends at 255.
                                        if (c.frame.workbook.legacyLimits) {
                                            maxColumn = 255;
                                        } else {
                                            maxColumn = 16383;
                                        }
                                        Reference2 resized = range.withLastCell(firstRow, firstColumn, lastRow,
                                                Math.min(maxColumn, (range.col & 0x3fff) + length - 1));
                                        int resultOpcode = resultVector.getIndex();
                                        resultVector = new BoxNode(resultOpcode, resized);
                                    }
                                    resultVertical = 0;
                                }
                            } else {
                                length = -1;
                                resultVector = resultArg;
                                resultVertical = vertical;
                            }
                            // A non-reference result takes its shape from getWidth. One row means
                            // horizontal across its columns, several rows in one column means
                            // vertical, and several rows and columns give an NA error.
                            if (length < 0) {
                                long dimensions = resultVector.getWidth(c);
                                length = (int) (dimensions >> 32);
                                long low = dimensions & 0xfffffffL;
                                if (length <= 1) {
                                    length = (int) low;
                                    resultVertical = 0;
                                } else {
                                    if ((int) low > 1) {
                                        view.setSparse(true);
                                        break lookup;
                                    }
                                    resultVertical = 1;
                                }
                            }
                        } else {
                            resultVertical = vertical;
                        }
                        // The match runs over the first column or the first row with match type 1.
                        // A position is used only when found and inside the result length. Without
                        // a result vector, the answer comes from the lookup view's last column or
                        // last row; for example, 4 by 3 with u = 2 reads cell (2,2).
                        int u = android.support.v4.media.e_2.matchPosition(result,
                                vertical != 0 ? view.trimRange(0) : view.shiftRows(0), 1, c);
                        view.setSparse(true);
                        if (u != -1 && u < length) {
                            if (resultVector != null) {
                                int[] is = new int[2];
                                if (resultVertical != 0) {
                                    is[0] = u;
                                    is[1] = 0;
                                } else {
                                    is[0] = 0;
                                    is[1] = u;
                                }
                                result = resultVector.getRelative(is, c, false);
                                break;
                            }
                            result = vertical != 0 ? view.getCell(u, columns - 1) : view.getCell(rows - 1, u);
                            break;
                        }
                    }
                }
                result = ErrorConstant.NA;
                break;
            }
            case 29: {
                Formattable[] b2 = this.args;
                FunctionTable table = FormulaFunctions.TABLE;
                // Id 29 first unwraps kind-14 and kind-15 sources while their opcode is not 96 and
                // they are index 32 or do not report class 64. Kind 4 is returned as is, and kind
                // 5 gives a VALUE error.
                Formattable source = b2[0];
                int sourceKind;
                while (((sourceKind = source.getIndex2()) == 14 || sourceKind == 15) && source.getIndex() != 96
                        && (source.getIndex() == 32 || source.indexOf(c) != 64)) {
                    source = source.getPrevious(c);
                }
                if (sourceKind == 4) {
                    result = source;
                    break;
                }
                result = ErrorConstant.VALUE;
                if (sourceKind == 5) {
                    break;
                }
                // Up to three numbers follow the source: two arguments give a row only, three add
                // a column, and four or more add an area. A negative row or column, or an area
                // below 1, leaves the VALUE error set just above. A missing column is stored as
                // -1.
                int min = Math.min(b2.length - 1, 3);
                double[] ds = new double[min];
                Formattable error = android.support.v4.media.e_2.readNumbers(b2, c, 1, ds, 7);
                if (error != null) {
                    result = error;
                    break;
                }
                int row = (int) ds[0];
                if (row < 0) {
                    break;
                }
                int column;
                int area;
                if (min > 1) {
                    column = (int) ds[1];
                    if (column < 0) {
                        break;
                    }
                    if (min > 2) {
                        area = (int) ds[2];
                        if (area < 1) {
                            break;
                        }
                    } else {
                        area = 1;
                    }
                } else {
                    column = -1;
                    area = 1;
                }
                select:
                while (true) {
                    int kind = source.getIndex2();
                    if (kind == 4) {
                        result = source;
                        break;
                    }
                    if (kind == 5) {
                        result = ErrorConstant.VALUE;
                        break;
                    }
                    pick: {
                        if (kind != 11) {
                            kinds:
                            switch (kind) {
                                case 13: {
                                    // For kind 13, code 16 is a list of areas: the area number is
                                    // 1-based, and one beyond the list gives a REF error. The
                                    // picked area becomes the source with area reset to 1, and the
                                    // selection restarts.
                                    byte category = source.getCode();
                                    if (category != 21) {
                                        switch (category) {
                                            case 15:
                                            case 17:
                                            case 18:
                                                break;
                                            case 16: {
                                                Formattable[] areas = android.support.v4.media.e_2.referenceAreas((BinaryNode.ListNode) source);
                                                if (area > areas.length) {
                                                    break pick;
                                                }
                                                area--;
                                                source = areas[area];
                                                area = 1;
                                                continue select;
                                            }
                                            default: {
                                                CellRangeView view;
                                                // Other codes are evaluated into an ArrayResult.
                                                // When not already narrowed, the cursor is narrowed
                                                // temporarily; a reversed or single-cell anchor is
                                                // widened from the cursor cell to two rows and two
                                                // columns further. Both narrowed and anchor are
                                                // restored afterwards, and a view reporting
                                                // isEmptyRow gives a VALUE error.
                                                if (!c.narrowed) {
                                                    c.narrowed = true;
                                                    CellArea savedArea = c.anchor;
                                                    if (savedArea.isReversed() || c.anchor.isSingleCell()) {
                                                        int cursorRow = c.row;
                                                        short cursorColumn = c.column;
                                                        c.anchor = CellArea.of(cursorRow, cursorColumn, cursorRow + 2, cursorColumn + 2);
                                                    }
                                                    view = source.getNumFormat(c, false);
                                                    c.narrowed = false;
                                                    c.anchor = savedArea;
                                                } else {
                                                    view = source.getNumFormat(c, false);
                                                }
                                                if (view.isEmptyRow()) {
                                                    result = ErrorConstant.VALUE;
                                                    break select;
                                                }
                                                view.prepare();
                                                ArrayResult array = ArrayFormulaOps.readArray(view);
                                                view.setSparse(true);
                                                source = array;
                                                break kinds;
                                            }
                                        }
                                    }
                                    source = source.getPrevious(c);
                                    continue select;
                                }
                                case 14:
                                case 15:
                                    if (source.getIndex() != 96
                                            && (source.getIndex() == 32 || source.indexOf(c) != 64)) {
                                        source = source.getPrevious(c);
                                        continue select;
                                    }
                                    break;
                                default:
                                    break;
                            }
                        } else {
                            // A reference with no column given must not span both several rows and
                            // several columns, or the result is a REF error.
                            Reference2 range = ((BoxNode) source).bounds;
                            if (column < 0 && range.getHeight() > 1 && range.getWidth() > 1) {
                                break pick;
                            }
                        }
                        // Row 0 with no positive column returns the whole source. Row 0 with
                        // column k reads column k-1 and checks it against the reported column
                        // count; for example, column 3 of a 2-column source gives a REF error.
                        if (area <= 1) {
                            if (row == 0) {
                                if (column <= 0) {
                                    result = source;
                                    break select;
                                }
                                int[] is = {column - 1};
                                result = source.findChild(c, is);
                                if (column <= is[0]) {
                                    break select;
                                }
                            } else if (column <= 0) {
                                row--;
                                int[] is = {row};
                                result = source.getChildAt(c, is);
                                if (column < 0 && is[0] == 1) {
                                    is[0] = row;
                                    result = source.findChild(c, is);
                                    if (row < is[0]) {
                                        break select;
                                    }
                                }
                                if (row < is[0]) {
                                    break select;
                                }
                            } else {
                                // With both row and column given, the element at (row-1, column-1)
                                // is read and checked against both reported counts; any failed
                                // check falls through to the REF error below.
                                int[] is = {row - 1, column - 1};
                                result = source.getRelative(is, c, true);
                                if (row <= is[0] && column <= is[1]) {
                                    break select;
                                }
                            }
                        }
                    }
                    result = ErrorConstant.REF;
                    break;
                }
                break;
            }
            case 30:
                result = BasicFunctions.textSlice(id, this.args, c, 1);
                break;
            case 31:
            case 119:
            case 207:
            case 210:
                // Without double-byte functions enabled, ids 210 and 207 are evaluated as 31 and
                // 119.
                if (!c.frame.workbook.doubleByteFunctions) {
                    if (id == 210) {
                        id = 31;
                    } else if (id == 207) {
                        id = 119;
                    }
                }
                result = BasicFunctions.textSlice(id, this.args, c, 2);
                break;
            case 32:
            case 112:
            case 113:
            case 114:
            case 118:
            case 121:
            case 162:
            case 211:
            case 214:
            case 215:
            case 385:
            case 392:
            case 393:
            case 563:
                result = BasicFunctions.textFunction(id, this.args, c, 1);
                break;
            case 33: {
                // Id 33 returns numbers unchanged, parses text (kind 2) into a number, passes kind
                // 4 through, and turns kind 5 into 0. An unparsable text or any other kind gives a
                // VALUE error.
                result = this.args[0].getChild(c);
                int kind = result.getIndex2();
                if (kind != 1) {
                    if (kind != 2) {
                        if (kind == 4) {
                            break;
                        }
                        if (kind == 5) {
                            result = NumberValue.ZERO;
                            break;
                        }
                    } else {
                        result = android.support.v4.media.e_2.parseNumber(((MutableNode) result).text, c);
                        if (result != null) {
                            break;
                        }
                    }
                    result = ErrorConstant.VALUE;
                }
                break;
            }
            case 34:
                result = BooleanNode.TRUE;
                break;
            case 35:
                result = BooleanNode.FALSE;
                break;
            case 36:
                result = android.support.v4.media.e_2.accumulate(new LogicalAccumulator(true), this.args, c, 0);
                break;
            case 37:
                result = android.support.v4.media.e_2.accumulate(new LogicalAccumulator(false), this.args, c, 0);
                break;
            case 38: {
                // Id 38 reads one boolean and returns its negation; a read error is returned
                // instead.
                boolean[] zs = new boolean[1];
                Formattable error = android.support.v4.media.e_2.readBooleans(this.args, c, 0, zs);
                if (error != null) {
                    result = error;
                    break;
                }
                if (zs[0]) {
                    result = BooleanNode.FALSE;
                    break;
                }
                result = BooleanNode.TRUE;
                break;
            }
            case 40:
            case 41:
            case 42:
            case 43:
            case 44:
            case 45:
            case 47:
            case 189:
            case 195:
            case 196:
            case 199:
            case 235:
                result = android.support.v4.media.e_2.databaseFunction(id, this.args, c);
                break;
            case 46:
            case 541:
                result = android.support.v4.media.e_2.accumulate(new VarianceAccumulator(false, false, false), this.args, c, 0);
                break;
            case 48: {
                Formattable[] b2 = this.args;
                result = BasicFunctions.formatText(b2[0], b2[1], c);
                break;
            }
            case 49:
            case 51:
            case 303:
            case 304:
            case 305:
            case 306:
            case 307:
            case 308:
            case 311:
            case 312:
            case 313:
            case 314:
            case 315:
            case 511:
            case 514:
            case 515:
                result = ArrayUtils.matrixFunction(id, this.args, c, 0);
                break;
            case 50:
                result = ArrayUtils.trend(this.args, c, false, false);
                break;
            case 52:
                result = ArrayUtils.trend(this.args, c, true, false);
                break;
            case 56:
            case 57:
            case 58:
            case 59:
            case 144:
            case 247:
            case 270:
            case 272:
            case 504:
                result = FormulaFunctions.evaluateGroup(5, this, c, this.args);
                break;
            case 60:
            case 167:
            case 168:
            case 222:
                result = FormulaFunctions.evaluateGroup(6, this, c, this.args);
                break;
            case 61:
            case 62:
                result = ArrayUtils.financial(this, this.args, c, 0);
                break;
            case 63: {
                // Id 63 draws from the workbook's random source, so each evaluation without a
                // cache gives a new number.
                double nextDouble = c.frame.workbook.getRandom().nextDouble();
                result = new NumberValue(nextDouble);
                break;
            }
            case 64: {
                Formattable[] b2 = this.args;
                // Id 64 finds the position of the first argument: a blank value becomes 0, and a
                // missing lookup array gives an NA error.
                result = b2[0].getChild(c);
                BlankValue missing = BlankValue.INSTANCE;
                if (result == missing) {
                    result = NumberValue.ZERO;
                } else if (result.isText()) {
                    break;
                }
                Formattable lookupArray = android.support.v4.media.e_2.matchLookupArray(c, b2[1]);
                match: {
                    if (lookupArray != missing) {
                        if (lookupArray.isText()) {
                            result = lookupArray;
                            break;
                        }
                        int matchType;
                        Formattable error;
                        // The match type follows the sign of the third argument: positive gives 1,
                        // negative gives -1, and zero or NaN gives 0, since NaN fails both
                        // comparisons. A read error is held as -2 and returned only when a match
                        // is actually attempted. Without a third argument the match type is 1.
                        if (b2.length > 2) {
                            double[] ds = new double[1];
                            error = android.support.v4.media.e_2.readNumbers(b2, c, 2, ds, 7);
                            if (error != null) {
                                matchType = -2;
                            } else {
                                double d1 = ds[0];
                                if (!(d1 > 0.0)) {
                                    if (d1 < 0.0) {
                                        matchType = -1;
                                    } else {
                                        matchType = 0;
                                    }
                                } else {
                                    matchType = 1;
                                }
                            }
                        } else {
                            error = null;
                            matchType = 1;
                        }
                        // An exact match against a reference must be a single row or column,
                        // otherwise the result is an NA error. A helper result of -2 falls through
                        // to the general view path, any other negative value gives an NA error,
                        // and a position p returns p + 1.
                        if (matchType == 0 && lookupArray.isMerged()) {
                            BoxNode box = (BoxNode) lookupArray;
                            if (!box.bounds.isSingleRow() && !box.bounds.isSingleCol()) {
                                break match;
                            }
                            if (matchType == -2) {
                                result = error;
                                break;
                            }
                            int t = android.support.v4.media.e_2.matchInReference(box, result, c);
                            if (t != -2) {
                                if (t < 0) {
                                    break match;
                                }
                                result = new NumberValue(t + 1);
                                break;
                            }
                        }
                        // A view of value kind 4 answers with its cell, and a class-64 lookup
                        // array whose view reports isEmptyRow gives an NA error. Positions found
                        // by matchPosition are 0-based and returned 1-based, so 0 becomes 1.
                        CellRangeView view = lookupArray.getNumFormat(c, false);
                        if (view.isEmptyRow()) {
                            if (view.getValueKind() == 4) {
                                view.setSparse(true);
                                result = view.getCell(0, 0);
                                break;
                            }
                            if (lookupArray.getIndex() == 64) {
                                view.setSparse(true);
                                break match;
                            }
                        }
                        if (view.isSingleCell() || view.hasContent()) {
                            if (matchType == -2) {
                                result = error;
                                break;
                            }
                            int u = android.support.v4.media.e_2.matchPosition(result, view, matchType, c);
                            view.setSparse(true);
                            if (u != -1) {
                                result = new NumberValue(u + 1);
                                break;
                            }
                        } else {
                            view.setSparse(true);
                        }
                    }
                }
                result = ErrorConstant.NA;
                break;
            }
            case 65:
            case 66:
            case 142:
            case 277:
            case 278:
            case 281:
            case 282:
            case 287:
            case 290:
            case 291:
            case 292:
            case 295:
            case 297:
            case 301:
            case 501:
            case 512:
            case 517:
            case 519:
            case 522:
                result = BasicFunctions.numeric(id, this.args, c, 7, 3);
                break;
            case 67:
            case 68:
            case 69:
            case 71:
            case 72:
            case 73:
                result = DateFunctions.datePart(id, this.args, c);
                break;
            case 70:
                result = DateFunctions.dateFunction(id, this.args, c, 7);
                break;
            case 74:
                // Id 74 converts the current ControlPoint through the cursor, so it is not cached
                // (see setDirty and applyTo).
                result = c.toNumber(ControlPoint.now());
                break;
            case 75:
                result = BasicFunctions.areas(c, this.args[0]);
                break;
            case 76:
                result = BasicFunctions.dimensionCount(c, this.args[0], true);
                break;
            case 77:
                result = BasicFunctions.dimensionCount(c, this.args[0], false);
                break;
            case 78:
                result = FormulaFunctions.offset(this.opcode, this.args, c);
                break;
            case 82:
            case 124:
            case 205:
            case 206:
                result = FormulaFunctions.stringFunction(id, this.args, c, 2);
                break;
            case 83:
                result = ArrayUtils.transpose(this.args, c);
                break;
            case 86:
                result = BasicFunctions.typeOf(c, this.args[0]);
                break;
            case 101:
                result = android.support.v4.media.e_2.tableLookup(c, false, this.args);
                break;
            case 102:
                result = android.support.v4.media.e_2.tableLookup(c, true, this.args);
                break;
            case 115:
            case 116:
            case 208:
            case 209:
            case 384:
            case 386:
            case 390:
            case 391:
            case 394:
            case 395:
                result = FormulaFunctions.stringFunction(id, this.args, c, 1);
                break;
            case 117:
                result = BasicFunctions.textFunction(id, this.args, c, 2);
                break;
            case 120:
                result = FormulaFunctions.stringFunction(id, this.args, c, 3);
                break;
            case 125:
                result = FormulaFunctions.cellInfo(this.args, c);
                break;
            case 130:
                result = BasicFunctions.textOf(c, this.args[0]);
                break;
            case 131:
                result = BasicFunctions.numberOf(c, this.args[0]);
                break;
            case 140:
            case 141:
                result = BasicFunctions.parseDateTime(id, c, this.args[0]);
                break;
            case 143:
            case 289:
            case 350:
                result = BasicFunctions.numeric(id, this.args, c, 7, 4);
                break;
            case 148:
                result = FormulaFunctions.indirect(this.args, c, this.opcode);
                break;
            case 163:
                result = ArrayUtils.matrixInverse(c, true, this.args);
                break;
            case 164:
                result = ArrayUtils.matrixInverse(c, false, this.args);
                break;
            case 165:
                result = ArrayUtils.multiply(this.args, c);
                break;
            case 169:
                result = android.support.v4.media.e_2.accumulate(new CountingFilter(true, false), this.args, c, 0);
                break;
            case 183:
                result = android.support.v4.media.e_2.accumulate(new ProductAccumulator(false), this.args, c, 0);
                break;
            case 194:
            case 540:
                result = android.support.v4.media.e_2.accumulate(new VarianceAccumulator(true, false, false), this.args, c, 0);
                break;
            case 216:
            case 532:
            case 533: {
                RankOptions options = new RankOptions();
                options.setMode(0);
                options.setReference(null);
                options.setEnabled(true);
                result = ArrayUtils.rank(id, this.args, c, options);
                break;
            }
            case 219:
            case 555:
            case 566:
                result = FormulaFunctions.evaluateGroup(3, this, c, this.args);
                break;
            case 220:
                result = DateFunctions.days360(this.args, c);
                break;
            case 221: {
                ControlPoint now = ControlPoint.now();
                long ticks = now.getTicks();
                // 864000000000 ticks make one day; the top two bits carry the kind flags.
                long day = ticks - ticks % 864000000000L | now.data & 0xc000000000000000L;
                // For example, ticks of 1,728,000,000,123 lose their remainder of 123 and become
                // 1,728,000,000,000, exactly two days.
                ControlPoint today = new ControlPoint();
                today.data = day;
                result = c.toNumber(today);
                break;
            }
            case 228:
                result = android.support.v4.media.e_2.sumProduct(this.args, c);
                break;
            case 252:
                result = ArrayUtils.frequency(this.args, c);
                break;
            case 261: {
                // Id 261 converts a text-like first argument through ErrorConstant.asValue; any
                // other value gives an NA error.
                Formattable value = this.args[0].getChild(c);
                if (value.isText()) {
                    result = ((ErrorConstant) value).asValue();
                    break;
                }
                result = ErrorConstant.NA;
                break;
            }
            case 273:
            case 286:
            case 293:
            case 302:
            case 499:
            case 505:
            case 516:
            case 521:
            case 524:
            case 528:
            case 542:
                result = BasicFunctions.distribution(id, this.args, c, 3);
                break;
            case 280:
            case 300:
            case 507:
            case 531:
                result = BasicFunctions.distribution(id, this.args, c, 2);
                break;
            case 309:
            case 556:
                result = ArrayUtils.matrixFunction(id, this.args, c, 1);
                break;
            case 316:
            case 539:
                result = ArrayUtils.pairedArrays(this.args, c);
                break;
            case 317:
                result = ArrayUtils.probability(this.args, c);
                break;
            case 319:
                result = android.support.v4.media.e_2.accumulate(new ProductAggregator(), this.args, c, 0);
                break;
            case 320:
                result = android.support.v4.media.e_2.accumulate(new SampleAverager(), this.args, c, 0);
                break;
            case 321:
                result = android.support.v4.media.e_2.accumulate(new SumOfSquaresAccumulator(), this.args, c, 0);
                break;
            case 324:
            case 325:
            case 326:
            case 327:
            case 328:
            case 331:
            case 495:
            case 496:
            case 497:
            case 498:
            case 543:
                result = ArrayUtils.financial(this, this.args, c, 7);
                break;
            case 329:
            case 529:
            case 530:
                result = ArrayUtils.financial(this, this.args, c, 3);
                break;
            case 330:
            case 526:
                result = android.support.v4.media.e_2.accumulate(new ModeAccumulator(1, false), this.args, c, 0);
                break;
            case 336:
                result = android.support.v4.media.e_2.concatenate(this.args, c);
                break;
            case 344:
                result = android.support.v4.media.e_2.subtotal(this.args, c);
                break;
            case 345:
            case 483:
                result = ArrayUtils.coded(id, this.args, c);
                break;
            case 346: {
                Formattable[] b2 = this.args;
                result = ArrayUtils.combine(this, b2[0], b2[1], c);
                break;
            }
            case 347:
                result = ArrayUtils.countBlank(c, this.args[0]);
                break;
            case 351:
                result = DateFunctions.dateDifference(this.args, c);
                break;
            case 354: {
                double[] ds = new double[1];
                Formattable error = android.support.v4.media.e_2.readNumbers(this.args, c, 0, ds, 7);
                if (error != null) {
                    result = error;
                    break;
                }
                Formattable[] b2 = this.args;
                // Id 354 reads its form from the second argument when there is one. TRUE gives 0,
                // FALSE keeps 4, numbers must lie from 0 to 4, and text-like values propagate. A
                // single argument uses form 0.
                int form = 4;
                if (b2.length > 1) {
                    Formattable formArg = b2[1].getChild(c);
                    if (formArg.getIndex2() != 3) {
                        if (formArg.isText()) {
                            result = formArg;
                            break;
                        }
                        NumberValue number = formArg.getBorder(7, c);
                        if (number == null) {
                            result = ErrorConstant.VALUE;
                            break;
                        }
                        form = (int) number.value;
                        if (form < 0 || form > 4) {
                            result = ErrorConstant.VALUE;
                            break;
                        }
                    } else if (((BooleanNode) formArg).getValue3()) {
                        form = 0;
                    }
                } else {
                    form = 0;
                }
                // The number is truncated, so 2.7 becomes 2. Zero gives empty text, values from 1
                // to 3999 are formatted with RomanNumerals.format, and anything else gives a VALUE
                // error.
                int value = (int) ds[0];
                if (value >= 0 && value <= 3999) {
                    if (value == 0) {
                        result = MutableNode.EMPTY;
                        break;
                    }
                    String s = RomanNumerals.format(value, form);
                    result = new MutableNode(s);
                    break;
                }
                result = ErrorConstant.VALUE;
                break;
            }
            case 358:
                result = android.support.v4.media.e_2.p1(this.args, c);
                break;
            case 359:
                result = FormulaFunctions.hyperlink(this.args, c);
                break;
            case 361:
                result = android.support.v4.media.e_2.accumulate(new RunningMean(true, false), this.args, c, 0);
                break;
            case 362:
                result = android.support.v4.media.e_2.accumulate(new MaxAccumulator(true, false), this.args, c, 0);
                break;
            case 363:
                result = android.support.v4.media.e_2.accumulate(new MinAccumulator(true, false), this.args, c, 0);
                break;
            case 365:
                result = android.support.v4.media.e_2.accumulate(new VarianceAccumulator(true, true, false), this.args, c, 0);
                break;
            case 367:
                result = android.support.v4.media.e_2.accumulate(new VarianceAccumulator(false, true, false), this.args, c, 0);
                break;
            case 380:
            case 381:
            case 382:
            case 383:
            case 477:
            case 478:
            case 479: {
                // These ids are recognised but not evaluated: reaching one throws
                // WorkbookException with code 5.
                String s = android.support.v4.media.b_2.i("Unsupported function: ")
                        .append(this.definition.name).toString();
                throw new WorkbookException(s, 5);
            }
            case 396:
            case 397:
                result = BasicFunctions.engineering(id, this.args, c, 2);
                break;
            case 398:
                result = BasicFunctions.engineeringList(this.args, c);
                break;
            case 399:
            case 400:
            case 401:
            case 402:
            case 403:
            case 404:
            case 405:
            case 406:
            case 407:
            case 408:
            case 409:
            case 410:
                result = BasicFunctions.engineering(id, this.args, c, 1);
                break;
            case 412:
            case 413:
                result = android.support.v4.media.e_2.accumulate(new OpcodeAccumulator(id), this.args, c, 0);
                break;
            case 414:
                result = ArrayUtils.mapArray(this.args, c);
                break;
            case 420:
            case 421:
                result = BasicFunctions.numeric(id, this.args, c, 5, 1);
                break;
            case 429:
                result = ArrayUtils.spillRows(this.args, c);
                break;
            case 430:
                result = ArrayUtils.spillColumns(this.args, c);
                break;
            case 431:
            case 432:
                result = FormulaFunctions.statistic(id, this.args, c, 3, 3);
                break;
            case 433:
            case 434:
            case 435:
            case 436:
            case 437:
            case 470:
                result = FormulaFunctions.statistic(id, this.args, c, 2, 3);
                break;
            case 438:
            case 439:
            case 440:
                result = BasicFunctions.complex(id, this.args, c);
                break;
            case 441:
            case 442:
                result = FormulaFunctions.statistic(id, this.args, c, 2, 5);
                break;
            case 447:
            case 448:
                result = BasicFunctions.pairStatistic(id, this.args, c);
                break;
            case 449:
            case 450:
            case 465:
            case 545:
                result = DateFunctions.dateFunction(id, this.args, c, 5);
                break;
            case 451:
                result = DateFunctions.serialFunction(this.args, c);
                break;
            case 452:
            case 453:
            case 454:
            case 455:
            case 456:
            case 457:
                result = FormulaFunctions.statistic(id, this.args, c, 2, 2);
                break;
            case 458:
            case 459:
                result = FormulaFunctions.statistic(id, this.args, c, 2, 4);
                break;
            case 460:
            case 461:
                result = FormulaFunctions.statistic(id, this.args, c, 3, 5);
                break;
            case 462:
            case 463:
                result = FormulaFunctions.statistic(id, this.args, c, 4, 5);
                break;
            case 466:
            case 467:
                result = FormulaFunctions.pairFunction(id, this.args, c);
                break;
            case 468: {
                double[] ds = new double[1];
                // Id 468 reads one number and then two texts starting at argument 1; either read
                // error is returned before UnitConverter.convert is called.
                Formattable error = android.support.v4.media.e_2.readNumbers(this.args, c, 0, ds, 7);
                if (error != null) {
                    result = error;
                    break;
                }
                String[] ss = new String[2];
                error = android.support.v4.media.e_2.readTexts(this.args, c, 1, ss);
                if (error != null) {
                    result = error;
                    break;
                }
                result = UnitConverter.convert(ds[0], ss[0], ss[1]);
                break;
            }
            case 469:
                result = FormulaFunctions.statistic(id, this.args, c, 3, 4);
                break;
            case 471:
                result = DateFunctions.intervalStart(this.args, c);
                break;
            case 472:
                result = DateFunctions.intervalEnd(this.args, c);
                break;
            case 473:
                result = android.support.v4.media.e_2.accumulate(new TallyAccumulator(), this.args, c, 0);
                break;
            case 474:
                result = android.support.v4.media.e_2.accumulate(new SpreadAccumulator(), this.args, c, 0);
                break;
            case 475:
                result = android.support.v4.media.e_2.accumulate(new MixAccumulator(), this.args, c, 0);
                break;
            case 476:
                result = ArrayUtils.joinArrays(this.args, c);
                break;
            case 480: {
                // Id 480 has two modes. With cursor mode 2 or 3 it reads the argument through
                // argumentValue and falls back to the second argument on a text-like value.
                // Otherwise it resolves through getChild and falls back when isFunction with id 3
                // holds.
                int mode = c.mode;
                if (mode != 2 && mode != 3) {
                    result = this.args[0].getChild(c);
                    if (BasicFunctions.isFunction(3, c, result).getValue3()) {
                        result = this.args[1];
                    }
                    break;
                }
                result = android.support.v4.media.e_2.argumentValue(c, this.args[0]);
                if (result.isText()) {
                    result = this.args[1];
                }
                break;
            }
            case 481:
                result = ArrayUtils.callArray(this, this.args, c);
                break;
            case 482:
                result = ArrayUtils.conditionalAggregate(this, this.args, c, new SimpleSum(false));
                break;
            case 484:
                result = ArrayUtils.conditionalAggregate(this, this.args, c, new RunningMean(false, false));
                break;
            case 485:
                result = DateFunctions.calendarFunction(this.args, c);
                break;
            case 486:
                result = DateFunctions.calendarOffset(this.args, c);
                break;
            case 487:
                result = DateFunctions.calendarCount(this.args, c);
                break;
            case 488:
                result = android.support.v4.media.e_2.r1(this.args, c);
                break;
            case 489:
                // Id 489 falls back to the second argument only when the first resolves to the NA
                // constant itself, compared by identity.
                result = this.args[0].getChild(c);
                if (result == ErrorConstant.NA) {
                    result = this.args[1];
                }
                break;
            case 490:
                result = BasicFunctions.evaluateById(490, this.args, c);
                break;
            case 491:
                result = BasicFunctions.evaluateById(491, this.args, c);
                break;
            case 492:
                result = BasicFunctions.evaluateById(492, this.args, c);
                break;
            case 493:
                result = BasicFunctions.logicalList(c, true, this.args);
                break;
            case 494:
                result = BasicFunctions.logicalList(c, false, this.args);
                break;
            case 500:
                result = BasicFunctions.distribution(id, this.args, c, 1);
                break;
            case 503:
                result = FormulaFunctions.indexed(id, this.args, c);
                break;
            case 523:
                result = BasicFunctions.distribution(id, this.args, c, 4);
                break;
            case 527: {
                // The size is the anchor's cell count in narrowed mode and 1 otherwise; it is
                // passed into the accumulator.
                int size = c.narrowed ? c.anchor.cellCount() : 1;
                result = android.support.v4.media.e_2.accumulate(new ModeAccumulator(size, false), this.args, c, 0);
                break;
            }
            case 546:
                result = BasicFunctions.singleValue(c, this.args[0]);
                break;
            case 547:
                result = ArrayUtils.conditionalAggregate(this, this.args, c, new MaxAccumulator(false, false));
                break;
            case 548:
                result = ArrayUtils.conditionalAggregate(this, this.args, c, new MinAccumulator(false, false));
                break;
            case 549:
                result = android.support.v4.media.e_2.ifs(this.args, c);
                break;
            case 550:
                result = android.support.v4.media.e_2.o1(this.args, c);
                break;
            case 551:
                result = android.support.v4.media.e_2.g1(this.args, c);
                break;
            case 552:
                result = android.support.v4.media.e_2.j1(this.args, c);
                break;
            case 553:
                result = BasicFunctions.inspect(c, this.args[0]);
                break;
            case 561:
                result = FormulaFunctions.listFunction(this.args, c);
                break;
            case 567:
                result = this.args[0].getChild(c);
                break;
            case 568: {
                // Id 568 returns a 1-based sheet number; without arguments it is the cursor's base
                // sheet plus 1, so base index 0 gives 1. A reference takes the first sheet of its
                // resolved span, or the base sheet when there is no span, and an unavailable link
                // gives an NA error. The 0xffff masks read the 16-bit fields as unsigned.
                Formattable[] b2 = this.args;
                int sheet;
                if (b2 != null && b2.length >= 1) {
                    result = android.support.v4.media.e_2.referenceArgument(c, b2[0]);
                    if (!result.isMerged()) {
                        if (result.isText()) {
                            break;
                        }
                        // A non-reference, non-text argument is looked up by name; a sheet that is
                        // not found gives an NA error.
                        Worksheet2 found = c.frame.sheets.findSheet(((MutableNode) this.args[0].getBorderStyle(c)).text);
                        if (found == null) {
                            result = ErrorConstant.NA;
                            break;
                        }
                        sheet = found.index;
                    } else {
                        Entry span = ((BoxNode) result).bounds.resolveExternalSheet(c);
                        if (span != null) {
                            if (!c.frame.workbook.isSheetAvailable(span.linkIndex & 0xffff)) {
                                result = ErrorConstant.NA;
                                break;
                            }
                            sheet = span.firstSheet & 0xffff;
                        } else {
                            sheet = c.baseIndex;
                        }
                    }
                } else {
                    sheet = c.baseIndex;
                }
                result = android.support.v4.media.e_2.wholeNumber(sheet + 1);
                break;
            }
            case 569: {
                // Id 569 counts sheets. A reference spanning sheets 2 to 4 gives 3, a reference
                // without a span gives 1, and no arguments give the workbook's sheet count. A name
                // gives an NA error, text-like values propagate, and anything else gives a VALUE
                // error.
                Formattable[] b2 = this.args;
                if (b2 != null && b2.length >= 1) {
                    result = android.support.v4.media.e_2.referenceArgument(c, b2[0]);
                    if (result.isMerged()) {
                        Entry span = ((BoxNode) result).bounds.resolveExternalSheet(c);
                        if (span == null) {
                            result = NumberValue.ONE;
                            break;
                        }
                        if (!c.frame.workbook.isSheetAvailable(span.linkIndex & 0xffff)) {
                            result = ErrorConstant.NA;
                            break;
                        }
                        result = android.support.v4.media.e_2.wholeNumber((span.lastSheet & 0xffff)
                                - (span.firstSheet & 0xffff) + 1);
                        break;
                    }
                    if (result.isText()) {
                        break;
                    }
                    if (result.isName()) {
                        result = ErrorConstant.NA;
                        break;
                    }
                    result = ErrorConstant.VALUE;
                    break;
                }
                result = android.support.v4.media.e_2.wholeNumber(c.frame.sheets.getSheetCount());
                break;
            }
            case 570:
                result = ArrayUtils.reshapeRows(this.args, c);
                break;
            case 571:
                result = ArrayUtils.reshapeColumns(this.args, c);
                break;
            case 572:
                result = ArrayUtils.reshapeGrid(this.args, c);
                break;
            default:
                result = ErrorConstant.NAME;
                break;
        }
        // Merged results are normalized before caching, so cached references and returned
        // references have the same form.
        if (result.isMerged()) {
            ((BoxNode) result).normalize();
        }
        if (this.cache != null) {
            this.cache.value = result;
        }
        c.canLoop = nestCaches;
        return result;
    }
}
