/*
 * Gives rectangular cell ranges a shared base in which a cell is found by row and column or by one
 * linear index, row times width plus column. Sub-ranges are built as lazy views over a delegate.
 * The value methods walk the stored cells with the isVisible / getFirstMatched cursor and read
 * each position from getEndRow and getStyleIndex. They evaluate each cell through getPrevious and
 * copy numbers into caller arrays, and CellFlags chooses how absent, text and non-numeric cells
 * are handled. AxisView maps a linear span of the delegate to one row or one column, and
 * WindowView maps a row and column rectangle. Both translate positions and clamp the delegate's
 * occupied bounds, caching them once computed.
 */
package app.render;

import java.util.Arrays;

/**
 * Subclasses supply the cursor (isVisible, getFirstMatched, getEndRow, getStyleIndex) and the
 * occupied-bound getters, and the base derives linear indices, lengths and views from them.
 */
public abstract class AbstractView implements CellRangeView {
    /**
     * Resolves one cell into values[0] and returns a NumberValue count or a result that replaces
     * it. Without shrink-to-fit nothing is evaluated and the count is ONE, with values untouched.
     * An indented text cell returns the vertical-align value or the cell. A numeric border value
     * is stored with count ONE. A non-numeric cell returns the horizontal-align value when one is
     * set. Anything left returns ZERO under wrap-text and ONE otherwise.
     */
    public static Formattable findFirst(double[] values, Formattable cell, ScriptCursor context, CellFlags flags) {
        if (!flags.isShrinkToFit()) {
            return NumberValue.ONE;
        }
        Formattable prev = cell.getPrevious(context);
        if (prev.isText()) {
            if (flags.isIndented()) {
                Formattable override = flags.getVerticalAlign();
                return override != null ? override : prev;
            }
        } else {
            // getBorder with the pattern index is the numeric reading used throughout the file;
            // null means the cell gives no number.
            NumberValue number = prev.getBorder(flags.getPatternIndex(), context);
            if (number != null) {
                values[0] = number.value;
                return NumberValue.ONE;
            }
            if (flags.getHorizontalAlign() != null) {
                return flags.getHorizontalAlign();
            }
        }
        return flags.isWrapText() ? NumberValue.ZERO : NumberValue.ONE;
    }

    /**
     * Makes the same decisions as findFirst, but a numeric cell is repeated into values[0, count)
     * and the counts become count. For example, count 4 and number 2.5 give [2.5, 2.5, 2.5, 2.5]
     * and NumberValue(4). values needs at least count slots, or Arrays.fill throws.
     */
    public static Formattable fillFirst(double[] values, Formattable cell, ScriptCursor context, CellFlags flags, int count) {
        if (!flags.isShrinkToFit()) {
            return new NumberValue(count);
        }
        Formattable prev = cell.getPrevious(context);
        if (prev.isText()) {
            if (flags.isIndented()) {
                Formattable override = flags.getVerticalAlign();
                return override != null ? override : prev;
            }
        } else {
            NumberValue number = prev.getBorder(flags.getPatternIndex(), context);
            if (number != null) {
                Arrays.fill(values, 0, count, number.value);
                return new NumberValue(count);
            }
            if (flags.getHorizontalAlign() != null) {
                return flags.getHorizontalAlign();
            }
        }
        // This is reached by a non-indented text cell, or by a non-numeric cell when no
        // horizontal-align value is set. Under wrap-text that cell yields a count of zero.
        return flags.isWrapText() ? NumberValue.ZERO : new NumberValue(count);
    }

