/*
 * Defines the two-operand formula nodes: the arithmetic, concatenation, list, range and
 * intersection operators. The abstract base keeps the left and right operands and an optional
 * EvalState cache. Structural operations (copying, relative moves, column lookups) rebuild a node
 * of the same concrete type through newInstance with transformed operands. Scalar evaluation goes
 * through getChild, which calls the subclass's resolveOperands and stores the result in
 * cache.value. recalculate, applyTo and reset clear or invalidate that stored value. Range
 * operators resolve their operands to box references and pass most queries on to that resolved
 * reference, while ListNode always keeps itself as its value.
 */
package app.render;

import app.style.BorderPainter;
import app.util.ListUtil;
import java.util.ArrayList;

/*
 * Binary Arithmic Node:
*       1) addition             ( "+" ) 
*       2) subtraction          ( "-" )
 *      3) multiplication       ( "*" )
 *      4) division             ( "/" )
 *      5) exponent             ( "^" )
 *      6) union                ( "," )
 *      7) range                ( ":" )
 *      8) intersection         ( space " " )
 *      9) concatenation        ( "&" ) 
 */
public abstract class BinaryNode extends AbstractExpression {

    /**
     * Must return a new, empty node of the same concrete class, because getParent, getChildAt,
     * findChild, getRelative and getNumFormat rebuild trees through it; returning another class
     * would change the operator of the rebuilt node.
     */
    public abstract BinaryNode newInstance();

    public Formattable left;
    public Formattable right;
    /**
     * Stays null until setDirty, getParent (copy) or getNumFormat creates it. value holds the
     * resolved scalar result and leftCache holds a cached range view.
     */
    public EvalState cache;

    /*
     * Builds a view over the cells of both operands, reusing a cached view
     * when the cursor caches ranges.
     */
    @Override
    public CellRangeView getNumFormat(ScriptCursor cursor, boolean readOnly) {
        // The cursor mode is saved so that mergeWith can combine it, through mergeFlags, with the
        // flags raised while this node was evaluated.
        int mark = cursor.mode;
        EvalState state;
        // The cache is read or filled only while the cursor has pending work. Otherwise state
        // stays null and the result is built fresh and not stored.
        if (cursor.hasPending) {
            state = cache;
            if (state != null) {
                Formattable value = (Formattable) state.value;
                if (value != null) {
                    return value.getNumFormat(cursor, readOnly);
                }
                Object views = state.leftCache;
                if (views != null) {
                    // The BorderPainter.EMPTY sentinel means there is no reusable view. Setting
                    // state to null makes the code below build the result without storing it.
                    if (views != BorderPainter.EMPTY) {
                        CellRangeView view = views instanceof Series ? ((Series) views).getNumFormat(cursor) : (CellRangeView) views;
                        if (view != null) {
                            // A cached view whose formula is no longer valid is resolved again
                            // against the current cursor. Its cache is then cleared before it is
                            // returned.
                            if (!view.isFormulaValid()) {
                                view = view.resolveRange(cursor);
                            }
                            view.clearCache();
                            return view;
                        }
                    } else {
                        state = null;
                    }
                } else {
                    // A state exists but has no view yet, so the view is built below and stored at
                    // the end through assignValue.
                    cursor.updateState();
                }
            } else if (!(this instanceof ListNode)) {
                // ListNode instances are given no new state here; any other node creates one and
                // keeps it in cache for later calls.
                state = new EvalState();
                cache = state;
                cursor.updateState();
            }
        } else {
            state = null;
        }
        Formattable l = left;
        CellRangeView leftView;
        // When the cursor is not narrowed and the operand's index is not 96, the operand is
        // wrapped as one value instead of being expanded into its own view. The same rule applies
        // to the right operand.
        if (!cursor.narrowed && l.getIndex() != 96) {
            leftView = new SingleValueCursor(l);
        } else {
            leftView = l.getNumFormat(cursor, false);
        }
        Formattable r = right;
        CellRangeView rightView;
        if (!cursor.narrowed && r.getIndex() != 96) {
            rightView = new SingleValueCursor(r);
        } else {
            rightView = r.getNumFormat(cursor, false);
        }
        CellRangeView result;
        if (leftView.isSingleCell()) {
            if (rightView.isSingleCell()) {
                // If both single cells are the operands themselves, this node is reused.
                // setDirty(false) makes sure a cache exists without marking the operands.
                if (leftView.getCell(0, 0) == left && rightView.getCell(0, 0) == right) {
                    setDirty(false);
                    return new SingleValueCursor(this);
                }
                // Otherwise a node with the same operator is built over the two single-cell
                // values, so the original tree is left unchanged.
                BinaryNode node = newInstance();
                node.left = leftView.getCell(0, 0);
                node.right = rightView.getCell(0, 0);
                node.setDirty(false);
                return new SingleValueCursor(node);
            }
            // Only the right side spans several cells, so the result maps each of its cells while
            // the left cell is held fixed. For example, a single left value with a three-cell
            // right view gives three results.
            result = new MappedView(rightView,
                    new LeftConstantOp(cursor, this, cursor.row, cursor.column, leftView.getCell(0, 0)), cursor);
        } else if (rightView.isSingleCell()) {
            result = new MappedView(leftView,
                    new RightConstantOp(cursor, this, cursor.row, cursor.column, rightView.getCell(0, 0)), cursor);
        } else {
            // When both sides span several cells, broadcastOp pairs their cells to build the
            // result view.
            result = ArrayFormulaOps.broadcastOp(cursor, new PairOp(cursor, this, cursor.row, cursor.column), leftView, rightView);
        }
        if (cursor.hasPending && state != null) {
            // assignValue may return a different view than the one passed in, so its return value
            // replaces result.
            result = state.assignValue(cursor, result);
            cursor.mergeFlags(mark);
        }
        return result;
    }

