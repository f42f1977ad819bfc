/*
 * Presents a delegate cell range as if it held only the kept columns, walking it cell by cell in
 * row order and translating each position back to the delegate's styleIndex. A walk runs through
 * isVisible, which starts from cursor -1 and hands row searching to seekInRow, which treats
 * indices as ascending, or to seekInRuns in strict mode; containsIndex seeks straight to a row and
 * position. All three share the mutable window fields minRow, maxRow, lastRow and rowLimit, which
 * narrow the delegate columns and rows still worth probing. Row and position bounds come lazily
 * from one full scan in computeBounds.
 */
package app.render;

import java.util.Arrays;

/**
 * 按列索引过滤的区域游标. 包装一个 {@link CellRangeView}, 只保留 styleIndex
 * 落在 {@link #indices} 集合中的格子, 并改写 styleIndex 为其在 indices 中的位置 0..n-1.
 *
 * <p>{@link #strict} 为 true 时行内查找走 {@link #seekInRuns}, 否则走 {@link #seekInRow}.
 */
public final class FilteredCursor extends DelegatingView
{
  /** 保留的 styleIndex; 对外的 styleIndex 为其下标 */
  public final int[] indices;

  /**
   * When false the code treats indices as ascending, comparing only its ends and passing over any
   * entry below the current column; when true each entry is checked without relying on order.
   */
  public final boolean strict;

  /** 当前格在 indices 中的位置; -1 表示尚未开始遍历 */
  public int cursor = -1;

  /**
   * True after computeBounds or markExhausted; minIndex and maxIndex then hold the smallest and
   * largest kept position seen, firstMatch and lastMatch the first and last row holding one, all
   * -1 when nothing matches.
   */
  public boolean boundsComputed = false;
  public int minIndex;
  public int maxIndex = -1;
  public int firstMatch;
  public int lastMatch;
  /**
   * Top of the column window as set at construction; when the delegate sits on this column, a move
   * to the next row may use a plain advance (startIndex -1) instead of a seek.
   */
  public int initialMaxRow;
  /**
   * minRow and maxRow bound the delegate styleIndex window still worth probing in row lastRow;
   * seeks lower maxRow to target - 1 once the columns from target on are known empty.
   */
  public int maxRow;
  public int minRow;
  public int lastRow = -1;
  /**
   * Last row that can still hold a kept cell; lowered whenever a seek finds nothing at or after a
   * row, and containsIndex rejects any row past it.
   */
  public int rowLimit;

  /**
   * When the delegate's isEmpty is true, its smallest and largest styleIndex (getColumnCount,
   * getFirstRow) become the window and getCellCount the row limit, and the cursor is exhausted up
   * front if no kept index can fall inside; otherwise the window is every column and the limit is
   * getColumnIndex() - 1.
   */
  public FilteredCursor(CellRangeView view, int[] indices, boolean strict) {
    super(1, view);
    boolean outOfRange = true;
    this.indices = indices;
    this.strict = strict;
    if (this.delegate.isEmpty()) {
      this.minRow = view.getColumnCount();
      this.maxRow = view.getFirstRow();
      if ((this.rowLimit = view.getCellCount()) >= 0) {
        // Strict mode checks each entry: window 3..6 with indices {8, 1, 9} finds none inside and
        // exhausts, while {8, 4, 9} stops at 4.
        if (strict) {
          int first = indices[0];
          if (first < this.minRow || first > this.maxRow) {
            if (indices.length > 1) {
              int position = 1;
              while (true) {
                if (position >= this.indices.length) {
                  break;
                }

                int column = indices[position];
                if (column >= this.minRow && column <= this.maxRow) {
                  outOfRange = false;
                  break;
                }

                ++position;
              }
            }
            if (outOfRange) {
              this.markExhausted();
            }
          }
        } else if (indices[0] > this.maxRow || indices[indices.length - 1] < this.minRow) {
          this.markExhausted();
        }
      } else {
        this.markExhausted();
      }
    } else {
      this.minRow = 0;
      this.maxRow = view.getSheetIndex() - 1;
      this.rowLimit = view.getColumnIndex() - 1;
    }

    this.initialMaxRow = this.maxRow;
  }