    /**
     * Copies the range's numbers into values in linear order. It returns NumberValue(count) or the
     * Formattable that stops the walk: the vertical-align override, a text cell, or the
     * horizontal-align value. Shrink-to-fit and wrap-text choose one of four paths. Under
     * shrink-to-fit, the evaluated getLastCell() value of absent cells decides whether gaps are
     * filled, rejected or ignored.
     */
    @Override
    public Formattable evaluateValues(double[] values, ScriptCursor context, CellFlags flags) {
        int pattern = flags.getPatternIndex();
        ErrorConstant error = flags.getHorizontalAlign();
        // pos is the next linear index not yet accounted for, except in the plain wrap path, where
        // it counts the text cells that were dropped.
        int pos = 0;
        boolean hasError;
        if (error != null) {
            hasError = true;
        } else {
            hasError = false;
        }
        boolean indented = flags.isIndented();
        // Under shrink-to-fit, an absent cell takes the value of getLastCell() evaluated in
        // context.
        if (flags.isShrinkToFit()) {
            Formattable head = this.getLastCell().getPrevious(context);
            NumberValue headNumber = head.getBorder(pattern, context);
            // The absent value is numeric, so every gap before a stored cell is filled with
            // headValue.
            if (headNumber != null) {
                double headValue = headNumber.value;
                boolean wrap = flags.isWrapText();
                // gap counts the text cells dropped under wrap-text, and every later position
                // moves left by it, which compacts the output.
                int gap = 0;
                while (this.isVisible()) {
                    int rowIdx = this.getRowCount();
                    // For example, take length 5, headValue 0, and numbers 7 at index 1 and 9 at
                    // index 3. Index 1 fills values[0,1) and sets pos to 2. Index 3 fills
                    // values[2,3) and sets pos to 4. The tail fill after the loop covers
                    // values[4,5), giving [0, 7, 0, 9, 0] and count 5.
                    if (rowIdx > pos) {
                        Arrays.fill(values, pos - gap, rowIdx - gap, headValue);
                        pos = rowIdx + 1;
                    } else {
                        ++pos;
                    }
                    Formattable cell = this.getFirstMatched().getPrevious(context);
                    // A non-indented text cell is skipped, and under wrap-text it also moves all
                    // later output left by one.
                    if (cell.isText()) {
                        if (!indented) {
                            if (wrap) {
                                ++gap;
                            }
                            continue;
                        }
                        Formattable override = flags.getVerticalAlign();
                        return override != null ? override : cell;
                    }
                    NumberValue cellNumber = cell.getBorder(pattern, context);
                    if (cellNumber != null) {
                        values[rowIdx - gap] = cellNumber.value;
                        continue;
                    }
                    // A cell with no number stops the walk only when a horizontal-align value
                    // exists; otherwise its slot is left as it was.
                    if (!hasError) continue;
                    return flags.getHorizontalAlign();
                }
                // Output stops at values.length. The tail after the last stored cell gets
                // headValue, and the count leaves out dropped text cells.
                int min = Math.min(this.getLength(), values.length);
                int end;
                if (min > pos) {
                    end = min - gap;
                    Arrays.fill(values, pos - gap, end, headValue);
                } else {
                    end = min - gap;
                }
                return new NumberValue(end);
            }
            // The absent value is not numeric. check is true when meeting an absent cell would
            // itself end the walk: either it is text and the flags are indented, or it is not text
            // and a horizontal-align value exists. In that case any gap must be reported.
            boolean check;
            if (head.isText()) {
                check = indented;
            } else {
                check = hasError;
            }
            // Here wrap-text packs the numbers, so gap is the next free slot, not a position.
            if (flags.isWrapText()) {
                int gap = 0;
                while (this.isVisible()) {
                    // With check set, stored cells must run without holes from index 0. For
                    // example, cells at 0 and 1 move pos to 2, and a next cell at 3 returns the
                    // absent cell's result for index 2.
                    if (check) {
                        if (this.getRowCount() <= pos) {
                            ++pos;
                        } else if (head.isText()) {
                            Formattable override = flags.getVerticalAlign();
                            return override != null ? override : head;
                        } else {
                            return flags.getHorizontalAlign();
                        }
                    }
                    Formattable cell = this.getFirstMatched().getPrevious(context);
                    if (cell.isText()) {
                        if (!indented) continue;
                        Formattable override = flags.getVerticalAlign();
                        return override != null ? override : cell;
                    }
                    NumberValue cellNumber = cell.getBorder(pattern, context);
                    if (cellNumber != null) {
                        values[gap] = cellNumber.value;
                        ++gap;
                        continue;
                    }
                    if (!hasError) continue;
                    return flags.getHorizontalAlign();
                }
                // Trailing absent cells count too. When a horizontal-align value exists, the walk
                // must have reached getLength(); otherwise that value is returned.
                if (!hasError || this.getLength() <= pos) {
                    return new NumberValue(gap);
                }
                return flags.getHorizontalAlign();
            }
            // Without wrap-text each number keeps its linear index, and here gap holds that index
            // rather than a count.
            while (this.isVisible()) {
                int gap = this.getRowCount();
                if (check) {
                    if (this.getRowCount() <= pos) {
                        ++pos;
                    } else if (head.isText()) {
                        Formattable override = flags.getVerticalAlign();
                        return override != null ? override : head;
                    } else {
                        return flags.getHorizontalAlign();
                    }
                }
                Formattable cell = this.getFirstMatched().getPrevious(context);
                if (cell.isText()) {
                    if (!indented) continue;
                    Formattable override = flags.getVerticalAlign();
                    return override != null ? override : cell;
                }
                NumberValue cellNumber = cell.getBorder(pattern, context);
                if (cellNumber != null) {
                    values[gap] = cellNumber.value;
                    continue;
                }
                if (!hasError) continue;
                return flags.getHorizontalAlign();
            }
            // The count is capped by values.length, and slots of absent cells are left untouched.
            int length = this.getLength();
            if (!hasError || length <= pos) {
                return new NumberValue(Math.min(length, values.length));
            }
            return flags.getHorizontalAlign();
        }
        // Without shrink-to-fit, absent cells are never looked at; only stored cells are placed.
        if (flags.isWrapText()) {
            while (this.isVisible()) {
                Formattable head = this.getFirstMatched().getPrevious(context);
                // A non-indented text cell is dropped and counted in pos, so later numbers go to
                // their index minus pos. For example, text at 1 and a number at 2 write values[1].
                if (head.isText()) {
                    if (indented) {
                        Formattable override = flags.getVerticalAlign();
                        return override != null ? override : head;
                    }
                    ++pos;
                    continue;
                }
                NumberValue headNumber = head.getBorder(pattern, context);
                if (headNumber != null) {
                    values[this.getRowCount() - pos] = headNumber.value;
                    continue;
                }
                if (!hasError) continue;
                return flags.getHorizontalAlign();
            }
            // The count shrinks by the dropped text cells and is capped at values.length.
            return new NumberValue(Math.min(this.getLength() - pos, values.length));
        }
        // In the plain path each number goes to its own linear index, and other slots stay as they
        // were.
        while (this.isVisible()) {
            Formattable head = this.getFirstMatched().getPrevious(context);
            if (head.isText()) {
                if (!indented) continue;
                Formattable override = flags.getVerticalAlign();
                return override != null ? override : head;
            }
            NumberValue headNumber = head.getBorder(pattern, context);
            if (headNumber != null) {
                values[this.getRowCount()] = headNumber.value;
                continue;
            }
            if (!hasError) continue;
            return flags.getHorizontalAlign();
        }
        return new NumberValue(Math.min(this.getLength(), values.length));
    }