    @Override
    public int getIndex() {
        // Left 96 wins outright. Otherwise the right index is used unless it is 64, in which case
        // the left one is used. For example, left 32 with right 64 gives 32, and left 32 with
        // right 7 gives 7.
        int i = left.getIndex();
        if (i == 96) {
            return i;
        }
        int r = right.getIndex();
        if (r != 64) {
            return r;
        }
        return i;
    }

    public abstract Formattable resolveOperands(ScriptCursor cursor);

    @Override
    public final Formattable getParent() {
        // Builds a new node from the getParent results of both operands. It gets a copy of the
        // cache instead of sharing it, so later cache changes on either node do not affect the
        // other.
        BinaryNode node = newInstance();
        Formattable l = left.getParent();
        node.left = l;
        Formattable r = right.getParent();
        node.right = r;
        EvalState state = cache;
        if (state != null) {
            node.cache = state.copy();
        }
        return node;
    }

    @Override
    public final void reset() {
        // Only this node's cache is marked dirty; the operands are not reset.
        if (cache != null) {
            cache.markDirty();
        }
    }

    @Override
    public final EvalState getStyle() {
        return cache;
    }

    @Override
    public int indexOf(ScriptCursor cursor) {
        // The answer is 96 if either operand reports 96 for this cursor, and 64 otherwise. The
        // right operand is not asked when the left one already gives 96.
        if (left.indexOf(cursor) == 96) {
            return 96;
        } else {
            if (right.indexOf(cursor) == 96) {
                return 96;
            }
            return 64;
        }
    }

    @Override
    public final Formattable mergeWith(Formattable other) {
        // Returns this node when it matches other structurally. Otherwise it searches the left
        // subtree, then the right one, and returns the first non-null match, or null if neither
        // has one.
        if (this.isSameAs(other)) {
            return this;
        }
        Formattable f = left.mergeWith(other);
        if (f != null) {
            return f;
        }
        return right.mergeWith(other);
    }

    @Override
    public boolean isDefault() {
        return !(this instanceof ListNode);
    }

    @Override
    public final boolean isSameAs(Formattable other) {
        // Checks run in this order: getIndex2 must be 13, the operator code must match, then both
        // operands are compared recursively, left first.
        if (other.getIndex2() != 13) {
            return false;
        }
        AbstractExpression e = (AbstractExpression) other;
        if (e.getCode() != getCode()) {
            return false;
        }
        BinaryNode node = (BinaryNode) other;
        if (!left.isSameAs(node.left)) {
            return false;
        }
        if (!right.isSameAs(node.right)) {
            return false;
        }
        return true;
    }

    @Override
    public Formattable getChild(final ScriptCursor cursor) {
        // The value is resolved once and stored in cache.value; later calls return the stored
        // value until recalculate or applyTo clears it. Without a cache, resolveOperands runs on
        // every call.
        if (cache != null) {
            if (cache.value == null) {
                cache.value = resolveOperands(cursor);
            }
            return (Formattable) cache.value;
        }
        return resolveOperands(cursor);
    }

    @Override
    public final void recalculate() {
        // The own cached result is cleared before recursing, so the whole subtree is recomputed on
        // the next getChild.
        if (cache != null) {
            cache.clear();
        }
        left.recalculate();
        right.recalculate();
    }

    @Override
    public Formattable getChildAt(final ScriptCursor cursor, final int[] column) {
        // column is a one-element in/out array. Each operand starts from the original value, and
        // afterwards column[0] holds the larger of the two results. For example, an entry value of
        // 5, with left giving 3 and right giving 7, leaves 7.
        int originalCol = column[0];
        Formattable l = left.getChildAt(cursor, column);
        int leftMax = column[0];
        column[0] = originalCol;
        Formattable r = right.getChildAt(cursor, column);
        if (leftMax > column[0]) {
            column[0] = leftMax;
        }
        // When the left operand reports 1, this node is returned unchanged and the right result is
        // used only for column[0].
        if (leftMax == 1) {
            return this;
        }
        BinaryNode node = newInstance();
        node.left = l;
        node.right = r;
        return node;
    }

