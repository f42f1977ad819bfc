/*
 * Supplies the static array-formula helpers used over CellRangeView operands. These helpers read a
 * sparse range into a dense grid, fetch cells with one-row or one-column broadcasting, and search
 * cells through a Coercible target. They also build lazy or constant views, compact match/fill
 * vectors, pair two differently shaped operands for an elementwise operation, and compute sort
 * permutations. The code walks a range by calling clearCache() to rewind and isVisible() to step.
 * At each step, getEndRow()/getStyleIndex() give the stored cell's position and getFirstMatched()
 * its value, while getLastCell() serves as the value of unstored cells. RankComparator and
 * IndexedItem carry the sorting state for rankOrder and rankSubset.
 */
package app.render;

import java.util.Arrays;
import java.util.Comparator;
import pdf.ArrayData;
import app.util.StringUtils;
import app.util.StringUtil;

/**
 * Holds only static methods and nested classes; being abstract, it cannot be instantiated
 * directly.
 */
public abstract class ArrayFormulaOps {

    /**
     * Builds a dense grid where getColumnIndex() acts as the row count and getSheetIndex() as the
     * column count. Every slot first holds the default cell, and each stored cell then overwrites
     * its own slot. For example, a 2×3 range storing only (1,2) yields five default slots and one
     * stored value.
     */
    public static ArrayResult readArray(CellRangeView range) {
        int rowCount = range.getColumnIndex();
        Formattable[][] rows = new Formattable[rowCount][];
        Formattable defaultValue = range.getLastCell();
        int colCount = range.getSheetIndex();
        for (int i = 0; i < rowCount; i++) {
            Formattable[] row = new Formattable[colCount];
            rows[i] = row;
            // All default slots share the same default object rather than copies.
            Arrays.fill(row, 0, colCount, defaultValue);
        }
        // Rewinds the range so the walk below visits every stored cell from the start; without it
        // the walk could begin wherever an earlier iteration stopped.
        range.clearCache();
        while (range.isVisible()) {
            rows[range.getEndRow()][range.getStyleIndex()] = range.getFirstMatched();
        }
        return new ArrayResult(new ArrayData(1, rows));
    }

    /**
     * Reads one cell with broadcasting: a one-row range answers any row index with its row 0, and
     * a one-column range answers any column index with column 0. Indexes past a dimension larger
     * than one give NA. For example, on a 1×3 range (5,2) reads (0,2), while on a 2×3 range (5,2)
     * gives NA.
     */
    public static Formattable getCell(CellRangeView range, int row, int col) {
        if (row >= range.getColumnIndex()) {
            if (range.getColumnIndex() != 1) {
                return ErrorConstant.NA;
            }
            if (col >= range.getSheetIndex()) {
                if (range.getSheetIndex() != 1) {
                    return ErrorConstant.NA;
                }
                // Both dimensions are one here, so any out-of-range position maps to the single
                // cell.
                return range.getCell(0, 0);
            }
            return range.getCell(0, col);
        }
        if (col >= range.getSheetIndex()) {
            if (range.getSheetIndex() != 1) {
                return ErrorConstant.NA;
            }
            return range.getCell(row, 0);
        }
        return range.getCell(row, col);
    }

    /**
     * Offers cells to the target until one gives a decisive result, meaning text or a BooleanNode
     * whose getValue3() is true; a null or non-decisive result lets the search go on. Any non-text
     * result is cast to BooleanNode, so offer must return one of those two kinds. The path taken
     * is one of four: the single cell, the default alone, stored cells only, or the full gap-aware
     * searchLinear.
     */
    public static Formattable findMatch(CellRangeView range, Coercible target, ScriptCursor context, boolean strict, boolean reset) {
        if (range.isEmpty2()) {
            // For an isEmpty2() range only the (0,0) cell is offered, and its result is returned
            // whatever it is.
            return target.offer(context, range.getCell(0, 0), strict);
        }
        if (range.isEmpty()) {
            int startCol = range.getStartColumn();
            if (startCol < 0) {
                // A negative start column means the default cell stands for the whole range, so it
                // is offered once, indexed with getLength() as the count.
                return target.offerIndexed(range.getLastCell(), context, strict, range.getLength());
            }
            // Only when one of these holds and the target accepts the default cell are the stored
            // cells alone walked; otherwise control falls through to the first-cell check below.
            if (startCol > 0 || range.getColumnCount() > 0 || range.getCellCount() < range.getColumnIndex() - 1 || range.getRowCount() < range.getSheetIndex() - 1) {
                if (target.accepts(range.getLastCell(), strict)) {
                    // Rewinding is optional so a caller can resume a walk from its current
                    // position, for example after an earlier hit.
                    if (reset) {
                        range.clearCache();
                    }
                    while (range.isVisible()) {
                        Formattable result = target.offer(context, range.getFirstMatched(), strict);
                        if (result != null && (result.isText() || ((BooleanNode) result).getValue3())) {
                            return result;
                        }
                    }
                    // On this path the default cell itself is never offered, so null means no
                    // stored cell was decisive.
                    return null;
                }
            }
        }
        Formattable first = range.getFirstCell();
        // A missing first cell, a first cell that isChildOf the context, or a first value the
        // target rejects all send the search to searchLinear, which also offers the gaps.
        if (first == null || first.isChildOf(context, false) || !target.accepts(first.getPrevious(context), strict)) {
            return ArrayFormulaOps.searchLinear(range, target, context, strict, reset);
        }
        if (reset) {
            range.clearCache();
        }
        while (range.isVisible()) {
            Formattable result = target.offer(context, range.getFirstMatched(), strict);
            if (result != null && (result.isText() || ((BooleanNode) result).getValue3())) {
                return result;
            }
        }
        return null;
    }