    /**
     * Works like evaluateValues in two dimensions, writing numbers into grid[row][column] with
     * getEndRow and getStyleIndex as coordinates. It returns null on success, or the ErrorConstant
     * that stopped the walk. Under shrink-to-fit, the evaluated getLastCell() value again decides
     * whether absent cells are filled, rejected or ignored.
     */
    @Override
    public ErrorConstant computeMatrix(double[][] grid, ScriptCursor context, CellFlags flags) {
        int pattern = flags.getPatternIndex();
        boolean hasError = flags.getHorizontalAlign() != null;
        boolean indented = flags.isIndented();
        if (flags.isShrinkToFit()) {
            Formattable head = this.getLastCell().getPrevious(context);
            NumberValue headNumber = head.getBorder(pattern, context);
            // The absent value is numeric, so every position not covered by a stored cell becomes
            // headValue. Every row fill uses the length of the current row array.
            if (headNumber != null) {
                double headValue = headNumber.value;
                double[] row = grid[0];
                int col = 0;
                int rowPos = 0;
                while (this.isVisible()) {
                    int rowIdx = this.getEndRow();
                    int colIdx = this.getStyleIndex();
                    // For example, moving from row 0, column 0 to a cell at (2, 1) fills row 0
                    // from col to its end and fills row 1 entirely. row then becomes grid[2] with
                    // col 0, and the column fill below covers grid[2][0] before grid[2][1] is
                    // written.
                    if (rowIdx > rowPos) {
                        if (col < row.length) {
                            Arrays.fill(row, col, row.length, headValue);
                        }
                        ++rowPos;
                        if (rowPos < rowIdx) {
                            while (rowPos < rowIdx) {
                                Arrays.fill(grid[rowPos], 0, row.length, headValue);
                                ++rowPos;
                            }
                        }
                        col = 0;
                        row = grid[rowPos];
                    }
                    if (colIdx > col) {
                        Arrays.fill(row, col, colIdx, headValue);
                    }
                    // col is the next column expected after this cell, and it advances even when
                    // the cell is a skipped text cell.
                    col = colIdx + 1;
                    Formattable cell = this.getFirstMatched().getPrevious(context);
                    if (cell.isText()) {
                        if (!indented) continue;
                        ErrorConstant override = flags.getVerticalAlign();
                        return override == null ? (ErrorConstant) cell : override;
                    }
                    NumberValue cellNumber = cell.getBorder(pattern, context);
                    if (cellNumber != null) {
                        grid[rowIdx][colIdx] = cellNumber.value;
                        continue;
                    }
                    if (!hasError) continue;
                    return flags.getHorizontalAlign();
                }
                // After the walk, the rest of the last row touched and every later row of grid
                // take headValue.
                if (col < row.length) {
                    Arrays.fill(row, col, row.length, headValue);
                }
                int rest = rowPos + 1;
                if (rest < grid.length) {
                    while (rest < grid.length) {
                        Arrays.fill(grid[rest], 0, row.length, headValue);
                        ++rest;
                    }
                }
                // null signals that the whole grid was produced.
                return null;
            }
            // Strict mode: every cell must be present and numeric, otherwise the error is returned.
            if (head.isText() ? indented : hasError) {
                // rowPos and col track the next expected position, and stored cells must cover the
                // grid in row order.
                double[] row = grid[0];
                int rowPos = 0;
                int col = 0;
                while (this.isVisible()) {
                    int rowIdx = this.getEndRow();
                    int colIdx = this.getStyleIndex();
                    // The walk may leave a row only when that row is complete (col reached
                    // row.length) and the new row comes straight after it; otherwise the absent
                    // cell's result is returned.
                    if (rowIdx > rowPos) {
                        ++rowPos;
                        if (col < row.length || rowIdx > rowPos) {
                            if (head.isText()) {
                                ErrorConstant override = flags.getVerticalAlign();
                                return override == null ? (ErrorConstant) head : override;
                            }
                            return flags.getHorizontalAlign();
                        }
                        row = grid[rowIdx];
                        col = 0;
                    }
                    // A skipped column inside a row returns the horizontal-align value, whatever
                    // kind of value the absent cell has.
                    if (colIdx > col) {
                        return flags.getHorizontalAlign();
                    }
                    col = colIdx + 1;
                    Formattable cell = this.getFirstMatched().getPrevious(context);
                    if (cell.isText()) {
                        if (!indented) continue;
                        ErrorConstant override = flags.getVerticalAlign();
                        return override == null ? (ErrorConstant) cell : override;
                    }
                    NumberValue cellNumber = cell.getBorder(pattern, context);
                    if (cellNumber == null) return flags.getHorizontalAlign();
                    grid[rowIdx][colIdx] = cellNumber.value;
                }
                // Success also needs the last row filled to width getSheetIndex() and rowPos on
                // the last of getColumnIndex() rows. For example, a range 2 rows high and 3 wide
                // that ends with col 3 and rowPos 1 returns null.
                if (col >= this.getSheetIndex() && rowPos + 1 >= this.getColumnIndex()) {
                    return null;
                }
                return flags.getHorizontalAlign();
            }
        }
        // This is reached without shrink-to-fit, or when absent cells would not end the walk.
        // Stored numbers are placed at their coordinates, and every other grid slot keeps its old
        // value.
        while (this.isVisible()) {
            Formattable head = this.getFirstMatched().getPrevious(context);
            if (head.isText()) {
                if (!indented) continue;
                ErrorConstant override = flags.getVerticalAlign();
                return override == null ? (ErrorConstant) head : override;
            }
            NumberValue headNumber = head.getBorder(pattern, context);
            if (headNumber != null) {
                grid[this.getEndRow()][this.getStyleIndex()] = headNumber.value;
                continue;
            }
            if (!hasError) continue;
            return flags.getHorizontalAlign();
        }
        return null;
    }

    /**
     * True when both are the same object or other reports isSameAs for cell. The call is made on
     * other, so other must not be null.
     */
    public static boolean sameOrCovers(Formattable cell, Formattable other) {
        if (other == cell) {
            return true;
        }
        return other.isSameAs(cell);
    }

    /**
     * Builds an AxisView over linear indices [start, start + length) of this range. The boolean
     * becomes the view's vertical flag: true gives one column and false gives one row.
     */
    @Override
    public CellRangeView resizeView(int start, int length, int sheet, boolean sparse) {
        return new AxisView(this, sheet, sparse, start, start + length);
    }

    /**
     * Linear index of the cursor's current cell: row getEndRow() times width getSheetIndex(), plus
     * column getStyleIndex(). For example, row 2, column 1 in width 4 gives 9.
     */
    @Override
    public int getRowCount() {
        return this.getEndRow() * this.getSheetIndex() + this.getStyleIndex();
    }

    /**
     * First occupied column, as read by getArea and checkEvaluated.
     */
    @Override
    public abstract int getColumnCount();

    /**
     * Last occupied column; getLastRowIndex adds it to the last row times the width.
     */
    @Override
    public abstract int getFirstRow();

    /**
     * r2 and c2 are sizes, not end positions, and the new view keeps this range's
     * getLastColumnIndex() as its sheet.
     */
    @Override
    public final CellRangeView subRange(int r1, int c1, int r2, int c2) {
        return this.createView(r1, c1, r2, c2, this.getLastColumnIndex());
    }

    @Override
    public boolean isMerged() {
        return false;
    }

    /**
     * First occupied row. getArea and checkEvaluated treat a negative value as an empty range.
     */
    @Override
    public abstract int getStartColumn();

    @Override
    public Formattable getFirstCell() {
        return BlankValue.INSTANCE;
    }

    /**
     * Returns a view over linear indices [0, row), with hidden passed as its vertical flag.
     */
    @Override
    public final CellRangeView setRowHidden(int row, boolean hidden) {
        return this.resizeView(0, row, this.getLastColumnIndex(), hidden);
    }

    /**
     * Row of the cursor's current cell during a walk.
     */
    @Override
    public abstract int getEndRow();

    @Override
    public boolean isBlank() {
        return false;
    }

    /**
     * True for a range one column wide; countFormulas then takes its linear walk.
     */
    @Override
    public boolean isSingleCell() {
        return this.getSheetIndex() == 1;
    }

    /**
     * Linear index of the last occupied cell: last row (getCellCount) times width, plus last
     * column (getFirstRow). It is -1 when getCellCount is negative.
     */
    @Override
    public int getLastRowIndex() {
        int result;
        if (this.getCellCount() < 0) {
            result = -1;
        } else {
            result = this.getFirstRow() + this.getCellCount() * this.getSheetIndex();
        }
        return result;
    }