    @Override
    public Formattable findChild(final ScriptCursor cursor, final int[] column) {
        // Follows the same pattern as getChildAt: the left operand goes through findChild, the
        // right through getChildAt, and column[0] ends at the larger of the two results.
        int originalCol = column[0];
        Formattable l = left.findChild(cursor, column);
        int leftMax = column[0];
        column[0] = originalCol;
        Formattable r = right.getChildAt(cursor, column);
        if (leftMax > column[0]) {
            column[0] = leftMax;
        }
        if (leftMax == 1) {
            return this;
        }
        BinaryNode node = newInstance();
        node.left = l;
        node.right = r;
        return node;
    }

    @Override
    public int indexOfChild(final ScriptCursor cursor, final boolean readOnly) {
        int l = left.indexOfChild(cursor, readOnly);
        // A bitwise AND keeps a flag bit only when both operands set it. For example, 3 & 1 gives
        // 1.
        return right.indexOfChild(cursor, readOnly) & l;
    }

    @Override
    public final void clearCache() {
        // Only the operands are cleared; this node's own cache is handled by reset and recalculate
        // instead.
        left.clearCache();
        right.clearCache();
    }

    @Override
    public void setDirty(final boolean hasVolatileFormula) {
        // This is where a cache is created for nodes that do not have one, so that getChild starts
        // storing results. Only true is passed on to the operands.
        if (cache == null) {
            cache = new EvalState();
        }
        if (hasVolatileFormula) {
            left.setDirty(true);
            right.setDirty(true);
        }
    }

    @Override
    public boolean isChildOf(final ScriptCursor cursor, final boolean b) {
        if (left.isChildOf(cursor, b)) {
            return true;
        }
        return right.isChildOf(cursor, b);
    }

    @Override
    public long getWidth(final ScriptCursor cursor) {
        long w1 = left.getWidth(cursor);
        long w2 = right.getWidth(cursor);
        // The operand widths are packed values, so they are combined with Value.maxPacked instead
        // of a plain comparison.
        return Value.maxPacked(w1, w2);
    }

    @Override
    public boolean applyTo(final int targetRow, final int targetCol, final ScriptCursor cursor,
                           final boolean forColumn) {
        // The |= assignment always evaluates the right operand, so both sides are updated even
        // when the left one changes. Operands always receive false for forColumn.
        boolean b = left.applyTo(targetRow, targetCol, cursor, false);
        b |= right.applyTo(targetRow, targetCol, cursor, false);
        // If either operand changed, the stored result is dropped and the cache is told to update
        // for the cursor.
        if (b && cache != null) {
            cache.value = null;
            cache.update(cursor);
        }
        return b;
    }

    @Override
    public Formattable getRelative(final int[] offset, final ScriptCursor cursor, final boolean clamped) {
        // offset is an in/out row and column pair. Both operands start from the original pair, and
        // the final pair is the larger of each component. For example, with (2,3) on entry, left
        // giving (1,1) and right giving (4,0), the pair becomes (4,1) and this node is returned.
        int originalRow = offset[0];
        int originalCol = offset[1];
        Formattable l = left.getRelative(offset, cursor, clamped);
        int leftRow = offset[0];
        int leftCol = offset[1];
        offset[0] = originalRow;
        offset[1] = originalCol;
        Formattable r = right.getRelative(offset, cursor, clamped);
        if (leftRow > offset[0]) {
            offset[0] = leftRow;
        }
        if (leftCol > offset[1]) {
            offset[1] = leftCol;
        }
        if (leftRow == 1 && leftCol == 1) {
            return this;
        }
        BinaryNode node = newInstance();
        node.left = l;
        node.right = r;
        return node;
    }

    @Override
    public final void setStyle(final EvalState style) {
        // Replaces the cache reference outright, so two nodes given the same EvalState share it.
        cache = style;
    }

    @Override
    public boolean isReferenced(final ScriptCursor cursor) {
        // Equivalent to left && right. The right operand is asked only when the left one is
        // referenced.
        boolean flag = true;
        if (!left.isReferenced(cursor)) {
            flag = false;
        } else if (!right.isReferenced(cursor)) {
            return false;
        }
        return flag;
    }

    @Override
    public final void appendTo(final StringBuilder sb, final FormulaTextBuilder fb) {
        // Writes infix text with no added parentheses. With operand texts A1 and 2, an AddNode
        // writes A1+2.
        left.appendTo(sb, fb);
        appendOperator(sb);
        right.appendTo(sb, fb);
    }