    /**
     * Gets the range behind a value, descending one level when the range isEmpty2() and the
     * value's getIndex2() is 13, 14 or 15. It stays on the outer range only when both getIndex()
     * and indexOf(context) are 64.
     */
    public static CellRangeView unwrapRange(ScriptCursor context, Value value) {
        CellRangeView range2 = value.getNumFormat(context, false);
        if (range2.isEmpty2()) {
            switch (value.getIndex2()) {
                case 15:
                case 14:
                case 13:
                    boolean isSingleRef = value.getIndex() == 64 && value.indexOf(context) == 64;
                    if (isSingleRef) {
                        return range2;
                    }
                    // The outer range is marked sparse before its (0,0) cell's child is unwrapped,
                    // and the child's range is returned in place of range2.
                    range2.setSparse(true);
                    return range2.getCell(0, 0).getChild(context).getNumFormat(context, false);
            }
            return range2;
        }
        return range2;
    }

    /**
     * Wraps a range for evaluation in the context's cell. A hasContent() range is handled as one
     * row of getSheetIndex() columns, an isSingleCell() range as one column of getColumnIndex()
     * rows, and anything else as a grid. When hasValues/checkEvaluated fills bounds, a LazyRange
     * backed by a Value buffer of exactly the bounded size is returned. Otherwise a ConstantShape
     * of the default cell with the same dimensions is returned.
     */
    public static CellRangeView createView(ScriptCursor context, CellRangeView range) {
        CellArea fr = context.anchor;
        CellRangeView lazyView;
        if (range.hasContent()) {
            int[] bounds = new int[2];
            if (range.hasValues(context, bounds)) {
                // bounds holds the first and last stored index; for example, bounds {3,7} gives a
                // span of 5 slots.
                int span = bounds[1] - bounds[0] + 1;
                Value[] data = new Value[span];
                // The offset maps a position to a buffer slot. Unlocked, it is just -bounds[0], so
                // index 3 lands in slot 0. Locked, it also shifts by the cursor column relative to
                // the anchor start; for example, column 10, start 8 and bounds[0] 3 give -1.
                int colOffset = range.isLocked() ? context.column - fr.startColumn - bounds[0] : -bounds[0];
                int sheet = range.getSheetIndex();
                short numCols = context.column;
                boolean isDefName = range.isLocked();
                IndexList sparseArrayList = new IndexList(span);
                ValueReader flowStatementNode = new ValueReader(data, range, null, colOffset, sheet, numCols, false, isDefName, sparseArrayList);
                lazyView = new LazyRange(range, flowStatementNode, context);
            } else {
                Formattable lastCell = range.getLastCell();
                int flags = range.getLastColumnIndex();
                int colCount = range.getSheetIndex();
                lazyView = new ConstantShape(lastCell, flags, 1, colCount);
            }
        } else if (range.isSingleCell()) {
            int[] bounds = new int[2];
            if (range.hasValues(context, bounds)) {
                int span = bounds[1] - bounds[0] + 1;
                Value[] data = new Value[span];
                // Same mapping as the row case but on rows, chosen by isMerged() instead of
                // isLocked().
                int rowOffset = range.isMerged() ? context.row - fr.startRow - bounds[0] : -bounds[0];
                int row = range.getColumnIndex();
                int numRows = context.row;
                boolean isDefName = range.isMerged();
                IndexList sparseArrayList = new IndexList(span);
                ValueReader flowStatementNode = new ValueReader(data, range, null, rowOffset, row, numRows, true, isDefName, sparseArrayList);
                lazyView = new LazyRange(range, flowStatementNode, context);
            } else {
                Formattable lastCell = range.getLastCell();
                int flags = range.getLastColumnIndex();
                int rowCount = range.getColumnIndex();
                lazyView = new ConstantShape(lastCell, flags, rowCount, 1);
            }
        } else {
            // bounds is read as first row, first column, last row and last column.
            int[] bounds = new int[4];
            if (range.checkEvaluated(context, bounds)) {
                // Only the outer array is sized here, with one entry per bounded row; for example,
                // {2,1,4,5} gives 3 rows, and columnIndexDelta is 5.
                Value[][] data = new Value[bounds[2] - bounds[0] + 1][];
                int columnIndexDelta = bounds[3] - bounds[1] + 1;
                int rowCount = range.getColumnIndex();
                int cellCount = range.getSheetIndex();
                int rowOffset = range.isMerged() ? context.row - fr.startRow - bounds[0] : -bounds[0];
                int colOffset = range.isLocked() ? context.column - fr.startColumn - bounds[1] : -bounds[1];
                int maxRows = context.row;
                short maxCols = context.column;
                boolean isDefName = range.isMerged();
                boolean isLocked = range.isLocked();
                MatrixView iterator = new MatrixView(data, range, null, columnIndexDelta, rowCount, cellCount, rowOffset, colOffset, maxRows, maxCols, isDefName, isLocked);
                lazyView = new LazyRange(range, iterator, context);
            } else {
                Formattable lastCell = range.getLastCell();
                int flags = range.getLastColumnIndex();
                int rowCount = range.getColumnIndex();
                int colCount = range.getSheetIndex();
                lazyView = new ConstantShape(lastCell, flags, rowCount, colCount);
            }
        }
        return lazyView;
    }