    /**
     * Returns the linear index of the first position whose value is text, counting absent
     * positions as getLastCell(), or -1 when the walk ends without one. clearCache runs before the
     * walk, and the walk uses the same cursor as evaluateValues.
     */
    @Override
    public int countFormulas(ScriptCursor context) {
        this.clearCache();
        // Branches on the absent value: text as stored, then selected, then any other value, which
        // the later branches evaluate in context.
        boolean hasCells = this.getLastCell().isText();
        int result = 1;
        if (hasCells) {
            // Linear walk for a single column or row. pos is the next index expected, and a stored
            // index past pos means pos is absent and therefore text. For example, with pos at 1, a
            // next stored cell at 3 returns 1.
            if (this.isSingleCell() || this.hasContent()) {
                int pos = this.getRowCount() + 1;
                while (this.isVisible()) {
                    if (pos < this.getRowCount() || this.getFirstMatched().isText()) {
                        return pos;
                    }
                    ++pos;
                }
            } else {
                // Two-dimensional walk in which row and col track the next expected position,
                // wrapping to the next row at width getSheetIndex(). The first stored cell that is
                // text, or that lies past the expected position, gives the answer as row * width +
                // col.
                int row = this.getEndRow();
                int col = this.getStyleIndex() + 1;
                if (col == this.getSheetIndex()) {
                    ++row;
                    col = 0;
                }
                while (this.isVisible()) {
                    if (this.getStyleIndex() <= col && this.getEndRow() <= row && !this.getFirstMatched().isText()) {
                        ++col;
                        if (col == this.getSheetIndex()) {
                            ++row;
                            col = 0;
                        }
                        continue;
                    }
                    return row * this.getSheetIndex() + col;
                }
            }
        } else if (this.getLastCell().isSelected()) {
            // The absent value is selected, so holes never count and only a stored cell that
            // evaluates to text is returned.
            while (this.isVisible()) {
                if (!this.getFirstMatched().getPrevious(context).isText()) continue;
                return this.getRowCount();
            }
        } else if (this.isSingleCell() || this.hasContent()) {
            // result stays 1 until the first hole is examined. That hole is the answer if the
            // evaluated absent value is text; otherwise result becomes 0 and holes are no longer
            // checked.
            int pos = this.getRowCount() + 1;
            while (this.isVisible()) {
                if (result != 0) {
                    if (pos < this.getRowCount()) {
                        if (this.getLastCell().getPrevious(context).isText()) {
                            return pos;
                        }
                        result = 0;
                    } else {
                        ++pos;
                    }
                }
                if (!this.getFirstMatched().getPrevious(context).isText()) continue;
                return this.getRowCount();
            }
        } else {
            // Applies the same once-only hole check over rows and columns, with the expected
            // position wrapping at width getSheetIndex().
            int row = this.getEndRow();
            int col = this.getStyleIndex() + 1;
            if (col == this.getSheetIndex()) {
                ++row;
                col = 0;
            }
            while (this.isVisible()) {
                if (result != 0) {
                    if (this.getStyleIndex() <= col && this.getEndRow() <= row) {
                        ++col;
                        if (col == this.getSheetIndex()) {
                            ++row;
                            col = 0;
                        }
                    } else {
                        if (this.getLastCell().getPrevious(context).isText()) {
                            return row * this.getSheetIndex() + col;
                        }
                        result = 0;
                    }
                }
                if (!this.getFirstMatched().getPrevious(context).isText()) continue;
                return this.getRowCount();
            }
        }
        // -1 when no text position was found before the walk ended.
        return -1;
    }

    @Override
    public void reset(ScriptCursor context) {
    }

    /**
     * Number of rows: getLength multiplies it by the width, and hasContent treats 1 as a single
     * row.
     */
    @Override
    public abstract int getColumnIndex();

    @Override
    public CellRangeView cloneRange() {
        return new RowSliceCursor(this.getLastColumnIndex(), this);
    }

    /**
     * Turns a linear index into row and column. For example, index 9 in width 4 reads getCell(2,
     * 1).
     */
    @Override
    public Formattable cellAt(int index) {
        return this.getCell(index / this.getSheetIndex(), index % this.getSheetIndex());
    }

    /**
     * Value of absent cells, which the value walks evaluate to decide how gaps are handled; the
     * base returns the shared blank instance.
     */
    @Override
    public Formattable getLastCell() {
        return BlankValue.INSTANCE;
    }

    /**
     * Matches only the shared blank instance, compared by identity.
     */
    @Override
    public boolean containsCell(Formattable cell) {
        return cell == BlankValue.INSTANCE;
    }

    @Override
    public boolean isLocked() {
        return false;
    }

    @Override
    public abstract CellRangeView resolveRange(ScriptCursor context);

    @Override
    public CellRangeView getNumFormat(ScriptCursor context) {
        return this;
    }

    /**
     * Runs at the start of countFormulas before the cursor walk.
     */
    @Override
    public abstract void clearCache();

    @Override
    public final void setFormat(ScriptCursor context, CellRangeView range) {
    }

    /**
     * Last occupied row, negative when nothing is occupied.
     */
    @Override
    public abstract int getCellCount();

    /**
     * Passed as the sheet of the views built by subRange, setRowHidden, cloneRange, tileRange and
     * sliceRange.
     */
    @Override
    public abstract int getLastColumnIndex();

    @Override
    public void invalidate() {
    }

    /**
     * Fills out[0..3] with first row, first column, last row and last column. It returns false
     * when the first row is negative, leaving out[1..3] unset. out needs at least four slots.
     */
    @Override
    public boolean checkEvaluated(ScriptCursor context, int[] out) {
        out[0] = this.getStartColumn();
        if (out[0] < 0) {
            return false;
        }
        out[1] = this.getColumnCount();
        out[2] = this.getCellCount();
        out[3] = this.getFirstRow();
        return true;
    }

    @Override
    public final int getCount() {
        return 3;
    }

    @Override
    public abstract boolean isEmpty2();

    /**
     * The method is final, so subclasses change the result only through getNumFormat, which
     * returns this range in the base.
     */
    @Override
    public final Series getSubset(ScriptCursor context) {
        return this.getNumFormat(context);
    }

    /**
     * Takes a linear index; AxisView uses it for both its visibility checks and containsIndex.
     */
    @Override
    public abstract boolean isRowVisible(int index);

    /**
     * Writes the first and last occupied linear index to out[0] and out[1]. It returns false when
     * getArea() is negative, with out[1] unset.
     */
    @Override
    public boolean hasValues(ScriptCursor context, int[] out) {
        out[0] = this.getArea();
        if (out[0] < 0) {
            return false;
        }
        out[1] = this.getLastRowIndex();
        return true;
    }

    /**
     * Row width: the divisor and multiplier in every linear index in this file.
     */
    @Override
    public abstract int getSheetIndex();

    @Override
    public abstract void setSparse(boolean sparse);