    @Override
    public final boolean isLeaf() {
        return false;
    }

    @Override
    public boolean hasValue(final ScriptCursor cursor) {
        // True only when both operands have a value.
        return left.hasValue(cursor) && right.hasValue(cursor);
    }

    @Override
    public final int getLengthAt(final int row, final ScriptCursor cursor) {
        // A left result of 4 or more is returned without asking the right operand. Otherwise the
        // two results are ORed; for example, left 1 and right 2 give 3.
        int b = left.getLengthAt(row, cursor);
        if (b >= 4) {
            return b;
        }
        b |= right.getLengthAt(row, cursor);
        return b;
    }

    @Override
    public boolean isErrored(final ScriptCursor cursor) {
        // Reports true only when both operands report errored.
        return left.isErrored(cursor) && right.isErrored(cursor);
    }

    @Override
    public final boolean isMarked(ScriptCursor l) {
        if (left.isMarked(l)) {
            return true;
        }
        return right.isMarked(l);
    }

    public static final class IntersectNode extends RangeOperatorNode {

        public IntersectNode() {}

        public IntersectNode(int unused) {}

        /**
         * Returns a VALUE error for an external reference that spans several sheets. It then takes
         * the overlap: the latest start and the earliest end in each direction. Column starts are
         * masked to their low 14 bits. For example, rows 1–3 by columns 1–3 intersected with rows
         * 2–4 by columns 2–4 gives rows 2–3 by columns 2–3.
         */
        @Override
        public final Formattable combineRanges(Reference2 ref, Reference2 area, Entry externalRef) {
            if (externalRef != null) {
                if (externalRef.firstSheet != externalRef.lastSheet) {
                    return ErrorConstant.VALUE;
                }
            }
            int row = Math.max(ref.row, area.row);
            int endRow = Math.min(ref.getLastRowIndex(), area.getLastRowIndex());
            // No shared row gives a NULL error, before the columns are looked at.
            if (row > endRow) return ErrorConstant.NULL;

            int col = Math.max(ref.col & 0x3fff, area.col & 0x3fff);
            int endCol = Math.min(ref.getLastColIndex(), area.getLastColIndex());

            Reference2 ref2;
            // An overlap of one cell becomes a single-cell reference, which is external when
            // externalRef is set.
            if (col == endCol && row == endRow) {
                if (externalRef == null) {
                    ref2 = new Reference2(row, col);
                }
                else {
                    ref2 = new Reference2.ExternalSheetRef(externalRef, row, col);
                }
            }
            else if (col <= endCol) {
                if (externalRef == null) {
                    ref2 = new Reference2.Area(row, col, endRow, endCol);
                }
                else {
                    ref2 = Reference2.external(externalRef, row, col, endRow, endCol);
                }
            }
            else {
                // The rows overlap but the columns do not, so the result is also NULL.
                return ErrorConstant.NULL;
            }
            return new BoxNode(32, ref2);
        }

        @Override
        public final BinaryNode newInstance() {
            return new IntersectNode();
        }

        @Override
        public final byte getCode() {
            return 15;
        }

        @Override
        public final void appendOperator(StringBuilder formula) {
            formula.append(" ");
        }

        @Override
        public final String getSymbol() {
            return " ";
        }
    }

    public static final class RangeNode extends RangeOperatorNode {

        public RangeNode() {}

        public RangeNode(int unused) {}

        /**
         * Builds the bounding box of both references: the earliest starts and the latest ends. For
         * example, rows 1–3 by columns 1–3 with rows 2–4 by column 5 gives rows 1–4 by columns
         * 1–5. Unlike intersection, this never returns an error.
         */
        @Override
        public final Formattable combineRanges(Reference2 ref, Reference2 area, Entry externalRef) {
            int row = Math.min(ref.row, area.row);
            int col = Math.min(ref.col & 0x3fff, area.col & 0x3fff);
            int endRow = Math.max(ref.getLastRowIndex(), area.getLastRowIndex());
            int endCol = Math.max(ref.getLastColIndex(), area.getLastColIndex());

            Reference2 ref2;
            // When the box is one cell, a single-cell reference is built instead of an area.
            if (row == endRow && col == endCol) {
                if (externalRef == null) {
                    ref2 = new Reference2(row, col);
                }
                else {
                    ref2 = new Reference2.ExternalSheetRef(externalRef, row, col);
                }
            }
            else if (externalRef == null) {
                ref2 = new Reference2.Area(row, col, endRow, endCol);
            }
            else {
                ref2 = Reference2.external(externalRef, row, col, endRow, endCol);
            }
            return new BoxNode(32, ref2);
        }

        @Override
        public final BinaryNode newInstance() {
            return new RangeNode();
        }