  /**
   * Copies computed bounds (when the source has them) and the search window but not cursor, so the
   * copy starts a fresh walk from -1 over the new view.
   */
  public FilteredCursor(FilteredCursor source, CellRangeView view) {
    super(1, view);
    this.indices = source.indices;
    this.strict = source.strict;
    if (source.boundsComputed) {
      this.boundsComputed = true;
      this.firstMatch = source.firstMatch;
      this.lastMatch = source.lastMatch;
      this.minIndex = source.minIndex;
      this.maxIndex = source.maxIndex;
    }

    this.lastRow = source.lastRow;
    this.minRow = source.minRow;
    this.maxRow = source.maxRow;
    this.rowLimit = source.rowLimit;
    this.initialMaxRow = source.initialMaxRow;
  }

  @Override
  public final CellRangeView wrap(CellRangeView view) {
    return new FilteredCursor(this, view);
  }

  /**
   * A delegate with content keeps this cursor; otherwise the shifted delegate gets a new cursor
   * from the main constructor, deriving its window afresh.
   */
  @Override
  public final CellRangeView shiftRows(int offset) {
    return this.delegate.hasContent() ? this
        : new FilteredCursor(this.delegate.shiftRows(offset), this.indices, this.strict);
  }

  @Override
  public final int getStyleIndex() {
    return this.cursor;
  }

  /** 当前格的线性下标: 行 × 保留列数 + cursor */
  @Override
  public final int getRowCount() {
    return this.delegate.getEndRow() * this.indices.length + this.cursor;
  }

  @Override
  public final boolean isRowVisible(int index) {
    // Inverse of getRowCount: with three kept columns, linear index 7 is row 2, position 1.
    return containsIndex(index / this.indices.length, index % this.indices.length);
  }

  /**
   * Once bounds are final this reports true; before that it tries a cheap rejection from the
   * delegate's own styleIndex extremes, exhausting the cursor when every kept index lies above the
   * largest or below the smallest. Strict mode scans the other entries before giving up. A
   * non-negative maxIndex marks that the check has run.
   */
  @Override
  public final boolean isEmpty() {
    if (this.boundsComputed) {
      return true;
    }
    if (this.maxIndex < 0 && this.delegate.isEmpty()) {
      this.maxIndex = this.delegate.getFirstRow();
      if (this.maxIndex < 0) {
        markExhausted();
        return true;
      }
      if (this.maxIndex == this.indices[0]) {
        return false;
      }
      if (this.maxIndex < this.indices[0]) {
        if (this.strict) {
          for (int i = 1; i < this.indices.length; i++) {
            if (this.indices[i] <= this.maxIndex)
              return false;
          }
        }
        markExhausted();

        return true;
      }
      this.minIndex = this.delegate.getColumnCount();
      if (this.minIndex > this.indices[this.indices.length - 1]) {
        if (this.strict) {
          for (int i = this.indices.length - 2; i > -1; i--)
            if (this.indices[i] >= this.minIndex)
              return false;
        }
        markExhausted();

        return true;
      }
    }

    return false;
  }

  @Override
  public final Formattable getFirstMatched() {
    return this.delegate.getFirstMatched();
  }

  /**
   * After this, a walk from cursor -1 returns false at once and each bound getter answers -1
   * without scanning.
   */
  public final void markExhausted() {
    this.boundsComputed = true;
    this.maxIndex = this.minIndex = this.lastMatch = this.firstMatch = -1;
  }