    // Picks the most compact view of a vector whose cells are either match or fill:
    // a single hit, runs of hits, a list of hit positions or a constant array.
    public static BaseSequence compactArray(Value[] values, BooleanNode match, BooleanNode fill, int flags, int matchCount,
            int length, int offset, int size, boolean vertical, int anchor, boolean anchored) {
        // A one-cell vector always becomes a SingleHitArray placed at -offset, whether that cell
        // matched or not.
        if (length == 1) {
            if (vertical) {
                return new SingleHitArray(match, fill, flags, size, 1, -offset, 0, anchor, 0, anchored, false, false);
            }
            return new SingleHitArray(match, fill, flags, 1, size, 0, -offset, 0, anchor, false, anchored, false);
        }
        // With no matches the whole vector is the fill value repeated over size cells.
        if (matchCount == 0) {
            if (vertical) {
                return new RangeValue(size, 1, fill);
            }
            return new RangeValue(1, size, fill);
        }
        int index = 0;
        // Cells are compared by identity with match, so every matching cell must be that same
        // object. If the single match is not found, index ends at length and the code below finds
        // no hits.
        if (matchCount == 1) {
            for (; index < length; index++) {
                if (values[index] == match) {
                    if (vertical) {
                        return new SingleHitArray(match, fill, flags, size, 1, index - offset, 0, anchor, 0, anchored, false, false);
                    }
                    return new SingleHitArray(match, fill, flags, 1, size, 0, index - offset, 0, anchor, false, anchored, false);
                }
            }
        }
        // Collect runs of matching cells; run ends are exclusive
        int maxRuns = length >> 2;
        // A negative matchCount means the count is unknown, so only the quarter-length cap
        // applies; for example, length 20 and matchCount 3 give maxRuns 3.
        if (matchCount >= 0) {
            maxRuns = Math.min(matchCount, maxRuns);
        }
        // When length is below 4, maxRuns is 0, so the first hit breaks out at once and is handled
        // by the position list below.
        int[] runStarts = new int[maxRuns];
        int[] runEnds = new int[maxRuns];
        boolean inRun = false;
        int runCount = 0;
        int hits = 0;
        for (; index < length; index++) {
            if (values[index] == match) {
                if (inRun) {
                    // An end is first set equal to its start and grows once per further hit plus
                    // once on close. For example, hits at 4, 5 and 6 followed by a miss at 7 give
                    // the run [4,7).
                    runEnds[runCount]++;
                } else {
                    if (runCount == maxRuns) {
                        // The break leaves index on a hit that no run recorded, with inRun false,
                        // which selects the position-list branch below.
                        break;
                    }
                    runStarts[runCount] = index;
                    runEnds[runCount] = index;
                    inRun = true;
                }
                hits++;
            } else if (inRun) {
                runEnds[runCount]++;
                runCount++;
                inRun = false;
            }
        }
        // This also closes a run that reaches the last cell.
        if (inRun) {
            runEnds[runCount]++;
            runCount++;
        } else if (index < length) {
            // Too many runs: list every matching position instead
            if (matchCount < 0) {
                // An unknown count is bounded by the hits so far plus every unscanned cell; for
                // example, 6 hits, length 30 and index 12 give 24 slots.
                matchCount = hits + length - index;
            }
            int[] positions = new int[matchCount];
            int count = 0;
            // The break happens only once runCount equals maxRuns, so all maxRuns recorded runs
            // are complete.
            for (int run = 0; run < maxRuns; run++) {
                for (int cell = runStarts[run]; cell < runEnds[run]; cell++) {
                    positions[count++] = cell;
                }
            }
            positions[count++] = index;
            for (int cell = index + 1; cell < length; cell++) {
                if (values[cell] == match) {
                    positions[count++] = cell;
                }
            }
            // The array is trimmed when the count was known to be only an upper bound.
            if (count < matchCount) {
                int[] trimmed = new int[count];
                System.arraycopy(positions, 0, trimmed, 0, count);
                positions = trimmed;
            }
            return new IndexListArray(fill, match, flags, positions, offset, size, vertical, anchor, anchored, false);
        }
        // Run lists are used when runs average more than four hits; for example, 2 runs holding 10
        // hits gives 10 > 8.
        if (hits > runCount << 2) {
            int[] ends;
            // The arrays are trimmed to the runs actually found so their lengths match runCount.
            if (runCount < maxRuns) {
                int[] starts = new int[runCount];
                System.arraycopy(runStarts, 0, starts, 0, runCount);
                ends = new int[runCount];
                System.arraycopy(runEnds, 0, ends, 0, runCount);
                runStarts = starts;
            } else {
                ends = runEnds;
            }
            // A -1 anchor is passed when the result is not anchored.
            return new RangeListArray(fill, match, flags, runStarts, ends, offset, size, vertical, anchored ? anchor : -1, false);
        }
        if (hits == 0) {
            if (vertical) {
                return new RangeValue(size, 1, fill);
            }
            return new RangeValue(1, size, fill);
        }
        if (hits == 1) {
            if (vertical) {
                return new SingleHitArray(match, fill, flags, size, 1, runStarts[0] - offset, 0, anchor, 0, anchored, false, false);
            }
            return new SingleHitArray(match, fill, flags, 1, size, 0, runStarts[0] - offset, 0, anchor, false, anchored, false);
        }
        // Otherwise the runs are few but short, so they are flattened into individual positions.
        int[] positions = new int[hits];
        int count = 0;
        for (int run = 0; run < runCount; run++) {
            for (int cell = runStarts[run]; cell < runEnds[run]; cell++) {
                positions[count++] = cell;
            }
        }
        return new IndexListArray(fill, match, flags, positions, offset, size, vertical, anchor, anchored, false);
    }