        @Override
        public final byte getCode() {
            return 17;
        }

        @Override
        public final void appendOperator(StringBuilder formula) {
            formula.append(":");
        }

        @Override
        public final String getSymbol() {
            return ":";
        }
    }

    public static abstract class RangeOperatorNode extends BinaryNode {

        public abstract Formattable combineRanges(Reference2 start, Reference2 end, Entry externalRef);

        @Override
        public final int getIndex() {
            return 32;
        }

        /**
         * canLoop is switched off while the operands resolve and is restored on every exit path.
         * An operand whose isText is true is returned at once, so the right operand is not
         * resolved when the left one ends the evaluation.
         */
        @Override
        public final Formattable resolveOperands(ScriptCursor cursor) {
            boolean flag = cursor.canLoop;
            cursor.canLoop = false;
            Formattable start = left.getChild(cursor);
            if (start.isText()) {
                cursor.canLoop = flag;
                return start;
            }
            Formattable end = right.getChild(cursor);
            cursor.canLoop = flag;
            if (end.isText()) {
                return end;
            }
            BlankValue empty = BlankValue.INSTANCE;
            // If the start is blank, the result is the end when it is blank or locked, and a REF
            // error otherwise. If only the end is blank, a locked start is kept and an unlocked
            // start gives REF.
            if (start == empty) {
                if (end != empty && !end.isLocked()) {
                    return ErrorConstant.REF;
                }
                return end;
            }
            else if (end == empty) {
                if (start.isLocked()) {
                    return start;
                }
                return ErrorConstant.REF;
            }
            // Past the blank checks, both operands must report getIndex2 11, so that they can be
            // read as BoxNode bounds.
            if (start.getIndex2() != 11) {
                return ErrorConstant.REF;
            }
            if (end.getIndex2() != 11) {
                return ErrorConstant.REF;
            }

            Reference2 startRef = ((BoxNode) start).bounds;
            Reference2 endRef = ((BoxNode) end).bounds;
            Entry commonExternalRef = startRef.getExternalSheet();
            // When only the end is external, it must be an external sheet of the frame, and its
            // first sheet (low 16 bits) must equal the cursor's base index. It is then combined as
            // a local reference, with null.
            if (commonExternalRef == null) {
                commonExternalRef = endRef.getExternalSheet();
                if (commonExternalRef != null) {
                    if (!cursor.frame.isExternalSheet(commonExternalRef.linkIndex & 65535)) {
                        return ErrorConstant.VALUE;
                    }
                    if ((commonExternalRef.firstSheet & 65535) != cursor.baseIndex) {
                        return ErrorConstant.VALUE;
                    }
                    commonExternalRef = null;
                }
            }
            else {
                // When only the start is external, the same two checks apply, but the start's
                // external entry is kept for the result.
                if (endRef.getExternalSheet() == null) {
                    if (!cursor.frame.isExternalSheet(commonExternalRef.linkIndex & 65535)) {
                        return ErrorConstant.VALUE;
                    }
                    if ((commonExternalRef.firstSheet & 65535) != cursor.baseIndex) {
                        return ErrorConstant.VALUE;
                    }
                }
                else {
                    // When both are external, they must share link index and first sheet;
                    // otherwise the result is a VALUE error.
                    if (commonExternalRef.linkIndex != endRef.getExternalSheet().linkIndex) {
                        return ErrorConstant.VALUE;
                    }
                    if (commonExternalRef.firstSheet != endRef.getExternalSheet().firstSheet) {
                        return ErrorConstant.VALUE;
                    }
                }
            }
            return combineRanges(startRef, endRef, commonExternalRef);
        }

        @Override
        public final boolean isChildOf(ScriptCursor cursor, boolean b) {
            // Range operators report true here for any cursor and flag.
            return true;
        }

        @Override
        public final long getWidth(ScriptCursor cursor) {
            // This and the methods below resolve the operator through getChild, which stores the
            // result, and then ask the resulting reference.
            return getChild(cursor).getWidth(cursor);
        }