    /**
     * True only for a range of one row and one column.
     */
    @Override
    public boolean isEmptyRow() {
        return this.getColumnIndex() == 1 && this.getSheetIndex() == 1;
    }

    /**
     * True for a single-row range, since getColumnIndex() counts rows here.
     */
    @Override
    public boolean hasContent() {
        return this.getColumnIndex() == 1;
    }

    @Override
    public boolean isFormulaValid() {
        return true;
    }

    /**
     * Returns the view of one row, which expandRange then slices.
     */
    @Override
    public abstract CellRangeView shiftRows(int row);

    /**
     * Cell count: getColumnIndex() rows times getSheetIndex() columns. evaluateValues caps its
     * output at this value and at values.length.
     */
    @Override
    public int getLength() {
        return this.getColumnIndex() * this.getSheetIndex();
    }

    /**
     * r2 and c2 are the row and column counts. A 1-by-1 request gives a SingleValueCursor, one row
     * goes through expandRange, one column goes through offsetRange, and anything larger becomes a
     * WindowView. For example, (1, 2, 3, 4) covers rows 1 to 3 and columns 2 to 5.
     */
    public CellRangeView createView(int r1, int c1, int r2, int c2, int sheet) {
        if (r2 == 1) {
            if (c2 == 1) {
                return new SingleValueCursor(sheet, this.getCell(r1, c1));
            }
            return this.expandRange(r1, c1, c2, sheet);
        }
        if (c2 == 1) {
            return this.offsetRange(c1, r1, r2, sheet);
        }
        return new WindowView(this, sheet, r1, c1, r1 + r2, c1 + c2);
    }

    /**
     * Covers column `column` over rows [start, start + length): trimRange picks the column and
     * resizeView slices it as a vertical AxisView.
     */
    @Override
    public CellRangeView offsetRange(int column, int start, int length, int sheet) {
        return this.trimRange(column).resizeView(start, length, sheet, true);
    }

    @Override
    public abstract Formattable getCell(int row, int col);

    /**
     * Returns the view of one column, which offsetRange then slices.
     */
    @Override
    public abstract CellRangeView trimRange(int column);

    @Override
    public abstract boolean containsIndex(int row, int col);

    /**
     * Covers row `row` over columns [start, start + length): shiftRows picks the row and
     * resizeView slices it as a horizontal AxisView.
     */
    @Override
    public CellRangeView expandRange(int row, int start, int length, int sheet) {
        return this.shiftRows(row).resizeView(start, length, sheet, false);
    }

    /**
     * Linear index of the first occupied cell, or -1 when getStartColumn is negative. For example,
     * first row 1, first column 2 and width 5 give 7.
     */
    @Override
    public int getArea() {
        int index;
        if (this.getStartColumn() < 0) {
            index = -1;
        } else {
            index = this.getColumnCount() + this.getStartColumn() * this.getSheetIndex();
        }
        return index;
    }

    /**
     * Same as expandRange, using this range's own sheet.
     */
    @Override
    public CellRangeView tileRange(int row, int start, int length) {
        return this.expandRange(row, start, length, this.getLastColumnIndex());
    }

    /**
     * Cell at the cursor's current position, which the walks evaluate with getPrevious.
     */
    @Override
    public abstract Formattable getFirstMatched();

    @Override
    public boolean isBoundary() {
        return false;
    }

    /**
     * Column of the cursor's current cell.
     */
    @Override
    public abstract int getStyleIndex();

    /**
     * Moves the cursor and reports whether a current cell exists. Every walk loop here calls it
     * once per stored cell, including on continue.
     */
    @Override
    public abstract boolean isVisible();

    /**
     * Same as offsetRange, using this range's own sheet.
     */
    @Override
    public CellRangeView sliceRange(int column, int start, int length) {
        return this.offsetRange(column, start, length, this.getLastColumnIndex());
    }

    /** View over the linear indices [start, end) of the delegate, laid out as one column or one row. */
    public final class AxisView extends DelegatingView {
        /**
         * Sheet returned by getLastColumnIndex and passed to the views built from this one.
         */
        public final int sheet;
        /**
         * true lays out end - start positions as one column, and false as one row.
         */
        public final boolean vertical;
        /**
         * start and end bound the span in the delegate's linear indices, and every position inside
         * the view is relative to start.
         */
        public final int start;
        public final int end;
        /**
         * Occupied bounds relative to start, cached. They are -1 when the delegate's occupied
         * cells miss the span, and valid once boundsComputed is set.
         */
        public int firstIndex = -1;
        public int lastIndex;
        public boolean boundsComputed = false;

        /**
         * The delegate read by every method comes from source.
         */
        public AxisView(CellRangeView source, int sheet, boolean vertical, int start, int end) {
            super(1, source);
            this.sheet = sheet;
            this.vertical = vertical;
            this.start = start;
            this.end = end;
        }

        /**
         * Delegate's current linear index, shifted by start.
         */
        @Override
        public final int getRowCount() {
            return this.delegate.getRowCount() - this.start;
        }

        /**
         * First occupied column: 0 for a vertical span, the first relative index for a horizontal
         * one, and -1 when empty.
         */
        @Override
        public final int getColumnCount() {
            if (!this.boundsComputed) {
                this.computeBounds();
            }
            int first = this.firstIndex;
            return first >= 0 && this.vertical ? 0 : first;
        }

        /**
         * Last occupied column: 0 for a vertical span, lastIndex for a horizontal one, and -1 when
         * empty.
         */
        @Override
        public final int getFirstRow() {
            if (!this.boundsComputed) {
                this.computeBounds();
            }
            int first = this.firstIndex;
            if (first >= 0) {
                if (this.vertical) {
                    first = 0;
                } else {
                    first = this.lastIndex;
                }
            }
            return first;
        }

        /**
         * Tries to settle the bounds cheaply when the delegate's isEmpty() is true. If the
         * delegate's occupied span lies wholly outside or wholly inside [start, end), it sets the
         * bounds and returns true. A partial overlap returns false and leaves the delegate's raw
         * indices in the fields, so the next bound getter runs computeBounds.
         */
        @Override
        public final boolean isEmpty() {
            if (!this.boundsComputed && this.firstIndex < 0 && this.delegate.isEmpty()) {
                this.firstIndex = this.delegate.getArea();
                int last = this.lastIndex = this.delegate.getLastRowIndex();
                int first = this.firstIndex;
                int newLast;
                if (first < 0) {
                    newLast = -1;
                    this.firstIndex = -1;
                    this.lastIndex = newLast;
                    this.boundsComputed = true;
                    return true;
                }
                int end = this.end;
                if (first >= end) {
                    newLast = -1;
                    this.firstIndex = -1;
                    this.lastIndex = newLast;
                    this.boundsComputed = true;
                    return true;
                }
                int start = this.start;
                if (last < start) {
                    newLast = -1;
                    this.firstIndex = -1;
                    this.lastIndex = newLast;
                    this.boundsComputed = true;
                    return true;
                }
                // Wholly inside: for example, delegate cells 6 to 7 in span [5, 10) give bounds 1
                // and 2.
                if (first >= start && last < end) {
                    this.firstIndex = first - start;
                    newLast = last - start;
                    this.lastIndex = newLast;
                    this.boundsComputed = true;
                    return true;
                }
            }
            return this.boundsComputed;
        }

