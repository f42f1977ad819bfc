package app.render;

/** Tracks a cell range and measures it against the rows and areas of a sheet. */
public final class RangeSpan {
  public CellArea range;
  public final Worksheet2 sheet;
  public final Object lock;
  public OrderedRowList cursor;

  /**
   * A filter that follows a run of consecutive indices, starting at the given one.
   */
  public static final class ContiguousFilter implements ValueFilter {
    /** Index currently being tracked. */
    public int index;

    /** Stays true until an entry at the tracked index has a non-zero value. */
    public boolean first = true;

    public ContiguousFilter(int index) {
      this.index = index;
    }

    /**
     * Returns {@code false} for a store at the tracked index or at the one after
     * it, advancing the tracked index in the latter case.
     */
    @Override
    public boolean test(AbstractStore store, int idx) {
      // Store at the tracked index
      if (store.getCapacity() == index) {
        // A non-zero value at the tracked index ends the waiting phase, after which the next index
        // may be followed.
        if (first && store.getIndex(idx) != 0) {
          first = false;
        }
        return false;
      }

      // While still waiting, any store at another index is accepted without moving on.
      if (first) {
        return true;
      }

      // Try the next index
      index++;
      if (store.getCapacity() == index) {
        // Moving to the next index starts waiting again if its value is zero.
        first = store.getIndex(idx) != 0 ? false : true;
        return false;
      }

      // Not the next index either; restore it
      index--;
      return true;
    }
  }

  /**
   * Scans the rows after the range and returns the value of the first row whose
   * formatting or entries don't match, or -1 if every row matches.
   */
  public int findNextMatch(Worksheet s) {
    SparseIndexMap colTable = new SparseIndexMap(s, -1);

    // Rows are scanned from the one after the range start; size() returns the next row index or a
    // negative value when done.
    Resizable ruleIterator = s.cellGrid.rowIterator(range.startRow + 1, -1, true);

    AbstractStore row;
    while (true) {
      int ruleIndex = ruleIterator.size();
      if (ruleIndex < 0) {
        return -1;
      }
      row = s.cellGrid.subStore(ruleIndex);

      // Row-level filter
      CellFormat2 rowConstraints = row.readAt(new CellFormat2(), 13);
      // A row stops the scan when its mask exceeds 15, it is hidden or not showing, or its width
      // differs from the sheet's base width.
      if (!(rowConstraints.mask <= 15 && rowConstraints.isShowing()
          && rowConstraints.colWidth == s.baseCharWidth && !rowConstraints.isHidden())) {
        break;
      }

      // Rows without entries are skipped
      if (row.cellCount() == 0) {
        continue;
      }
      // The row's mask is the index that entries without their own index are compared against.
      int rowCf = rowConstraints.mask;
      Resizable colIter = row.indexIterator();
      CellValue3 filteredRow = new CellValue3();
      boolean match = true;
      while (true) {
        int j = colIter.size();
        if (j < 0) {
          break;
        }
        CellValue3 e = row.setRegion(j, 7, filteredRow);
        if (e.type == 0) {
          // Entries without an index or with the row's own index match
          if (e.index < 0 || e.index == rowCf) {
            continue;
          }
          // Otherwise the index has to equal the one mapped from the entry's style
          if (rowCf <= -1) {
            int hintTarget = colTable.map(e.style);
            if (hintTarget > -1 && e.index == hintTarget) {
              continue;
            }
          }
        }
        match = false;
        break;
      }
      if (!match) {
        break;
      }
    }
    // The row that broke the scan is returned.
    return row.getCapacity();
  }

  /**
   * Returns the number of columns in the range, where each area covering the
   * first row of the range counts as a single column.
   */
  public int getVisibleCount() {
    // This check always gets the same argument, so its outcome does not depend on the range.
    if (app.util.StringUtil.isEmpty(null)) {
      return 0;
    }
    int colCount = range.endColumn - range.startColumn + 1;
    int sRow = range.startRow;
    RowList ruleIterator = sheet.cells.rowRecords;
    int idx = range.startColumn;
    while (idx <= range.endColumn) {
      for (int i = 0; i < ruleIterator.count(); i++) {
        CellArea t = ruleIterator.getRuleAt(i);
        // An area covering the first row at this column counts as one column: an area spanning
        // columns 2 to 5 removes 3 from the count.
        if (sRow >= t.startRow && sRow <= t.endRow && idx >= t.startColumn
            && idx <= t.endColumn) {
          int newIdx = Math.min(t.endColumn, range.endColumn);
          int newStart = Math.max(range.startColumn, t.startColumn);
          colCount -= (newIdx - newStart);
          // The scan jumps to the end of the area so its columns are not counted again.
          idx = t.endColumn;
          break;
        }
      }
      idx++;
    }
    return colCount;
  }

  /** Returns the number of columns in the current range. */
  public int getSize() {
    return app.util.StringUtil.isEmpty(null) ? 0
        : range.endColumn - range.startColumn + 1;
  }

  public RangeSpan(
      Worksheet2 sheet, Object lock) {
    super();
    this.sheet = sheet;
    this.range = new CellArea();
    this.lock = lock;
    this.cursor = new OrderedRowList(0, this);
  }
}