        @Override
        public final boolean applyTo(int targetRow, int targetCol, ScriptCursor cursor, boolean forColumn) {
            // Unlike the base class, forColumn is passed through to the operands. Any change drops
            // the stored result and returns true.
            boolean b = left.applyTo(targetRow, targetCol, cursor, forColumn);
            b |= right.applyTo(targetRow, targetCol, cursor, forColumn);
            if (b) {
                if (cache != null) {
                    cache.value = null;
                    cache.update(cursor);
                }
                return true;
            }
            // When nothing changed, a column update gives false. Otherwise the answer depends on
            // the stored result's indexOfChild bits and where the target is relative to the
            // cursor.
            if (forColumn) {
                return false;
            }
            if (cache != null) {
                Formattable f = (Formattable) cache.value;
                if (f != null) {
                    boolean flag = true;
                    // For the cursor's own cell the answer is false. On the same row, bit 2
                    // decides; on the same column, bit 1 decides. Elsewhere, the answer is false
                    // only when the result is exactly 3.
                    if (cursor.row == targetRow) {
                        if (cursor.column == targetCol) {
                            return false;
                        }
                        if ((f.indexOfChild(cursor, forColumn) & 2) != 0) {
                            flag = false;
                        }
                        return flag;
                    }
                    if (cursor.column == targetCol) {
                        if ((f.indexOfChild(cursor, forColumn) & 1) != 0) {
                            flag = false;
                        }
                        return flag;
                    }
                    if (f.indexOfChild(cursor, forColumn) == 3) {
                        flag = false;
                    }
                    return flag;
                }
            }
            // When no result has been resolved yet, the node reports true.
            return true;
        }

        @Override
        public final Formattable getRelative(int[] offset, ScriptCursor cursor, boolean referenceEdited) {
            return getChild(cursor).getRelative(offset, cursor, referenceEdited);
        }

        @Override
        public final CellRangeView getNumFormat(ScriptCursor cursor, boolean l) {
            return getChild(cursor).getNumFormat(cursor, l);
        }

        @Override
        public final Formattable getChildAt(ScriptCursor cursor, int[] index) {
            return getChild(cursor).getChildAt(cursor, index);
        }

        @Override
        public final Formattable findChild(ScriptCursor cursor, int[] index) {
            return getChild(cursor).findChild(cursor, index);
        }

        @Override
        public final int indexOfChild(ScriptCursor cursor, boolean readOnly) {
            int l = left.indexOfChild(cursor, readOnly);
            l &= right.indexOfChild(cursor, readOnly);
            // In read-only mode only the operands' bits are combined. Otherwise a result already
            // stored in cache.value is also ANDed in, but a missing one is not resolved here.
            if (readOnly) {
                return l;
            }
            if (cache != null) {
                Formattable f = (Formattable) cache.value;
                if (f != null) {
                    return f.indexOfChild(cursor, readOnly) & l;
                }
            }
            return l;
        }

        @Override
        public final boolean isReferenced(ScriptCursor cursor) {
            return getChild(cursor).isReferenced(cursor);
        }

        @Override
        public final boolean hasValue(ScriptCursor cursor) {
            return getChild(cursor).hasValue(cursor);
        }

        @Override
        public final boolean isErrored(ScriptCursor cursor) {
            return getChild(cursor).isErrored(cursor);
        }

        @Override
        public final int indexOf(ScriptCursor cursor) {
            return 32;
        }
    }

    public static final class PowerNode extends NumericNode {

        public PowerNode() {}

        public PowerNode(int unused) {}

        @Override
        public final Formattable applyOp(double left, double right, boolean uiMode) {
            // A base smaller in size than Double.MIN_NORMAL, meaning zero or subnormal, is treated
            // as zero. Zero to a negative power gives DIV_0, zero to a near-zero power gives NUM,
            // and any other zero case falls through to Math.pow. For example, 0^2 gives 0.
            if ((left < Double.MIN_NORMAL) && (left > -Double.MIN_NORMAL)) {
                if (right < 0) {
                    return ErrorConstant.DIV_0;
                }
                if ((right < Double.MIN_NORMAL) && (right > -Double.MIN_NORMAL)) {
                    return ErrorConstant.NUM;
                }
            }
            return new NumberValue(Math.pow(left, right));
        }

        @Override
        public final BinaryNode newInstance() {
            return new PowerNode();
        }

        @Override
        public final byte getCode() {
            return 7;
        }

        @Override
        public final String getSymbol() {
            return "^";
        }

        @Override
        public final void appendOperator(StringBuilder formula) {
            formula.append("^");
        }
    }

    public static final class DivideNode extends NumericNode {

        public DivideNode() {}

        public DivideNode(int unused) {}

        @Override
        public final Formattable applyOp(double left, double right, boolean uiMode) {
            // Only an exact zero divisor gives DIV_0. Because -0.0 == 0 in Java, a negative zero
            // divisor is caught too.
            if (right == 0) {
                return ErrorConstant.DIV_0;
            }
            return new NumberValue(left / right);
        }

        @Override
        public final BinaryNode newInstance() {
            return new DivideNode();
        }

        @Override
        public final byte getCode() {
            return 6;
        }

        @Override
        public final String getSymbol() {
            return "/";
        }

        @Override
        public final void appendOperator(StringBuilder formula) {
            formula.append("/");
        }
    }

    public static final class MultiplyNode extends NumericNode {

        public MultiplyNode() {}

        public MultiplyNode(int unused) {}