    /**
     * Pairs two operands for an elementwise operation, stretching the smaller side along each
     * dimension that differs. The shape of each operand decides the case: a hasContent() operand
     * is compared on column counts (getSheetIndex()), an isSingleCell() operand on row counts
     * (getColumnIndex()), and a grid on both. A row operand combined with a column operand yields
     * a RowwiseOperation; matching shapes yield an ArrayOperation.
     */
    public static OpResult broadcastOp(ScriptCursor context, CellIterator operator, CellRangeView range, CellRangeView numCells) {
        OpResult operator2;
        int lengthDelta;
        int n;
        // When a pending flag is set, the mode bits are cleared for a multi-row or multi-column
        // anchor whose operands disagree on isMerged() or isLocked().
        if (context.hasPending) {
            switch (context.mode) {
                case 3: {
                    if (context.anchor.rowCount() > 1 && range.isMerged() != numCells.isMerged()) {
                        if (context.anchor.columnCount() <= 1 || range.isLocked() == numCells.isLocked()) {
                            context.mode = 2;
                        } else {
                            context.mode = 0;
                        }
                    } else if (context.anchor.columnCount() > 1 && range.isLocked() != numCells.isLocked()) {
                        context.mode = 1;
                    }
                    break;
                }
                case 1: {
                    if (context.anchor.rowCount() > 1 && range.isMerged() != numCells.isMerged()) {
                        context.mode = 0;
                    }
                    break;
                }
                case 2: {
                    // Case 2 falls into the reset only when the anchor has several columns and the
                    // isLocked() flags differ.
                    if (context.anchor.columnCount() <= 1 || range.isLocked() == numCells.isLocked()) break;
                    context.mode = 0;
                }
            }
        }

        if (range.hasContent()) {
            n = range.getSheetIndex();
            if (numCells.hasContent()) {
                if (n == numCells.getSheetIndex()) {
                    operator2 = new ArrayOperation(context, operator, range, numCells);
                } else {
                    // Adding -3 clears the bit of value 2, while -2 clears the bit of value 1 and
                    // 0 clears both; each is applied once the matching dimension had to be
                    // stretched.
                    context.mode &= -3;
                    if (n > numCells.getSheetIndex()) {
                        ExpandableRange expandableRange = ArrayFormulaOps.expandByCount(n, numCells);
                        operator2 = new ArrayOperation(context, operator, range, expandableRange);
                    } else {
                        ExpandableRange expandableRange = ArrayFormulaOps.expandByCount(numCells.getSheetIndex(), range);
                        operator2 = new ArrayOperation(context, operator, expandableRange, numCells);
                    }
                }
            } else if (numCells.isSingleCell() || n == numCells.getSheetIndex()) {
                // A row operand combined with a column operand spans that column's rows and the
                // row's n columns; for example, 1×3 and 4×1 give 4 rows by 3 columns.
                operator2 = new RowwiseOperation(range.resolveRange(context), numCells.resolveRange(context), operator, context, numCells.getColumnIndex(), n);
            } else {
                context.mode &= -3;
                if (n > numCells.getSheetIndex()) {
                    RowExpander rowExpander = ArrayFormulaOps.expandRows(n, numCells);
                    operator2 = new RowwiseOperation(range.resolveRange(context), rowExpander, operator, context, rowExpander.getColumnIndex(), n);
                } else {
                    lengthDelta = numCells.getSheetIndex();
                    ExpandableRange expandableRange = ArrayFormulaOps.expandByCount(lengthDelta, range);
                    operator2 = new RowwiseOperation(expandableRange.resolveRange(context), numCells, operator, context, numCells.getColumnIndex(), lengthDelta);
                }
            }
        } else if (numCells.hasContent()) {
            n = numCells.getSheetIndex();
            if (range.isSingleCell() || n == range.getSheetIndex()) {
                operator2 = new RowwiseOperation(range.resolveRange(context), numCells.resolveRange(context), operator, context, range.getColumnIndex(), n);
            } else {
                context.mode &= -3;
                if (n > range.getSheetIndex()) {
                    RowExpander rowExpander = ArrayFormulaOps.expandRows(n, range);
                    operator2 = new RowwiseOperation(rowExpander, numCells.resolveRange(context), operator, context, rowExpander.getColumnIndex(), n);
                } else {
                    lengthDelta = range.getSheetIndex();
                    ExpandableRange expandableRange = ArrayFormulaOps.expandByCount(lengthDelta, numCells);
                    operator2 = new RowwiseOperation(range, expandableRange.resolveRange(context), operator, context, range.getColumnIndex(), lengthDelta);
                }
            }
        } else if (range.isSingleCell()) {
            n = range.getColumnIndex();
            if (numCells.isSingleCell()) {
                if (n == numCells.getColumnIndex()) {
                    operator2 = new ArrayOperation(context, operator, range, numCells);
                } else {
                    context.mode &= -2;
                    if (n > numCells.getColumnIndex()) {
                        ExpandableRange expandableRange = ArrayFormulaOps.expandByCount(n, numCells);
                        operator2 = new ArrayOperation(context, operator, range, expandableRange);
                    } else {
                        ExpandableRange expandableRange = ArrayFormulaOps.expandByCount(numCells.getColumnIndex(), range);
                        operator2 = new ArrayOperation(context, operator, expandableRange, numCells);
                    }
                }
            } else if (n == numCells.getColumnIndex()) {
                operator2 = new RowwiseOperation(range.resolveRange(context), numCells, operator, context, n, numCells.getSheetIndex());
            } else {
                context.mode &= -2;
                if (n > numCells.getColumnIndex()) {
                    RowExpander rowExpander = ArrayFormulaOps.expandRows(n, numCells);
                    operator2 = new RowwiseOperation(range.resolveRange(context), rowExpander, operator, context, n, rowExpander.getSheetIndex());
                } else {
                    lengthDelta = numCells.getColumnIndex();
                    ExpandableRange expandableRange = ArrayFormulaOps.expandByCount(lengthDelta, range);
                    operator2 = new RowwiseOperation(expandableRange.resolveRange(context), numCells, operator, context, lengthDelta, numCells.getSheetIndex());
                }
            }
        } else if (numCells.isSingleCell()) {
            // The column operand is resolved first so both its row count and any stretching apply
            // to the resolved range.
            CellRangeView expandableRange = numCells.resolveRange(context);
            n = expandableRange.getColumnIndex();
            if (n == range.getColumnIndex()) {
                operator2 = new RowwiseOperation(range, expandableRange, operator, context, n, range.getSheetIndex());
            } else {
                context.mode &= -2;
                CellRangeView iterator;
                if (n > range.getColumnIndex()) {
                    iterator = ArrayFormulaOps.expandRows(n, range);
                } else {
                    // When the grid has more rows, n is reset to that row count and the column
                    // operand is stretched to it.
                    n = range.getColumnIndex();
                    expandableRange = ArrayFormulaOps.expandByCount(n, expandableRange);
                    iterator = range;
                }
                operator2 = new RowwiseOperation(iterator, expandableRange, operator, context, n, iterator.getSheetIndex());
            }
        } else {
            n = range.getColumnIndex();
            int n2 = range.getSheetIndex();
            if (n == numCells.getColumnIndex()) {
                if (n2 == numCells.getSheetIndex()) {
                    operator2 = new ArrayOperation(context, operator, range, numCells);
                } else {
                    context.mode &= -3;
                    if (n2 > numCells.getSheetIndex()) {
                        ColumnExpander columnExpander = ArrayFormulaOps.expandColumns(n2, numCells);
                        operator2 = new ArrayOperation(context, operator, range, columnExpander);
                    } else {
                        ColumnExpander columnExpander = ArrayFormulaOps.expandColumns(numCells.getSheetIndex(), range);
                        operator2 = new ArrayOperation(context, operator, columnExpander, numCells);
                    }
                }
            } else if (n2 == numCells.getSheetIndex()) {
                context.mode &= -2;
                if (n > numCells.getColumnIndex()) {
                    RowExpander rowExpander = ArrayFormulaOps.expandRows(n, numCells);
                    operator2 = new ArrayOperation(context, operator, range, rowExpander);
                } else {
                    RowExpander rowExpander = ArrayFormulaOps.expandRows(numCells.getColumnIndex(), range);
                    operator2 = new ArrayOperation(context, operator, rowExpander, numCells);
                }
            } else {
                // Both dimensions differ, so both mode bits are cleared and each dimension is
                // stretched on whichever side is smaller.
                context.mode = 0;
                if (n > numCells.getColumnIndex()) {
                    if (n2 > numCells.getSheetIndex()) {
                        operator2 = new ArrayOperation(context, operator, range, ArrayFormulaOps.expandByArea(numCells, n, n2));
                    } else {
                        ColumnExpander columnExpander = ArrayFormulaOps.expandColumns(numCells.getSheetIndex(), range);
                        // range has more rows but fewer columns, so range is widened and numCells
                        // is lengthened.
                        operator2 = new ArrayOperation(context, operator, columnExpander, ArrayFormulaOps.expandRows(n, numCells));
                    }
                } else if (n2 > numCells.getSheetIndex()) {
                    int otherRows = numCells.getColumnIndex();
                    ColumnExpander columnExpander = ArrayFormulaOps.expandColumns(n2, numCells);
                    operator2 = new ArrayOperation(context, operator, ArrayFormulaOps.expandRows(otherRows, range), columnExpander);
                } else {
                    // numCells is larger in both dimensions, so range is stretched over its whole
                    // area.
                    operator2 = new ArrayOperation(context, operator, ArrayFormulaOps.expandByArea(range, numCells.getColumnIndex(), numCells.getSheetIndex()), numCells);
                }
            }
        }
        return operator2;
    }