  /**
   * Walks every delegate cell once, mapping each styleIndex to its kept position through a table,
   * to find the first and last rows with a kept cell and the smallest and largest kept position.
   * During a walk it scans a normalized copy when the delegate offers one, otherwise scans the
   * delegate itself and re-seeks the saved cell afterwards so isVisible can continue.
   */
  public final void computeBounds() {
    this.boundsComputed = true;
    CellRangeView view;
    int savedRow = -1;
    int savedColumn = -1;
    if (this.cursor >= 0 && !this.delegate.isExhausted()) {
      if ((view = this.delegate.normalize()) == null) {
        view = this.delegate;
        savedRow = view.getEndRow();
        savedColumn = view.getStyleIndex();
        // A saved cell outside the delegate's row and column counts is dropped, so the delegate is
        // not re-seeked after the scan.
        if (savedRow < 0 || savedColumn < 0 || savedRow >= view.getColumnIndex() || savedColumn >= view.getSheetIndex()) {
          savedColumn = savedRow = -1;
        }
      }
    } else {
      view = this.delegate;
    }

    // positions is indexed by delegate styleIndex and holds -1 for columns not kept; the fill is
    // skipped when indices has at least as many entries as there are columns, leaving those slots
    // to the loop below.
    int columnCount = this.delegate.getSheetIndex();
    int[] positions = new int[columnCount];
    this.minIndex = columnCount;
    this.maxIndex = this.firstMatch = -1;
    view.clearCache();
    if (columnCount > this.indices.length) {
      Arrays.fill(positions, 0, columnCount, -1);
    }

    // styleIndex → 在 indices 中的位置
    int position;
    // Example: indices {4, 1, 7} over 9 columns gives positions[4]=0, positions[1]=1,
    // positions[7]=2 and -1 elsewhere; a repeated styleIndex keeps its last position.
    for (position = 0; position < this.indices.length; positions[this.indices[position]] = position++)
      ;

    // The loop has no explicit step; each isVisible call moves the view to its next cell.
    while (view.isVisible()) {
      if ((position = positions[view.getStyleIndex()]) >= 0) {
        if (this.firstMatch < 0) {
          this.firstMatch = view.getEndRow();
        }
        this.lastMatch = view.getEndRow();
        if (position > this.maxIndex) {
          this.maxIndex = position;
        }
        if (position < this.minIndex) {
          this.minIndex = position;
        }
      }
    }

    if (this.maxIndex < 0) {
      this.lastMatch = this.minIndex = -1;
    }
    // 恢复遍历前的位置
    if (savedRow > -1) {
      view.containsIndex(savedRow, savedColumn);

    } else if (view != this.delegate) {
      view.setSparse(true);
    }
  }

  /**
   * Strict-mode search: from the delegate's current styleIndex startIndex, tries indices[cursor]
   * onward until the delegate lands exactly on a kept column, wrapping to the next row with cursor
   * 0 after the last entry and returning false past rowLimit. minBound is the previous target of
   * this pass; startIndex -1 means the delegate sits just before column 0 of the row, -2 forces a
   * seek.
   */
  public final boolean seekInRuns(int row, int minBound, int startIndex) {
    while (true) {
      int target = this.indices[this.cursor];
      if (startIndex == target)
        return true;
      // An entry is skipped when outside the window or already passed in this run. Example:
      // indices {5, 2, 8}, delegate at column 6 after trying 5 (minBound 5): 2 is below minBound,
      // so the delegate seeks back to column 2.
      if (target < this.minRow || target > this.maxRow || (startIndex > target && target >= minBound)) {
        this.cursor++;
        if (this.cursor < this.indices.length) {
          continue;
        }
        row++;
        if (row > this.rowLimit) {
          return false;
        }
        resetRowRange();
        this.cursor = 0;
        target = this.indices[0];
        startIndex = startIndex == this.initialMaxRow ? -1 : -2;
        minBound = -2;
      }

      // When target directly follows startIndex one advance reaches the first cell at or after it,
      // otherwise containsIndex seeks there; true means some cell at or after (row, target)
      // exists.
      if (startIndex + 1 == target ? this.delegate.isVisible() : this.delegate.containsIndex(row, target)) {
        if (this.delegate.getEndRow() == row) {
          if (this.delegate.getStyleIndex() == target) {
            return true;
          }
          if (++this.cursor != this.indices.length) {
            startIndex = this.delegate.getStyleIndex();
            minBound = target;
            continue;
          }
          row++;
          if (row > this.rowLimit) {
            return false;
          }
          resetRowRange();
          this.cursor = 0;
          startIndex = this.delegate.getStyleIndex() == this.initialMaxRow ? -1 : -2;
        } else if (++this.cursor != this.indices.length && target != 0) {
          this.maxRow = target - 1;
          startIndex = -2;
        } else {
          row = this.delegate.getEndRow();
          this.minRow = this.delegate.getStyleIndex();
          this.lastRow = row;
          this.maxRow = this.delegate.isEmpty() ? this.delegate.getFirstRow() : this.delegate.getSheetIndex() - 1;
          startIndex = this.minRow;
          if (startIndex == this.indices[0]) {
            return true;
          }
          this.cursor = 0;
        }
        minBound = -2;
        continue;
      }

      // No cell exists at or after (row, target). With target 0 even this row is empty, so
      // rowLimit drops to row - 1; otherwise earlier columns of this row may still match.
      if (target == 0) {
        this.rowLimit = row - 1;
        return false;
      }
      this.rowLimit = row;
      if (++this.cursor == this.indices.length) {
        this.maxRow = target - 1;
        return false;
      }
      startIndex = -2;
    }
  }