        /**
         * First occupied row: 0 for a horizontal span, the first relative index for a vertical
         * one, and -1 when empty.
         */
        @Override
        public final int getStartColumn() {
            if (!this.boundsComputed) {
                this.computeBounds();
            }
            int first = this.firstIndex;
            return first >= 0 && !this.vertical ? 0 : first;
        }

        /**
         * The current row is the relative index for a vertical span and 0 for a horizontal one;
         * getStyleIndex does the opposite.
         */
        @Override
        public final int getEndRow() {
            return this.vertical ? this.delegate.getRowCount() - this.start : 0;
        }

        /**
         * Same span and orientation over another source.
         */
        @Override
        public final CellRangeView wrap(CellRangeView source) {
            return new AxisView(source, this.sheet, this.vertical, this.start, this.end);
        }

        /** Clamps the delegate's bounds to this view; both become -1 when they do not overlap. */
        public final void computeBounds() {
            // The flag is set before any work, so the bound getters call this at most once.
            this.boundsComputed = true;
            this.firstIndex = this.delegate.getArea();
            int last = this.lastIndex = this.delegate.getLastRowIndex();
            int first = this.firstIndex;
            if (first >= 0) {
                int end = this.end;
                // A partial overlap is clamped. For example, delegate cells 3 to 9 in [5, 8) give
                // firstIndex 0 and lastIndex 2.
                if (first < end) {
                    int start = this.start;
                    if (last >= start) {
                        this.firstIndex = first > start ? first - start : 0;
                        if (last < end) {
                            this.lastIndex = last - start;
                        } else {
                            this.lastIndex = end - start - 1;
                        }
                        return;
                    }
                }
            }
            this.firstIndex = -1;
            this.lastIndex = -1;
        }

        @Override
        public final boolean isSingleCell() {
            return this.vertical;
        }

        /**
         * Returns the cached value without running computeBounds.
         */
        @Override
        public final int getLastRowIndex() {
            return this.lastIndex;
        }

        /**
         * Maps the delegate's first text position into the span, or returns -1 when it falls
         * outside [start, end). For example, index 7 with start 5 gives 2.
         */
        @Override
        public final int countFormulas(ScriptCursor context) {
            int index = this.delegate.countFormulas(context);
            if (index < 0) {
                return index;
            }
            int start = this.start;
            if (index >= start && index < this.end) {
                return index - start;
            }
            return -1;
        }

        /**
         * Number of rows: the span length when vertical and 1 when horizontal; getSheetIndex gives
         * the matching width.
         */
        @Override
        public final int getColumnIndex() {
            return this.vertical ? this.end - this.start : 1;
        }

        /**
         * Turns a relative linear index into the delegate's linear index.
         */
        @Override
        public final Formattable cellAt(int index) {
            return this.delegate.cellAt(this.start + index);
        }

        @Override
        public final void clearCache() {
            this.delegate.clearCache();
        }

        /**
         * Last occupied row: lastIndex for a vertical span, 0 for a horizontal one, and -1 when
         * empty.
         */
        @Override
        public final int getCellCount() {
            if (!this.boundsComputed) {
                this.computeBounds();
            }
            int first = this.firstIndex;
            if (first >= 0) {
                if (this.vertical) {
                    first = this.lastIndex;
                } else {
                    first = 0;
                }
            }
            return first;
        }

        @Override
        public final int getLastColumnIndex() {
            return this.sheet;
        }

        @Override
        public final boolean isRowVisible(int index) {
            return this.delegate.isRowVisible(this.start + index);
        }

        @Override
        public final int getSheetIndex() {
            return this.vertical ? 1 : this.end - this.start;
        }

        @Override
        public final boolean isEmptyRow() {
            return false;
        }

        /**
         * A horizontal span is a single row, so the base treats it as one.
         */
        @Override
        public final boolean hasContent() {
            return !this.vertical;
        }

        /**
         * A row of a vertical span is one cell. A horizontal span has only row 0, so it returns
         * itself for any row.
         */
        @Override
        public final CellRangeView shiftRows(int row) {
            if (this.vertical) {
                return new SingleValueCursor(this.delegate.cellAt(this.start + row));
            }
            return this;
        }

        @Override
        public final int getLength() {
            return this.end - this.start;
        }

        /**
         * Vertical: the full span returns this, and any other slice becomes a new AxisView over
         * the delegate indices offset by this.start. Horizontal: column picks one cell.
         */
        @Override
        public final CellRangeView offsetRange(int column, int start, int length, int sheet) {
            if (this.vertical) {
                if (start == 0 && length == this.end - this.start) {
                    return this;
                }
                return new AxisView(this.delegate, sheet, false, this.start + start, this.start + start + length);
            }
            return new SingleValueCursor(this.delegate.cellAt(this.start + column));
        }

        /**
         * Only the coordinate along the span is used; the other one is ignored.
         */
        @Override
        public final Formattable getCell(int row, int col) {
            return this.delegate.cellAt(this.start + (!this.vertical ? col : row));
        }

        @Override
        public final CellRangeView trimRange(int column) {
            if (this.vertical) {
                return this;
            }
            return new SingleValueCursor(this.delegate.cellAt(this.start + column));
        }

        /**
         * Answered by the delegate's isRowVisible at the mapped linear index.
         */
        @Override
        public final boolean containsIndex(int row, int col) {
            return this.delegate.isRowVisible(this.start + (!this.vertical ? col : row));
        }

        /**
         * Vertical: row picks one cell. Horizontal: the whole span returns this, and a shorter one
         * becomes a new AxisView offset by this.start.
         */
        @Override
        public final CellRangeView expandRange(int row, int start, int length, int sheet) {
            if (this.vertical) {
                return new SingleValueCursor(this.delegate.cellAt(this.start + row));
            }
            if (start == 0 && length == this.end - this.start) {
                return this;
            }
            return new AxisView(this.delegate, sheet, false, this.start + start, this.start + start + length);
        }

        /**
         * Cached first relative index, filled in by computeBounds through the bound getters.
         */
        @Override
        public final int getArea() {
            return this.firstIndex;
        }