        @Override
        public final Formattable applyOp(double left, double right, boolean uiMode) {
            // No error checks are made; overflow follows double arithmetic and gives an infinite
            // value.
            return new NumberValue(left * right);
        }

        @Override
        public final BinaryNode newInstance() {
            return new MultiplyNode();
        }

        @Override
        public final byte getCode() {
            return 5;
        }

        @Override
        public final String getSymbol() {
            return "*";
        }

        @Override
        public final void appendOperator(StringBuilder formula) {
            formula.append("*");
        }
    }

    public static final class SubtractNode extends NumericNode {

        public SubtractNode() {}

        public SubtractNode(int unused) {}

        @Override
        public final Formattable applyOp(double left, double right, boolean uiMode) {
            // The negated right value is passed to the same helper that AddNode uses, together
            // with uiMode.
            return new NumberValue(android.support.v4.media.e_2.formulaAdd(left, -right, uiMode));
        }

        @Override
        public final BinaryNode newInstance() {
            return new SubtractNode();
        }

        @Override
        public final byte getCode() {
            return 4;
        }

        @Override
        public final String getSymbol() {
            return "-";
        }

        @Override
        public final void appendOperator(StringBuilder formula) {
            formula.append("-");
        }
    }

    public static final class AddNode extends NumericNode {

        public AddNode() {}

        public AddNode(int unused) {}

        @Override
        public final Formattable applyOp(double left, double right, boolean uiMode) {
            return new NumberValue(android.support.v4.media.e_2.formulaAdd(left, right, uiMode));
        }

        @Override
        public final BinaryNode newInstance() {
            return new AddNode();
        }

        @Override
        public final byte getCode() {
            return 3;
        }

        @Override
        public final String getSymbol() {
            return "+";
        }

        @Override
        public final void appendOperator(StringBuilder formula) {
            formula.append("+");
        }
    }

    public static abstract class NumericNode extends BinaryNode {

        public abstract Formattable applyOp(double left, double right, boolean uiMode);

        @Override
        public final Formattable resolveOperands(ScriptCursor cursor) {
            // Operands are read left to right, so an early return from the left operand wins over
            // anything on the right. Each is read through getPrevious and then getBorder(7,
            // cursor) to get its number.
            Formattable f0 = left;
            Formattable f1 = right;
            boolean flag = cursor.canLoop;
            cursor.canLoop = false;
            // A null operand counts as 0. An error operand is returned as is; an
            // operand with no numeric form gives a VALUE error.
            double d0 = 0;
            if (f0 != null) {
                f0 = f0.getPrevious(cursor);
                if (f0.isText()) {
                    cursor.canLoop = flag;
                    return f0;
                }
                NumberValue n = f0.getBorder(7, cursor);
                if (n == null) {
                    cursor.canLoop = flag;
                    return ErrorConstant.VALUE;
                }
                d0 = n.value;
            }
            double d1 = 0;
            if (f1 != null) {
                f1 = f1.getPrevious(cursor);
                if (f1.isText()) {
                    cursor.canLoop = flag;
                    return f1;
                }
                NumberValue n;
                n = f1.getBorder(7, cursor);
                if (n == null) {
                    cursor.canLoop = flag;
                    return ErrorConstant.VALUE;
                }
                d1 = n.value;
            }
            cursor.canLoop = flag;
            // Calling getClass throws NullPointerException if the frame has no workbookRef, so
            // evaluation stops before applyOp.
            cursor.frame.workbookRef.getClass();
            // uiMode receives the saved canLoop value, not the false value used while the operands
            // were resolved. For example, AddNode with operands resolving to 3 and 4 calls
            // applyOp(3, 4, flag).
            return applyOp(d0, d1, flag);
        }
    }

    public static final class ListNode extends BinaryNode {

        /**
         * Flattens nested list nodes depth-first, left before right, passing each leaf's cell
         * value to values through ListUtil.addAndGetIndex. A null operand passes null. For
         * example, A,(B,C) gives the values of A, B and C in that order.
         */
        public static void collectOperands(ScriptCursor cursor, Formattable f, ArrayList values) {
            if (f == null) {
                ListUtil.addAndGetIndex(null, values);
                return;
            }
            if (!(f instanceof ListNode)) {
                ListUtil.addAndGetIndex(f.getCellValue(cursor), values);
                return;
            }
            BinaryNode node = (ListNode) f;
            collectOperands(cursor, node.left, values);
            collectOperands(cursor, node.right, values);
        }

        @Override
        public final byte getCode() {
            return 16;
        }

        @Override
        public final BinaryNode newInstance() {
            return new ListNode();
        }

        /**
         * A list is never reduced to a scalar: resolving it and getChild both return the node
         * itself.
         */
        @Override
        public final Formattable resolveOperands(ScriptCursor cursor) {
            return this;
        }

        @Override
        public final String getSymbol() {
            return ",";
        }