    /**
     * Chooses FillExpander when twice the source length is below the target, or when
     * getLastRowIndex() is positive and that doubled length is below the stored limit minus
     * getArea() plus one plus the target. Otherwise it chooses SplitExpander. For example, length
     * 3 and target 10 give 6 < 10, so FillExpander.
     */
    public static ExpandableRange expandByCount(int targetLen, CellRangeView numCells) {
        int totalLimit;
        int len = numCells.getLength() << 1;
        boolean doRange = len < targetLen || (totalLimit = numCells.getLastRowIndex()) > 0 && len < totalLimit - numCells.getArea() + 1 + targetLen;
        return doRange ? new FillExpander(targetLen, numCells) : new SplitExpander(targetLen, numCells);
    }

    /**
     * Returns the permutation that sorts the range's getLength() cells by their getPrevious
     * values, or null when sorting moves nothing. Unstored positions all share one default value.
     * Arrays.sort on objects is stable, so equal values keep their original order.
     */
    public static int[] rankOrder(ScriptCursor context, CellRangeView range, boolean descending) {
        int cellCount = range.getLength();
        IndexedItem[] itemsArr = new IndexedItem[cellCount];
        range.clearCache();
        int[] orderArr = null;
        int pos = 0;
        Formattable value = null;
        int itemIdx = 0;
        while (range.isVisible()) {
            int bound;
            // Each stored cell's position is read once; any gap before it is filled with the
            // shared default. For example, with length 5 and cells stored at 1 and 3, slots 0, 2
            // and 4 get the default.
            if (itemIdx < (bound = range.getStyleIndex())) {
                if (value == null) {
                    // The default is computed lazily, at most once, and only if a gap exists.
                    value = range.getLastCell().getPrevious(context);
                }
                itemsArr[itemIdx] = new IndexedItem(itemIdx, value);
                if (++itemIdx < bound) {
                    do {
                        itemsArr[itemIdx] = new IndexedItem(itemIdx, value);
                    } while (++itemIdx < bound);
                }
                // This skips past the stored slot, which the assignment below fills.
                itemIdx = bound + 1;
            } else {
                ++itemIdx;
            }
            itemsArr[bound] = new IndexedItem(bound, range.getFirstMatched().getPrevious(context));
        }
        if (itemIdx < cellCount) {
            if (value == null) {
                value = range.getLastCell().getPrevious(context);
            }
            itemsArr[itemIdx] = new IndexedItem(itemIdx, value);
            if (++itemIdx < cellCount) {
                do {
                    itemsArr[itemIdx] = new IndexedItem(itemIdx, value);
                } while (++itemIdx < cellCount);
            }
        }
        // pos is still 0, so the whole array is sorted; a pivot of -1 turns rank tracking off.
        Arrays.sort(itemsArr, pos, cellCount + pos, new RankComparator(context, descending, itemsArr, -1));
        for (int i = 0; i < cellCount; ++i) {
            // This finds the first position whose item moved.
            if (itemsArr[i].index == i) {
                continue;
            }
            orderArr = new int[cellCount];
            while (pos < cellCount) {
                // Positions before i were already in place, so they map to themselves.
                orderArr[pos] = pos < i ? pos : itemsArr[pos].index;
                pos++;
            }
            break;
        }
        return orderArr;
    }