  // 从 startIndex 起在行内推进到下一个保留的 styleIndex; 返回 false 表示已移出区域
  public final boolean seekInRow(int row, int startIndex) {
    while (true) {
      int target = this.indices[this.cursor];
      if (startIndex == target) {
        return true;
      }
      // Ascending mode: an entry below the current column can no longer match in this row.
      if (startIndex > target) {
        this.cursor++;
        if (this.cursor < this.indices.length) {
          continue;
        }
        row++;
        if (row > this.rowLimit) {
          return false;
        }
        this.resetRowRange();
        this.cursor = 0;
        target = this.indices[0];
        startIndex = startIndex == this.initialMaxRow ? -1 : -2;
      }

      // Unlike seekInRuns, a failed seek ends the walk: in ascending order no later entry lies
      // before a column with no cell at or after it.
      if (startIndex + 1 == target) {
        if (!this.delegate.isVisible()) {
          this.rowLimit = row;
          return false;
        }
      } else if (!this.delegate.containsIndex(row, target)) {
        this.rowLimit = row;
        return false;
      }

      startIndex = this.delegate.getStyleIndex();
      // Landing on a later row skips the rest of this one; cursor restarts at 0 and the increment
      // below moves it to 1 unless indices[0] matched.
      if (this.delegate.getEndRow() != row) {
        row = this.delegate.getEndRow();
        this.minRow = startIndex;
        this.lastRow = row;
        this.maxRow = this.delegate.isEmpty() ? this.delegate.getFirstRow() : this.delegate.getSheetIndex() - 1;
        this.cursor = 0;
        if (startIndex == this.indices[0]) {
          return true;
        }
      } else {
        if (startIndex == target) {
          return true;
        }

        this.lastRow = row;
        if (target == 0) {
          this.minRow = startIndex;
          this.maxRow = this.delegate.isEmpty() ? this.delegate.getFirstRow() : this.delegate.getSheetIndex() - 1;
        } else {
          this.resetRowRange();
        }
      }

      ++this.cursor;
    }
  }

  /**
   * Window for a new row: the delegate's styleIndex extremes when its isEmpty is true, else every
   * column.
   */
  public final void resetRowRange() {
    if (this.delegate.isEmpty()) {
      this.minRow = this.delegate.getColumnCount();
      this.maxRow = this.delegate.getFirstRow();
    } else {
      this.minRow = 0;
      this.maxRow = this.delegate.getSheetIndex() - 1;
    }
  }