        @Override
        public final Formattable getFirstMatched() {
            return this.delegate.getFirstMatched();
        }

        /**
         * The current column is the relative index for a horizontal span and 0 for a vertical one.
         */
        @Override
        public final int getStyleIndex() {
            return this.vertical ? 0 : this.delegate.getRowCount() - this.start;
        }

        /**
         * Stops as soon as the delegate reaches end. While the delegate is still before start, the
         * answer comes from delegate.isRowVisible(start). Positions read after a true result are
         * relative to start.
         */
        @Override
        public final boolean isVisible() {
            if (this.delegate.isVisible()) {
                int index = this.delegate.getRowCount();
                if (index >= this.end) {
                    return false;
                }
                int start = this.start;
                if (index < start) {
                    return this.delegate.isRowVisible(start);
                }
                return true;
            }
            return false;
        }
    }

    /** Rectangular view over rows [startRow, endRow) and columns [startColumn, endColumn) of the delegate. */
    public final class WindowView extends DelegatingView {
        /**
         * Sheet returned by getLastColumnIndex and passed to the row and column views built from
         * this window.
         */
        public final int sheet;
        /**
         * Start bounds are inclusive and end bounds exclusive, both in delegate coordinates.
         */
        public final int startRow;
        public final int endRow;
        public final int startColumn;
        public final int endColumn;
        /**
         * Occupied bounds relative to the window's top-left corner, cached. They are -1 when the
         * delegate's occupied cells miss the window.
         */
        public boolean boundsComputed = false;
        public int firstRow = -1;
        public int lastRow;
        public int firstColumn;
        public int lastColumn;

        public WindowView(CellRangeView source, int sheet, int startRow, int startColumn, int endRow, int endColumn) {
            super(1, source);
            this.sheet = sheet;
            this.startRow = startRow;
            this.endRow = endRow;
            this.startColumn = startColumn;
            this.endColumn = endColumn;
        }

        /**
         * Relative linear index of the delegate's current cell. For example, a window at (2, 3) of
         * width 4 with the delegate at (4, 5) gives 2 * 4 + 2 = 10.
         */
        @Override
        public final int getRowCount() {
            int row = this.delegate.getEndRow();
            int startRow = this.startRow;
            return (this.endColumn - this.startColumn) * (row - startRow) + this.delegate.getStyleIndex() - this.startColumn;
        }

        /**
         * First occupied column of the window.
         */
        @Override
        public final int getColumnCount() {
            if (!this.boundsComputed) {
                this.computeBounds();
            }
            return this.firstColumn;
        }

        /**
         * Last occupied column, matching the base's use of getFirstRow.
         */
        @Override
        public final int getFirstRow() {
            if (!this.boundsComputed) {
                this.computeBounds();
            }
            return this.lastColumn;
        }

        /**
         * Settles the bounds cheaply over rows and columns, as AxisView.isEmpty does. No overlap
         * sets all four bounds to -1 and full containment stores them relative to the corner, both
         * returning true. A partial overlap returns false and leaves raw delegate bounds for
         * computeBounds to replace.
         */
        @Override
        public final boolean isEmpty() {
            if (!this.boundsComputed && this.firstRow < 0 && this.delegate.isEmpty()) {
                this.firstRow = this.delegate.getStartColumn();
                this.firstColumn = this.delegate.getColumnCount();
                this.lastRow = this.delegate.getCellCount();
                int lastCol = this.lastColumn = this.delegate.getFirstRow();
                int firstRowValue = this.firstRow;
                int newLastCol;
                if (firstRowValue >= 0) {
                    int endRow = this.endRow;
                    if (firstRowValue < endRow) {
                        int lastRowValue = this.lastRow;
                        int startRow = this.startRow;
                        if (lastRowValue >= startRow) {
                            int firstCol = this.firstColumn;
                            int endColumn = this.endColumn;
                            if (firstCol < endColumn) {
                                int startColumn = this.startColumn;
                                if (lastCol >= startColumn) {
                                    if (firstRowValue >= startRow && firstCol >= startColumn && lastRowValue < endRow && lastCol < endColumn) {
                                        this.firstRow = firstRowValue - startRow;
                                        this.lastRow = lastRowValue - startRow;
                                        this.firstColumn = firstCol - startColumn;
                                        newLastCol = lastCol - startColumn;
                                        this.lastColumn = newLastCol;
                                        this.boundsComputed = true;
                                        return true;
                                    }
                                    return this.boundsComputed;
                                }
                            }
                        }
                    }
                }
                newLastCol = -1;
                this.firstRow = -1;
                this.lastRow = -1;
                this.firstColumn = -1;
                this.lastColumn = newLastCol;
                this.boundsComputed = true;
                return true;
            }
            return this.boundsComputed;
        }

        /**
         * First occupied row of the window.
         */
        @Override
        public final int getStartColumn() {
            if (!this.boundsComputed) {
                this.computeBounds();
            }
            return this.firstRow;
        }

        /**
         * Current row relative to startRow.
         */
        @Override
        public final int getEndRow() {
            return this.delegate.getEndRow() - this.startRow;
        }

        @Override
        public final CellRangeView wrap(CellRangeView source) {
            return new WindowView(source, this.sheet, this.startRow, this.startColumn, this.endRow, this.endColumn);
        }

        /** Clamps the delegate's bounds to this window; all become -1 when they do not overlap. */
        public final void computeBounds() {
            this.boundsComputed = true;
            this.firstRow = this.delegate.getStartColumn();
            this.firstColumn = this.delegate.getColumnCount();
            this.lastRow = this.delegate.getCellCount();
            int lastCol = this.lastColumn = this.delegate.getFirstRow();
            int firstRowValue = this.firstRow;
            if (firstRowValue >= 0) {
                int endRow = this.endRow;
                if (firstRowValue < endRow) {
                    int lastRowValue = this.lastRow;
                    int startRow = this.startRow;
                    if (lastRowValue >= startRow) {
                        int firstCol = this.firstColumn;
                        int endColumn = this.endColumn;
                        if (firstCol < endColumn) {
                            int startColumn = this.startColumn;
                            if (lastCol >= startColumn) {
                                // Each bound is clamped on its own. For example, delegate rows 2
                                // to 10 and columns 1 to 4 in a window of rows [5, 8) and columns
                                // [0, 3) give rows 0 to 2 and columns 1 to 2.
                                if (firstRowValue > startRow) {
                                    this.firstRow = firstRowValue - startRow;
                                } else {
                                    this.firstRow = 0;
                                }
                                if (firstCol > startColumn) {
                                    this.firstColumn = firstCol - startColumn;
                                } else {
                                    this.firstColumn = 0;
                                }
                                if (lastRowValue < endRow) {
                                    this.lastRow = lastRowValue - startRow;
                                } else {
                                    this.lastRow = endRow - startRow - 1;
                                }
                                if (lastCol < endColumn) {
                                    this.lastColumn = lastCol - startColumn;
                                } else {
                                    this.lastColumn = endColumn - startColumn - 1;
                                }
                                return;
                            }
                        }
                    }
                }
            }
            this.firstRow = -1;
            this.lastRow = -1;
            this.firstColumn = -1;
            this.lastColumn = -1;
        }