    /**
     * Breaks ties in an existing ordering key by key. When isVertical, the items are the
     * getSheetIndex() columns and each n in orderArr is a row read with getCell(n, idx); otherwise
     * the roles swap. Every item starts in one group at rank 0. Each key sorts only runs of
     * adjacent items that still share a rank, and the comparator gives unequal items new ranks.
     * The result follows rankOrder: null when nothing moves.
     */
    public static int[] rankSubset(CellRangeView range, ScriptCursor context, boolean descending, int[] orderArr, boolean isVertical) {
        int count = isVertical ? range.getSheetIndex() : range.getColumnIndex();
        IndexedItem[] itemsArr = new IndexedItem[count];
        for (int i = 0; i < count; ++i) {
            itemsArr[i] = new IndexedItem(i);
        }
        RankComparator rankComparator = new RankComparator(context, descending, itemsArr, 1);
        for (int n : orderArr) {
            IndexedItem indexedItem = itemsArr[0];
            int start = 0;
            boolean hasTie = false;
            // Sort each group of items that are still tied by the next key
            for (int i = 1; i < count; ++i) {
                IndexedItem indexedItem2 = itemsArr[i];
                // Values are loaded only for members of a group; the group head's value is loaded
                // when the group closes with more than one member.
                if (indexedItem2.rank == indexedItem.rank) {
                    int idx = indexedItem2.index;
                    indexedItem2.value = (isVertical ? range.getCell(n, idx) : range.getCell(idx, n)).getPrevious(context);
                } else {
                    int total = i - start;
                    if (total > 1) {
                        int idx = indexedItem.index;
                        indexedItem.value = (isVertical ? range.getCell(n, idx) : range.getCell(idx, n)).getPrevious(context);
                        // Single-item groups are never sorted, so their values are never loaded.
                        if (rankComparator.sortRange(start, total)) {
                            hasTie = true;
                        }
                    }
                    start = i;
                    indexedItem = indexedItem2;
                }
            }
            int total = count - start;
            if (total > 1) {
                int idx = indexedItem.index;
                indexedItem.value = (isVertical ? range.getCell(n, idx) : range.getCell(idx, n)).getPrevious(context);
                if (rankComparator.sortRange(start, total)) {
                    hasTie = true;
                }
            }
            // When no group reported a tie, later keys cannot reorder anything, so the remaining
            // keys are skipped.
            if (!hasTie) {
                break;
            }
        }
        int[] orderArr2 = null;
        for (int j = 0; j < count; ++j) {
            if (itemsArr[j].index == j) continue;
            orderArr2 = new int[count];
            for (int pos = 0; pos < count; ++pos) {
                orderArr2[pos] = pos < j ? pos : itemsArr[pos].index;
            }
            break;
        }
        return orderArr2;
    }

    public static Formattable searchLinear(CellRangeView range, Coercible target, ScriptCursor context, boolean strict, boolean reset) {
        // Offers every stored cell to the target and, until an indexed offer gives a result,
        // also the gaps between stored cells as runs of the default cell.
        boolean singleColumn = range.hasContent();
        // Grids take the row-major branch; a hasContent() range or an isSingleCell() range takes
        // the one-index branch.
        boolean has2DBounds = !singleColumn && !range.isSingleCell();
        boolean checkGaps = true;
        if (has2DBounds) {
            int topRow;
            int leftMargin;
            int columnCount = range.getSheetIndex();
            if (reset) {
                range.clearCache();
                topRow = 0;
                leftMargin = 0;
            } else {
                // Without a reset, the walk resumes just after the current cell, wrapping to the
                // next row at the last column.
                leftMargin = range.getStyleIndex() + 1;
                if (leftMargin == columnCount) {
                    topRow = range.getEndRow() + 1;
                    leftMargin = 0;
                } else {
                    topRow = range.getEndRow();
                }
            }
            while (range.isVisible()) {
                if (checkGaps) {
                    int currentRow = range.getEndRow();
                    int currentCol = range.getStyleIndex();
                    // The stored cell sits exactly at the next expected position, so there is no
                    // gap and the expectation advances by one.
                    if (currentRow == topRow && currentCol == leftMargin) {
                        if (++leftMargin == columnCount) {
                            ++topRow;
                            leftMargin = 0;
                        }
                    } else {
                        // The gap is counted in row-major cells from the expected position to this
                        // cell. For example, 4 columns, expected (0,3) and current (1,1) give 1 -
                        // 3 + 4 = 2 cells.
                        int flatIndex = currentCol - leftMargin + (currentRow - topRow) * columnCount;
                        Formattable result = target.offerIndexed(range.getLastCell(), context, strict, flatIndex);
                        if (result == null) {
                            int col = currentCol + 1;
                            if (col == columnCount) {
                                topRow = currentRow + 1;
                                leftMargin = 0;
                            } else {
                                topRow = currentRow;
                                leftMargin = col;
                            }
                        } else {
                            if (result.isText() || ((BooleanNode) result).getValue3()) {
                                return result;
                            }
                            // A non-null, non-decisive answer stops gap offering for the rest of
                            // the walk, while stored cells are still offered.
                            checkGaps = false;
                        }
                    }
                }
                Formattable result = target.offer(context, range.getFirstMatched(), strict);
                if (result != null && (result.isText() || ((BooleanNode) result).getValue3())) {
                    return result;
                }
            }
            if (checkGaps) {
                int rowCount = range.getColumnIndex();
                if (topRow != rowCount) {
                    // The trailing gap is offered once and its result returned as is. For example,
                    // 3 rows, 4 columns and expected (2,1) give 4 - 1 = 3 cells.
                    return target.offerIndexed(range.getLastCell(), context, strict, (rowCount - topRow) * columnCount - leftMargin);
                }
            }
        } else {
            int next;
            if (reset) {
                range.clearCache();
                next = 0;
            } else {
                next = range.getStyleIndex() + 1;
            }
            while (range.isVisible()) {
                if (checkGaps) {
                    int position = range.getStyleIndex();
                    if (position > next) {
                        // For example, next 2 and position 5 offer 3 default cells, and next then
                        // becomes 6 when the offer returns null.
                        Formattable result = target.offerIndexed(range.getLastCell(), context, strict, position - next);
                        if (result == null) {
                            next = position + 1;
                        } else {
                            if (result.isText() || ((BooleanNode) result).getValue3()) {
                                return result;
                            }
                            checkGaps = false;
                        }
                    } else {
                        ++next;
                    }
                }
                Formattable result = target.offer(context, range.getFirstMatched(), strict);
                if (result != null && (result.isText() || ((BooleanNode) result).getValue3())) {
                    return result;
                }
            }
            if (checkGaps) {
                int length = range.getLength();
                if (next < length) {
                    // The trailing gap after the last stored cell is offered once and its result
                    // returned as is.
                    return target.offerIndexed(range.getLastCell(), context, strict, length - next);
                }
            }
        }
        return null;
    }