  /**
   * From cursor -1 it puts the delegate on the first candidate cell, by a plain advance when
   * indices[0] is 0 or a seek to (0, indices[0]) otherwise; later calls move cursor past the last
   * match, wrap to the next row after the last entry, and let the seek helper find the next kept
   * cell.
   */
  @Override
  public final boolean isVisible() {
    int position = this.cursor;
    if (position < 0) {
      if (this.boundsComputed && this.firstMatch < 0) {
        return false;
      }
      int first = this.indices[0];
      if (first == 0) {
        this.delegate.clearCache();
        if (!this.delegate.isVisible()) {
          this.markExhausted();
          return false;
        }

        int row = this.delegate.getEndRow();
        this.minRow = this.delegate.getStyleIndex();
        if (this.lastRow != row) {
          this.lastRow = row;
          this.maxRow = this.delegate.isEmpty() ? this.delegate.getFirstRow() : this.delegate.getSheetIndex() - 1;
        }

        int column = this.minRow;
        if (column == 0) {
          this.cursor = 0;
          return true;
        }

        this.cursor = 1;
        return this.strict ? this.seekInRuns(row, 0, column) : this.seekInRow(row, column);
      }

      // No cell at or after (0, first): ascending indices cannot match anywhere, but strict
      // entries may still match earlier columns of row 0.
      if (!this.delegate.containsIndex(0, first)) {
        if (!this.strict) {
          markExhausted();

          return false;
        }
        this.rowLimit = 0;
        if (this.lastRow != 0) {
          this.lastRow = 0;
          this.resetRowRange();
        }
        if (this.maxRow >= first) {
          this.maxRow = first - 1;
        }
        this.cursor = 1;
        return this.seekInRuns(0, -2, -2);
      }

      // The first candidate is on a later row; strict mode still searches row 0 below first,
      // ascending mode jumps straight to that row.
      if (this.delegate.getEndRow() > 0) {
        if (this.strict) {
          if (this.lastRow != 0) {
            this.lastRow = 0;
            this.resetRowRange();
          }
          if (this.maxRow >= first) {
            this.maxRow = first - 1;
          }

          this.cursor = 1;
          return this.seekInRuns(0, -2, -2);
        }

        int row = this.delegate.getEndRow();
        if (this.lastRow != row) {
          this.lastRow = row;
          this.maxRow = this.delegate.isEmpty() ? this.delegate.getFirstRow() : this.delegate.getSheetIndex() - 1;
        }

        int column = this.delegate.getStyleIndex();
        this.minRow = column;
        if (column == first) {
          this.cursor = 0;
          return true;
        }

        this.cursor = 1;
        return this.seekInRow(row, column);
      }

      int column = this.delegate.getStyleIndex();
      if (column == first) {
        this.cursor = 0;
        return true;
      }

      if (this.lastRow != 0) {
        this.lastRow = 0;
        this.resetRowRange();
      }

      this.cursor = 1;
      return this.strict ? this.seekInRuns(0, first, column) : this.seekInRow(0, column);
    }

    int target = this.indices[position];
    if ((this.cursor = position + 1) == this.indices.length) {
      int nextRow = this.delegate.getEndRow() + 1;
      if (nextRow > this.rowLimit) {
        return false;
      }
      this.cursor = 0;
      this.lastRow = nextRow;
      // -1 tells the seek helper the delegate sits on the window's last column, so the next cell
      // in sequence starts the new row.
      int startIndex = target == this.maxRow ? -1 : -2;
      this.resetRowRange();
      return this.strict ? this.seekInRuns(nextRow, -2, startIndex) : this.seekInRow(nextRow, startIndex);
    }

    return this.strict
        ? this.seekInRuns(this.delegate.getEndRow(), target, this.delegate.getStyleIndex())
        : this.seekInRow(this.delegate.getEndRow(), this.delegate.getStyleIndex());
  }

  /**
   * The four bound getters run the full scan on first use and read the cached field afterwards.
   */
  @Override
  public final int getStartColumn() {
    if (!this.boundsComputed)
      computeBounds();
    return this.firstMatch;
  }

  @Override
  public final Formattable getCell(int row, int styleIndex) {
    return this.delegate.getCell(row, this.indices[styleIndex]);
  }

  @Override
  public final CellRangeView offsetRange(int styleIndex, int row, int columnCount, int columnIndex) {
    return this.delegate.offsetRange(this.indices[styleIndex], row, columnCount, columnIndex);
  }

  @Override
  public final int getCellCount() {
    if (!this.boundsComputed)
      computeBounds();
    return this.lastMatch;
  }

  @Override
  public final int getFirstRow() {
    if (!this.boundsComputed)
      computeBounds();
    return this.maxIndex;
  }

  @Override
  public final int getColumnCount() {
    if (!this.boundsComputed)
      computeBounds();
    return this.minIndex;
  }

  @Override
  public final int getSheetIndex() {
    return indices.length;
  }

  @Override
  public final boolean isEmptyRow() {
    return indices.length == 1 && delegate.hasContent();
  }

  @Override
  public final int getLength() {
    return delegate.getColumnIndex() * indices.length;
  }

  @Override
  public final boolean isSingleCell() {
    return indices.length == 1;
  }

  @Override
  public final void clearCache() {
    this.cursor = -1;
  }

  @Override
  public final CellRangeView trimRange(int maxIndex) {
    return delegate.trimRange(indices[maxIndex]);
  }