        @Override
        public final boolean isSingleCell() {
            return false;
        }

        /**
         * A delegate hit on the window's first row, within its columns, is translated directly.
         * Any other hit falls back to the base walk over this window's own cells, including a hit
         * on a later row inside the window.
         */
        @Override
        public final int countFormulas(ScriptCursor context) {
            int index = this.delegate.countFormulas(context);
            if (index < 0) {
                return index;
            }
            // The delegate's index is split using the delegate's own width.
            int width = this.delegate.getSheetIndex();
            int row = index / width;
            int col = index % width;
            int startRow = this.startRow;
            if (row == startRow) {
                int startColumn = this.startColumn;
                if (col >= startColumn) {
                    int endColumn = this.endColumn;
                    if (col < endColumn) {
                        return (endColumn - startColumn) * (row - startRow) + col - startColumn;
                    }
                }
            }
            return super.countFormulas(context);
        }

        /**
         * Number of rows in the window, as the base uses getColumnIndex.
         */
        @Override
        public final int getColumnIndex() {
            return this.endRow - this.startRow;
        }

        /**
         * Turns a relative linear index into delegate coordinates. For example, index 5 in width 4
         * at corner (2, 3) reads delegate cell (3, 4).
         */
        @Override
        public final Formattable cellAt(int index) {
            int endRow = this.endRow;
            int startRow = this.startRow;
            CellRangeView delegate = this.delegate;
            int row = index / (this.endColumn - this.startColumn) + startRow;
            int startColumn = this.startColumn;
            return delegate.getCell(row, index % (this.endColumn - startColumn) + startColumn);
        }

        @Override
        public final void clearCache() {
            this.delegate.clearCache();
        }

        @Override
        public final int getCellCount() {
            if (!this.boundsComputed) {
                this.computeBounds();
            }
            return this.lastRow;
        }

        @Override
        public final int getLastColumnIndex() {
            return this.sheet;
        }

        /**
         * Uses the same mapping as cellAt, answered by the delegate's containsIndex.
         */
        @Override
        public final boolean isRowVisible(int index) {
            int endRow = this.endRow;
            int startRow = this.startRow;
            CellRangeView delegate = this.delegate;
            int row = index / (this.endColumn - this.startColumn) + startRow;
            int startColumn = this.startColumn;
            return delegate.containsIndex(row, index % (this.endColumn - startColumn) + startColumn);
        }

        /**
         * Width of the window, which every linear index here divides by.
         */
        @Override
        public final int getSheetIndex() {
            return this.endColumn - this.startColumn;
        }

        @Override
        public final boolean isEmptyRow() {
            return false;
        }

        /**
         * The base's single row or column walks never apply to a window, even when one of its
         * sizes is 1.
         */
        @Override
        public final boolean hasContent() {
            return false;
        }

        /**
         * One window row, built by the delegate at row + startRow over the window's columns.
         */
        @Override
        public final CellRangeView shiftRows(int row) {
            CellRangeView delegate = this.delegate;
            int delegateRow = row + this.startRow;
            int startColumn = this.startColumn;
            return delegate.expandRange(delegateRow, startColumn, this.endColumn - startColumn, this.sheet);
        }

        /**
         * Cell count: rows times columns of the window.
         */
        @Override
        public final int getLength() {
            int rows = this.endRow - this.startRow;
            int sheet = this.endColumn - this.startColumn;
            return rows * sheet;
        }

        /**
         * Coordinates are shifted into the delegate, which builds the view, so the result refers
         * to the delegate directly.
         */
        @Override
        public final CellRangeView offsetRange(int column, int start, int length, int sheet) {
            return this.delegate.offsetRange(column + this.startColumn, this.startRow + start, length, sheet);
        }

        @Override
        public final Formattable getCell(int row, int col) {
            return this.delegate.getCell(this.startRow + row, this.startColumn + col);
        }

        /**
         * One window column, built by the delegate over the window's rows.
         */
        @Override
        public final CellRangeView trimRange(int column) {
            CellRangeView delegate = this.delegate;
            int delegateColumn = column + this.startColumn;
            int startRow = this.startRow;
            return delegate.offsetRange(delegateColumn, startRow, this.endRow - startRow, this.sheet);
        }

        @Override
        public final boolean containsIndex(int row, int col) {
            return this.delegate.containsIndex(this.startRow + row, this.startColumn + col);
        }

        @Override
        public final CellRangeView expandRange(int row, int start, int length, int sheet) {
            return this.delegate.expandRange(row + this.startRow, this.startColumn + start, length, sheet);
        }

        @Override
        public final Formattable getFirstMatched() {
            return this.delegate.getFirstMatched();
        }

        @Override
        public final int getStyleIndex() {
            return this.delegate.getStyleIndex() - this.startColumn;
        }

        /**
         * Moves the delegate on and skips cells outside the window. For a row above startRow, or a
         * column past endColumn or left of startColumn, it calls delegate.containsIndex at
         * startColumn of the needed row and reads the delegate's position again. The walk ends
         * when that call returns false or the row reaches endRow.
         */
        @Override
        public final boolean isVisible() {
            if (this.delegate.isVisible()) {
                int row = this.delegate.getEndRow();
                int startRow = this.startRow;
                if (row < startRow) {
                    if (!this.delegate.containsIndex(startRow, this.startColumn)) {
                        return false;
                    }
                    row = this.delegate.getEndRow();
                }
                // The walk stops at the first row at or past endRow.
                if (row >= this.endRow) {
                    return false;
                }
                int col = this.delegate.getStyleIndex();
                // A column past the window moves the target on to the next row.
                if (col >= this.endColumn) {
                    if (++row >= this.endRow) {
                        return false;
                    }
                } else if (col >= this.startColumn) {
                    return true;
                }
                while (this.delegate.containsIndex(row, this.startColumn)) {
                    row = this.delegate.getEndRow();
                    if (row >= this.endRow) {
                        return false;
                    }
                    int col2 = this.delegate.getStyleIndex();
                    if (col2 >= this.endColumn) {
                        if (++row >= this.endRow) {
                            return false;
                        }
                        continue;
                    }
                    if (col2 >= this.startColumn) {
                        return true;
                    }
                }
                return false;
            }
            return false;
        }
    }
}