    /**
     * Chooses ProductFill when twice the source length is below the product of the two counts, or
     * when getLastRowIndex() is positive and the doubled length minus the stored limit's span is
     * below that product. For example, length 2 over a 3×3 target gives 4 < 9, so ProductFill.
     */
    public static ResizableRange expandByArea(CellRangeView range, int numCols, int numRows) {
        int totalLimit;
        int len = range.getLength() << 1;
        int requiredArea = numCols * numRows;
        boolean doRange = len < requiredArea || (totalLimit = range.getLastRowIndex()) > 0 && len - (totalLimit - range.getArea() + 1) < requiredArea;
        return doRange ? new ProductFill(range, numCols, numRows) : new ProductSplit(range, numCols, numRows);
    }

    /**
     * Chooses WrapCursor when twice the column count is below the target, or when
     * getLastRowIndex() is positive and the excess times the row count is below the stored limit
     * minus getArea() plus one. For example, 2 columns stretched to 5 give 4 < 5, so WrapCursor.
     */
    public static ColumnExpander expandColumns(int targetCols, CellRangeView range) {
        int totalLimit;
        int len = range.getSheetIndex() << 1;
        boolean doRange = len < targetCols || (totalLimit = range.getLastRowIndex()) > 0 && (len - targetCols) * range.getColumnIndex() < totalLimit - range.getArea() + 1;
        return doRange ? new WrapCursor(targetCols, range) : new BoundedIterator(targetCols, range);
    }

    /**
     * Chooses RowFill when twice the row count is below the target, or when getLastRowIndex() is
     * positive and the excess times the column count is below the stored limit minus getArea()
     * plus one. Otherwise it chooses RowSplit.
     */
    public static RowExpander expandRows(int targetRows, CellRangeView range) {
        int totalLimit;
        int len = range.getColumnIndex() << 1;
        boolean doRange = len < targetRows || (totalLimit = range.getLastRowIndex()) > 0 && (len - targetRows) * range.getSheetIndex() < totalLimit - range.getArea() + 1;
        return doRange ? new RowFill(targetRows, range) : new RowSplit(targetRows, range);
    }