        @Override
        public final void appendOperator(StringBuilder formula) {
            formula.append(',');
        }

        @Override
        public final Formattable getPrevious(ScriptCursor pt) {
            // Used as a scalar operand, a list yields a VALUE error.
            return ErrorConstant.VALUE;
        }

        @Override
        public final Formattable getChild(ScriptCursor cursor) {
            return this;
        }

        @Override
        public final Object getCellValue(ScriptCursor cursor) {
            // The flattened values are copied into an Object array in the same order.
            ArrayList values = new ArrayList<>(4);
            collectOperands(cursor, left, values);
            collectOperands(cursor, right, values);
            int size = values.size();
            Object[] list = new Object[size];
            for (int i=0; i<size; i++) {
                list[i] = values.get(i);
            }
            return list;
        }

        @Override
        public final void setDirty(boolean flag) {
            // Unlike the base class, no cache is created here; only true is passed on to the
            // operands.
            if (flag) {
                left.setDirty(true);
                right.setDirty(true);
            }
        }

        @Override
        public final Formattable getRelative(int[] offset, ScriptCursor cursor, boolean upToDate) {
            // A new MultiRange is read at the requested offset. Both offset entries are then
            // overwritten with values taken from that range.
            MultiRange range = new MultiRange(this, cursor, upToDate);
            Formattable value = range.getCell(offset[0], offset[1]);
            offset[0] = range.getColumnIndex();
            offset[1] = range.getSheetIndex();
            return value;
        }

        @Override
        public final CellRangeView getNumFormat(final ScriptCursor cursor, boolean readOnly) {
            // A new MultiRange is built on every call; ListNode does not use the view cache in the
            // base getNumFormat.
            return new MultiRange(this, cursor, readOnly);
        }

        @Override
        public final boolean isReferenced(ScriptCursor cursor) {
            // Null operands are skipped, so a list whose operands are all null reports true.
            if (left != null) {
                if (!left.isReferenced(cursor)) {
                    return false;
                }
            }
            if (right != null) {
                if (!right.isReferenced(cursor)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final boolean hasValue(ScriptCursor pt) {
            // Null operands are skipped. The left operand is checked with hasValue and the right
            // one with isReferenced.
            if (left != null) {
                if (!left.hasValue(pt)) {
                    return false;
                }
            }
            if (right != null) {
                if (!right.isReferenced(pt)) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public final boolean isErrored(ScriptCursor cursor) {
            // A list node always reports false here, whatever its operands hold.
            return false;
        }
    }

    public static final class ConcatNode extends BinaryNode {

        @Override
        public final BinaryNode newInstance() {
            return new ConcatNode();
        }

        @Override
        public final Formattable resolveOperands(ScriptCursor cursor) {
            // s0 and s1 stay null when an operand is missing or when getPrevious returns null.
            // Each present operand is read through getBorderStyle as a MutableNode, and its text
            // field gives the string.
            String s0 = null;
            String s1 = null;
            Formattable f0 = left;
            Formattable f1 = right;
            MutableNode node;
            boolean flag = cursor.canLoop;
            cursor.canLoop = false;
            if (f0 != null) {
                f0 = f0.getPrevious(cursor);
                if (f0 != null) {
                    // An error is returned as soon as it appears, so the right operand is not
                    // resolved.
                    if (f0.isText()) {
                        cursor.canLoop = flag;
                        return f0;
                    }
                    node = (MutableNode) f0.getBorderStyle(cursor);
                    if (node == null) {
                        cursor.canLoop = flag;
                        return ErrorConstant.VALUE;
                    }
                    s0 = node.text;
                }
            }
            if (f1 != null) {
                f1 = f1.getPrevious(cursor);
                if (f1 != null) {
                    if (f1.isText()) {
                        cursor.canLoop = flag;
                        return f1;
                    }
                    node = (MutableNode) f1.getBorderStyle(cursor);
                    if (node == null) {
                        cursor.canLoop = flag;
                        return ErrorConstant.VALUE;
                    }
                    s1 = node.text;
                }
            }
            // canLoop is restored here on the normal path, and before each early return above.
            cursor.canLoop = flag;
            // A missing or null operand contributes no text. When both are missing the result is
            // MutableNode.EMPTY, and when one is missing the result is the other text alone.
            if (s0 == null) {
                return (s1 == null) ? MutableNode.EMPTY : new MutableNode(s1);
            }
            if (s1 == null) {
                return new MutableNode(s0);
            }
            return new MutableNode(android.support.v4.media.a_2.d(s0, s1));
        }

        @Override
        public final byte getCode() {
            return 8;
        }

        @Override
        public final String getSymbol() {
            return "&";
        }

        @Override
        public final void appendOperator(StringBuilder formula) {
            formula.append("&");
        }
    }
}