  /**
   * Seeks to the first kept cell at or after (row, position) and makes it current, returning false
   * when none remains, with the same strict or ascending rules and window updates as the seek
   * helpers.
   */
  @Override
  public final boolean containsIndex(int row, int position) {
    // && binds tighter than ||, so rowLimit is checked even before bounds are known.
    if (boundsComputed && row > this.lastMatch || row > this.rowLimit) {
      return false;
    }
    int column = this.indices[position];
    if (strict) {
      if (delegate.containsIndex(row, column)) {
        if (delegate.getEndRow() == row) {
          if (this.delegate.getStyleIndex() == column) {
            this.cursor = position;
            return true;
          }
          if ((this.cursor = position + 1) == this.indices.length) {
            int nextRow = row + 1;
            if (nextRow > this.rowLimit) {
              return false;
            }
            this.cursor = 0;
            if (nextRow != this.lastRow) {
              this.lastRow = nextRow;
              this.resetRowRange();
            }
            return seekInRuns(nextRow, -2, this.delegate.getStyleIndex() == this.initialMaxRow ? -1 : -2);
          }
          if (column == 0) {
            this.minRow = this.delegate.getStyleIndex();
            if (row != this.lastRow) {
              this.lastRow = row;
              this.maxRow = this.delegate.isEmpty() ? this.delegate.getFirstRow() : this.delegate.getSheetIndex() - 1;
            }
            return this.seekInRuns(row, 0, this.minRow);
          }
          if (row != this.lastRow) {
            this.lastRow = row;
            this.resetRowRange();
          }
          return this.seekInRuns(row, 0, this.delegate.getStyleIndex());
        }
        // The delegate moved to a later row: while entries remain and target is not 0, only
        // columns below target in this row can still match.
        if ((this.cursor = position + 1) != this.indices.length && column != 0) {
          if (this.lastRow != row) {
            this.lastRow = row;
            this.resetRowRange();
          }
          if (this.maxRow >= column) {
            this.maxRow = column - 1;
          }
          return seekInRuns(row, -2, -2);
        }
        int foundRow = this.delegate.getEndRow();
        this.minRow = this.delegate.getStyleIndex();
        if (foundRow != this.lastRow) {
          this.lastRow = foundRow;
          this.maxRow = this.delegate.isEmpty() ? this.delegate.getFirstRow() : this.delegate.getSheetIndex() - 1;
        }
        this.cursor = 0;
        if (this.minRow == this.indices[0]) {
          return true;
        }
        return seekInRuns(foundRow, 0, this.minRow);
      }

      // Nothing at or after (row, 0) means this row and all later ones are empty; at row 0 nothing
      // can ever match.
      if (column == 0) {
        if (row == 0)
          this.markExhausted();
        else
          this.rowLimit = row - 1;

        return false;
      }

      this.rowLimit = row;
      if ((this.cursor = position + 1) == this.indices.length) {
        if (row == this.lastRow && this.maxRow >= column)
          this.maxRow = column - 1;
        return false;
      }
      if (row != this.lastRow) {
        this.lastRow = row;
        this.resetRowRange();
      }
      return this.seekInRuns(row, -2, -2);
    }

    // A failed seek bounds rowLimit, excluding this row too when the target is column 0.
    if (!this.delegate.containsIndex(row, column)) {
      if (column == 0) {
        this.rowLimit = row - 1;
      }
      else
        this.rowLimit = row;

      return false;
    }

    if (this.delegate.getEndRow() != row) {
      int foundRow = this.delegate.getEndRow();
      this.minRow = this.delegate.getStyleIndex();
      if (foundRow != this.lastRow) {
        this.lastRow = foundRow;
        this.maxRow = this.delegate.isEmpty() ? this.delegate.getFirstRow() : this.delegate.getSheetIndex() - 1;
      }

      int found = this.minRow;
      if (found == this.indices[0]) {
        this.cursor = 0;
        return true;
      }

      this.cursor = 1;
      return this.seekInRow(foundRow, found);
    }

    int found = this.delegate.getStyleIndex();
    if (found == column) {
      this.cursor = position;
      return true;
    }

    if ((this.cursor = position + 1) == this.indices.length) {
      row++;
      if (row > this.rowLimit) {
        return false;
      }

      if (row != this.lastRow) {
        this.lastRow = row;
        this.resetRowRange();
      }

      this.cursor = 0;
    } else if (column == 0) {
      this.minRow = found;
      if (row != this.lastRow) {
        this.lastRow = row;
        this.maxRow = this.delegate.isEmpty() ? this.delegate.getFirstRow() : this.delegate.getSheetIndex() - 1;
      }
    } else if (row != this.lastRow) {
      this.lastRow = row;
      this.resetRowRange();
    }

    return this.seekInRow(row, found);
  }
}