    /**
     * Orders IndexedItems by value and can also relabel ranks so that tied items share a group.
     * pivot marks ranks from earlier sorts, which are at or below it and get replaced, while
     * nextRank is the last rank handed out. rangeStart and rangeLength bound the group being
     * sorted, and tied records whether any comparison was equal.
     */
    public static final class RankComparator
    implements Comparator {
        public final ScriptCursor context;
        public final boolean descending;
        public final boolean trackRanks;
        public final IndexedItem[] items;
        public int pivot;
        public int nextRank;
        public int rangeStart;
        public int rangeLength;
        public boolean tied;

        public RankComparator(ScriptCursor context, boolean descending, IndexedItem[] itemsArr, int pivot) {
            this.context = context;
            this.descending = descending;
            this.items = itemsArr;
            this.pivot = pivot;
            this.nextRank = pivot;
            // Rank tracking is off for the pivot of -1 used by rankOrder, so comparisons there
            // only order.
            this.trackRanks = pivot > -1;
        }

        /**
         * Sorts items[i, i+n) and reports whether any tie was seen. A pair is handled with one
         * compare and a swap.
         */
        public final boolean sortRange(int i, int n) {
            this.rangeStart = i;
            this.rangeLength = n;
            this.tied = false;
            if (n == 2) {
                IndexedItem indexedItem = this.items[i];
                IndexedItem indexedItem2 = this.items[++i];
                if (this.compare(indexedItem, indexedItem2) > 0) {
                    this.items[i - 1] = indexedItem2;
                    this.items[i] = indexedItem;
                }
            } else {
                // Raising pivot to nextRank makes ranks assigned by earlier groups count as old,
                // so items in this group are relabeled.
                this.pivot = this.nextRank;
                Arrays.sort(this.items, i, n + i, this);
            }
            return this.tied;
        }

        @Override
        public final int compare(Object object, Object object2) {
            IndexedItem indexedItem = (IndexedItem) object;
            Formattable value2 = indexedItem.value;
            IndexedItem indexedItem2 = (IndexedItem) object2;
            Formattable value3 = indexedItem2.value;
            if (value2 == value3) {
                if (this.trackRanks) {
                    this.assignTieRank(indexedItem, indexedItem2);
                }
                return 0;
            }
            if (value3.isWrapped()) {
                if (this.trackRanks) {
                    this.assignRank(indexedItem, indexedItem2);
                }
                return -1;
            }
            switch (value2.getIndex2()) {
                case 1: {
                    if (value3.isHidden()) {
                        double d = ((NumberValue) value2).value;
                        double d2 = ((NumberValue) value3).value;
                        int n;
                        // Numbers that nearlyEqual judges equal are ties, not ordered by their
                        // small difference.
                        if (android.support.v4.media.e_2.nearlyEqual(d, d2)) {
                            n = 0;
                        } else if (d > d2) {
                            n = 1;
                        } else {
                            n = -1;
                        }
                        if (n == 0) {
                            if (this.trackRanks) {
                                this.assignTieRank(indexedItem, indexedItem2);
                            }
                            return 0;
                        }
                        if (this.trackRanks) {
                            this.assignRank(indexedItem, indexedItem2);
                        }
                        return this.descending ? -n : n;
                    }
                    if (this.trackRanks) {
                        this.assignRank(indexedItem, indexedItem2);
                    }
                    // Mixed types order by code difference, negated when descending.
                    return this.descending ? value3.getIndex2() - 1 : 1 - value3.getIndex2();
                }
                case 2: {
                    if (value3.isBlank()) {
                        // Texts compare with StringUtil.compareStrings using the true flag.
                        int n = StringUtil.compareStrings(((MutableNode) value2).text, ((MutableNode) value3).text, true);
                        if (n == 0) {
                            if (this.trackRanks) {
                                this.assignTieRank(indexedItem, indexedItem2);
                            }
                            return 0;
                        }
                        if (this.trackRanks) {
                            this.assignRank(indexedItem, indexedItem2);
                        }
                        return this.descending ? -n : n;
                    }
                    if (this.trackRanks) {
                        this.assignRank(indexedItem, indexedItem2);
                    }
                    return this.descending ? value3.getIndex2() - 2 : 2 - value3.getIndex2();
                }
                case 3: {
                    if (this.trackRanks) {
                        this.assignRank(indexedItem, indexedItem2);
                    }
                    if (value3.isEditable()) {
                        // A boolean pair never ties here: ascending, a true first value returns 1
                        // and a false one returns -1.
                        boolean bool = ((BooleanNode) value2).getValue3();
                        return this.descending != bool ? 1 : -1;
                    }
                    return this.descending ? value3.getIndex2() - 3 : 3 - value3.getIndex2();
                }
                case 4: {
                    if (value3.isText()) {
                        if (this.trackRanks) {
                            this.assignTieRank(indexedItem, indexedItem2);
                        }
                        return 0;
                    }
                    if (this.trackRanks) {
                        this.assignRank(indexedItem, indexedItem2);
                    }
                    return this.descending ? value3.getIndex2() - 4 : 4 - value3.getIndex2();
                }
                case 5: {
                    if (this.trackRanks) {
                        this.assignRank(indexedItem, indexedItem2);
                    }
                    // Code 5 and any unlisted code always sort after the other value.
                    return 1;
                }
            }
            return 1;
        }

        /**
         * Records a tie and puts both items in one rank group. When both already hold distinct new
         * ranks, every item in the current range with the second's rank is relabeled to the
         * first's. For example, with pivot 1, ranks 2 and 3 merge into 2. When neither item is
         * new, both take a fresh ++nextRank.
         */
        public final void assignTieRank(IndexedItem indexedItem, IndexedItem indexedItem2) {
            this.tied = true;
            if (indexedItem.rank > this.pivot) {
                if (indexedItem2.rank > this.pivot) {
                    if (indexedItem.rank != indexedItem2.rank) {
                        for (int i = this.rangeStart + this.rangeLength - 1; i >= this.rangeStart; --i) {
                            IndexedItem indexedItem3 = this.items[i];
                            if (indexedItem3.rank != indexedItem2.rank) continue;
                            indexedItem3.rank = indexedItem.rank;
                        }
                        indexedItem2.rank = indexedItem.rank;
                    }
                    return;
                }
                indexedItem2.rank = indexedItem.rank;
                return;
            }
            int n = indexedItem2.rank > this.pivot ? (indexedItem.rank = indexedItem2.rank) : (indexedItem.rank = ++this.nextRank);
            indexedItem2.rank = n;
        }

        /**
         * Gives a fresh rank to each item whose rank is not above the pivot, so unequal items end up
         * in separate groups.
         */
        public final void assignRank(IndexedItem indexedItem, IndexedItem indexedItem2) {
            // For example, with pivot 1 and nextRank 4, an item at rank 0 gets rank 5.
            if (indexedItem.rank <= this.pivot) {
                indexedItem.rank = ++this.nextRank;
            }
            if (indexedItem2.rank <= this.pivot) {
                indexedItem2.rank = ++this.nextRank;
            }
        }
    }

    /**
     * Pairs an item's original position with its current sort value and rank group; rank starts at
     * 0, and value is reassigned for each key in rankSubset.
     */
    public static final class IndexedItem {
        public Formattable value;
        public final int index;
        public int rank = 0;

        public IndexedItem(int index) {
            this.index = index;
        }

        public IndexedItem(int index, Formattable value) {
            this.index = index;
            this.value = value;
        }

        @Override
        public final String toString() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append(this.index);
            stringBuilder.append(':');
            stringBuilder.append(this.rank);
            stringBuilder.append('-');
            this.value.appendTo(stringBuilder, null);
            return StringUtils.asString(stringBuilder);
        }
    }
}
