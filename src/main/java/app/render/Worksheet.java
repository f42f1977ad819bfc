/*
 * Holds one sheet's cell storage together with its column runs, area rules and break and limit
 * lists, and answers the layout and formatting queries made against them. The constructor picks a
 * dense or paged cell store from the host's storage mode and wraps it in a RowSet; most cell reads
 * pass through that RowSet's row grid, and columnInfo supplies per-column widths and hidden state.
 * resolveFormat takes a style index from the cell, the row or the column default, copies it, and
 * lets mergeBorderRuns and mergeBorders pull in neighbouring borders. invalidate swaps in
 * alternate row and column handlers and records flags on the sheet lock; applyUpdates restores the
 * defaults and clears those flags.
 */
package app.render;

import app.util.ByteUtil;
import bytes.FlagUtil;
import base.ChartBase;
import java.util.ArrayList;
import java.util.Iterator;
import math.ArcMath;
import pdf.DefaultDpi;
import pdf.lookup.StringIndex;
import units.ChartDrawUtils;
import values.ValueList;

/**
 * Implements Iterable without a type argument, so callers of iterator receive raw objects from a
 * ValueIterator.
 */
public final class Worksheet
        implements ChartBase, Iterable {

    /**
     * The owning sheet. The workbook, its styles and host options, and the lock flags used by
     * invalidate and applyUpdates are all reached through it.
     */
    public Worksheet2 sheet;

    /**
     * Cell cache handed to the chosen cell store at construction. clear empties it in place by
     * giving it a fresh 16-slot item array and index list instead of replacing the object, so the
     * store built with it keeps pointing at the same cache.
     */
    public SparseList cellCache;

    /**
     * Column break list. clampLimits caps each item's index at 255 and removes none.
     */
    public VerticalPageBreakList columnStore;

    /**
     * List of LimitEntry items. clampLimits lowers any limit above 65535 to 65535 and keeps every
     * entry.
     */
    public ItemList2 formatStore;

    /**
     * Area rules. findEdge consults them through findClosestRule, getUsedRange grows its result to
     * cover them, and clampLimits clips or drops them.
     */
    public RowList rowRecords;

    /**
     * Row value lookup behind getHeightOf. createRowHandler installs a RoundingTable, and
     * invalidate can replace it with a ValueScaler until applyUpdates rebuilds the default.
     */
    public ValueTable rowHandler;

    /**
     * Column mapping behind getWidthOf. resolveFormat and lookupColumnIndex treat its result as
     * the column's style index, with -1 meaning none. It is a ValueList by default and an
     * OffsetIndexMapper after invalidate with flag 4.
     */
    public IndexMapper colHandler;

    /** Manual row page breaks (BrtBeginRwBrk 392..393), null when the sheet has none. */
    public TagList rowBreaks;

    /** Manual column page breaks (BrtBeginColBrk 394..395), null when the sheet has none. */
    public MarkList columnBreaks;

    /**
     * Holds the workbook's default width truncated to an int; getDefaultRowHeight divides it by
     * 20.
     */
    public int baseCharWidth;

    /**
     * -1 means no cached key. clear and clampLimits reset it together with the RowSet cursor cache
     * whenever stored cells are dropped.
     */
    public long lastCacheKey;

    /**
     * Copied from the workbook default at construction and handed to the cell store's setFlag.
     */
    public boolean recalcOnLoad;

    /**
     * Starts at -1. getUsedRange takes it as the initial last column. clampLimits reads a value
     * above 255 as a sign that rows hold cells past column 255, trims those rows, and then sets it
     * to 255.
     */
    public short maxOutlineLevel;

    /**
     * The cell store created in the constructor. The row-level walks in findLastColumn,
     * getFirstColumn, findFirstRow and clampLimits go through it, and each row is reached as a
     * subStore.
     */
    public AbstractStore cellGrid;

    /**
     * RowSet over this sheet and cellGrid. Its rows grid serves cell lookups, its filter serves
     * row heights, and its cursor holds a cache that is cleared together with lastCacheKey.
     */
    public RowSet cellAccess;

    public PrintSetup pageSetup;

    /**
     * Column runs, each a CellValue whose styleIndex field is compared with column numbers and
     * whose value holds the width setColumnWidth stores; fallback is the width getCharWidthPixels
     * measures.
     */
    public RunList columnInfo;

    public Worksheet(Worksheet2 sheet) {
        // The -1 key and the -1 outline level both mean "nothing yet". They match the resets in
        // clear and clampLimits and give getUsedRange a negative column on a sheet with nothing
        // stored.
        this.lastCacheKey = -1L;
        this.recalcOnLoad = WorkbookDefaults.multiThreadReadingFlag;
        this.maxOutlineLevel = -1;

        this.sheet = sheet;
        this.cellCache = new SparseList(sheet);
        new ArrayList<>();
        this.columnStore = new VerticalPageBreakList();
        this.formatStore = new ItemList2(0);
        this.rowRecords = new RowList();
        Workbook2 book = this.sheet.workbook;

        // padding is 8 plus the distance from total up to the next multiple of 8, measured in
        // units of rowHeight; an exact multiple still moves a full 8 further. With rowHeight 7 and
        // indentWidth 5, total is 61, 61 / 8 is 7, the next multiple is 64, the gap is 3, and
        // padding is 3 / 7 + 8, about 8.43. With total 64 the gap is 8 and padding is 8 + 8 /
        // rowHeight.
        int rowHeight = book.defaultRowHeightPx;
        int total = rowHeight * 8 + book.indentWidth;
        double padding = ((total / 8 + 1) * 8 - total) * 1.0 / rowHeight + 8.0;
        this.baseCharWidth = (int) book.defaultWidth;
        AbstractStore store;
        // Storage mode 1 selects the paged map and any other value the dense store. Both receive
        // the calc engine and the same cellCache.
        if (book.host.options.storageMode != 1) {
            store = new DenseCellStore(book.calcEngine, this.cellCache);
        } else {
            store = new PagedRangeMap(book.calcEngine, this.cellCache);
        }

        store.setFlag(this.recalcOnLoad);
        this.cellGrid = store;
        // The RowSet gets both this sheet and the store; clear later reaches the cache and
        // lastCacheKey back through the RowSet's config.
        this.cellAccess = new RowSet(this, store);
        this.pageSetup = new PrintSetup(this.sheet, this.sheet);
        this.columnInfo = new RunList(this.sheet, padding);
        // The two handlers are created last, after columnInfo and cellAccess exist, because both
        // are built with this sheet. applyUpdates calls the same two methods to restore them.
        this.createColumnHandler();
        this.createRowHandler();
    }

    // Takes over the bottom border of the row above and the top border of the row below.
    public static CellFormat mergeBorderRuns(CellFormat format, int row, int column, boolean copy, Grid grid) {
        // The above-side step runs only when this cell's side 4 is empty and the cell directly
        // above has a non-empty side 8. State and pen are copied together. Row 0 has no row above,
        // so it skips this step.
        RowCursor2 above;
        CellRange aboveCell;
        CellFormat aboveFormat;
        CellFormat result;
        if (row != 0 && (format.borderSet == null || format.getBorders().getSide(4).state == 0)
                && (above = grid.getRow(row - 1)) != null && !above.isEmpty()
                && (aboveCell = above.getCellAt(column)) != null
                && (aboveFormat = aboveCell.getFormat()).borderSet != null
                && aboveFormat.getBorders().getSide(8).state != 0) {
            // With copy true the caller's format stays untouched and the result is a fresh copy;
            // copy is then cleared so the below-side step edits that copy rather than copying
            // again. With copy false, format itself is edited and returned.
            if (copy) {
                result = new CellFormat(format.owner);
                result.copyFrom(format, null);
                copy = false;
            } else {
                result = format;
            }
            result.getBorders().getSide(4).setState(aboveFormat.getBorders().getSide(8).state);
            result.getBorders().getSide(4).pen.assign(aboveFormat.getBorders().getSide(8).pen);
        } else {
            result = format;
        }

        // 1048575 is the highest row index getRowHeight accepts, so the last row has no row below.
        if (row != 1048575) {
            // A format without a border set counts as state 0 here, and so does the cell below.
            int bottom = result.borderSet == null ? 0 : result.getBorders().getSide(8).state;
            RowCursor2 below = grid.getRow(row + 1);
            if (below != null && !below.isEmpty()) {
                CellRange belowCell = below.getCellAt(column);
                if (belowCell != null) {
                    CellFormat belowFormat = belowCell.getFormat();
                    int top = belowFormat.borderSet == null ? 0 : belowFormat.getBorders().getSide(4).state;
                    StringIndex keys = AccessFlags.keys;
                    // Unlike the above-side step, an existing side 8 is replaced only by a
                    // strictly larger state. Bottom 1 against top 2 takes the below cell's side; 2
                    // against 2 keeps its own.
                    if (top > bottom) {
                        // copy is still true only when the above-side step made no copy, so result
                        // is still format here and the copy starts from the original.
                        if (copy) {
                            result = new CellFormat(result.owner);
                            result.copyFrom(format, null);
                        }

                        result.getBorders().getSide(8).setState(belowFormat.getBorders().getSide(4).state);
                        result.getBorders().getSide(8).pen.assign(belowFormat.getBorders().getSide(4).pen);
                    }
                }
            }
        }

        // With copy false the return value is always the format that was passed in.
        return result;
    }

    // Takes over the right border of the column to the left and the left border of the column to the right.
    public final CellFormat mergeBorders(CellFormat format, AbstractStore store, int column, int position, boolean copy) {
        // A negative position is an insertion point encoded as -(p)-1 and is decoded before use,
        // so -3 becomes 2. resolveFormat passes the raw indexOfChar result here.
        if (position < 0) {
            position = -position - 1;
        }
        CellFormat result;
        // The left-side step runs only away from column 0 and only while side 1 is empty. The
        // column to the left must not be hidden, which isRowActive reports from its column run,
        // and it must hold a stored cell whose side 2 is set.
        if (column != 0 && (format.borderSet == null || format.getBorders().getSide(1).state == 0)) {
            int previous = column - 1;
            int index;
            CellFormat neighbour;
            // findNext looks for the neighbour column's entry starting from position, the slot
            // this column's cell has or would have in the row store. A result of -1 or lower means
            // there is no cell there.
            if (!this.isRowActive(previous) && (index = store.findNext(previous, position)) > -1
                    && (neighbour = CellRange.loadFormat(this, store, index)).borderSet != null
                    && neighbour.getBorders().getSide(2).state != 0) {
                // As in mergeBorderRuns, copy true makes a private copy once and clears copy so
                // the right-side step reuses it.
                if (copy) {
                    result = new CellFormat(format.owner);
                    result.copyFrom(format, null);
                    copy = false;
                } else {
                    result = format;
                }
                result.getBorders().getSide(1).setState(neighbour.getBorders().getSide(2).state);
                result.getBorders().getSide(1).pen.assign(neighbour.getBorders().getSide(2).pen);
            } else {
                result = format;
            }
        } else {
            result = format;
        }

        // 16383 is the last column index, as getUsedRange's 16384 column count shows. Unlike
        // mergeBorderRuns, the right side is filled only when it is empty, with no comparison of
        // states.
        if (column != 16383 && (result.borderSet == null || result.getBorders().getSide(2).state == 0)) {
            int next = column + 1;
            if (!this.isRowActive(next)) {
                int index = store.findNext(next, position);
                if (index > -1) {
                    CellFormat neighbour = CellRange.loadFormat(this, store, index);
                    if (neighbour.borderSet != null && neighbour.getBorders().getSide(1).state != 0) {
                        // copy is still true here only when the left-side step made no copy, so
                        // copying format equals copying result.
                        if (copy) {
                            result = new CellFormat(result.owner);
                            result.copyFrom(format, null);
                        }

                        result.getBorders().getSide(2).setState(neighbour.getBorders().getSide(1).state);
                        result.getBorders().getSide(2).pen.assign(neighbour.getBorders().getSide(1).pen);
                    }
                }
            }
        }

        // With copy false the returned format is always the one passed in.
        return result;
    }

    /**
     * Returns a column bound for the row when walking from column toward limit. It combines the
     * row's stored cells, the alignment of their styles (code 2 from getHorizontalAlignment), the
     * area rule found by findClosestRule, and the column runs in columnInfo. A rule that
     * isReversed yields its probe column; any other rule yields its startColumn. Which of the
     * paths below runs depends on whether the row has its own style and on that style's alignment.
     */
    public final int findEdge(int row, int column, int limit) {
        AbstractStore store = this.cellAccess.rows.getItem(row);
        int level = 0;
        // A row with no store, or one whose openRange gives no cursor, takes its bound from the
        // rule alone and lets columnInfo.findNext search the runs from column up to that bound.
        if (store == null) {
            CellArea area = this.rowRecords.findClosestRule(row, column, limit);
            RunList runs = this.columnInfo;
            // centered is true when the workbook's normal style has alignment code 2; it is passed
            // to every columnInfo.findNext call.
            boolean centered = this.sheet.workbook.getNormalStyle().getHorizontalAlignment() == 2;
            return runs.findNext(column, 0, area.isReversed() ? limit : area.startColumn, centered);
        }
        Resizable cursor = store.openRange(column, limit - 1, false);
        if (cursor == null) {
            CellArea area = this.rowRecords.findClosestRule(row, column, limit);
            RunList runs = this.columnInfo;
            boolean centered = this.sheet.workbook.getNormalStyle().getHorizontalAlignment() == 2;
            return runs.findNext(column, 0, area.isReversed() ? limit : area.startColumn, centered);
        }
        // One CellValue3 is reused for every setRegion read. Its style field is read as the cell's
        // column, and its index as the cell's own style index, which is negative when the cell has
        // none.
        CellValue3 entry = new CellValue3();
        FrameStack styles = this.sheet.workbook.cellFormats;
        // isFlagged together with a getEnd() other than 15 marks a row with its own style.
        // getEnd() is then that style's index into cellFormats; 15 is the same default index
        // resolveFormat starts from.
        if (RowCursor2.isFlagged(store) && store.getEnd() != 15) {
            // Row style with alignment code 2: cells without their own style inherit it. The walk
            // therefore passes them and any cell whose own style also has code 2, stopping at the
            // first cell with a non-zero type or another alignment. That cell's column then bounds
            // the rule lookup.
            if (styles.getNode(store.getEnd()).getHorizontalAlignment() == 2) {
                CellValue3 current;
                int styleIndex;
                do {
                    int position = cursor.size();
                    if (position < 0) {
                        CellArea area = this.rowRecords.findClosestRule(row, column, limit);
                        return area.isReversed() ? limit : area.startColumn;
                    }
                    current = store.setRegion(position, 7, entry);
                    // A cell at or beyond limit ends the walk, and limit becomes the probe column
                    // for the rule.
                    if (current.style >= limit) {
                        CellArea area = this.rowRecords.findClosestRule(row, column, limit);
                        return area.isReversed() ? limit : area.startColumn;
                    }
                    if (current.type != 0) {
                        break;
                    }
                    styleIndex = current.index;
                } while (styleIndex <= -1 || styles.getNode(styleIndex).getHorizontalAlignment() == 2);
                CellArea area = this.rowRecords.findClosestRule(row, column, current.style);
                return area.isReversed() ? (int) current.style : area.startColumn;
            }
            // Row style with another alignment: only an unbroken run of cells starting at column,
            // each of type 0 with its own code 2 style, extends end. For column 3 with such cells
            // at 3 and 4 and the next stored cell at 6, end goes 3, 4, 5; the cell at 6 breaks the
            // run on the gap, and 5 bounds the rule lookup. Reaching limit returns limit directly.
            int end = column;
            while (true) {
                int position = cursor.size();
                if (position < 0) {
                    CellArea area = this.rowRecords.findClosestRule(row, column, end);
                    return !area.isReversed() ? area.startColumn : end;
                }
                CellValue3 current = store.setRegion(position, 7, entry);
                // A stored column past end leaves a gap, which ends the run just as a typed cell
                // or a cell without a code 2 style does.
                if (current.style > end || current.type != 0) {
                    break;
                }
                int styleIndex = current.index;
                if (styleIndex < 0 || styles.getNode(styleIndex).getHorizontalAlignment() != 2) {
                    break;
                }
                if (++end >= limit) {
                    return limit;
                }
            }
            CellArea area = this.rowRecords.findClosestRule(row, column, end);
            return !area.isReversed() ? area.startColumn : end;
        }
        // Row without its own style: stored type-0 cells with code 2 are passed. The gaps before
        // them are checked against the column runs with findNext. level carries the run index
        // found so far, so each search of columnInfo starts where the previous one ended.
        boolean centered = this.sheet.workbook.getNormalStyle().getHorizontalAlignment() == 2;
        // lastRun is the upper index for binarySearch; it is -1 when columnInfo is empty.
        int lastRun = this.columnInfo.size() - 1;
        int start = column;
        while (true) {
            int position = cursor.size();
            if (position <= -1) {
                break;
            }
            CellValue3 current = store.setRegion(position, 7, entry);
            if (current.type == 0) {
                int styleIndex = current.index;
                // Type-0 cells without their own style are skipped without moving start or
                // checking limit.
                if (styleIndex < 0) {
                    continue;
                }
                if (current.style >= limit) {
                    break;
                }
                if (styles.getNode(styleIndex).getHorizontalAlignment() == 2) {
                    short cellColumn = current.style;
                    // A cell past start leaves a gap. findNext scans the runs from start up to the
                    // cell's column, and a result below that column ends the walk there: the edge
                    // itself is returned when the rule is reversed, the rule's startColumn
                    // otherwise. If no edge is found, start moves past the cell; for start 2 and a
                    // code 2 cell at 5, start becomes 6.
                    if (cellColumn > start) {
                        int edge = this.columnInfo.findNext(start, level, cellColumn, centered);
                        short nextColumn = current.style;
                        if (edge < nextColumn) {
                            CellArea area = this.rowRecords.findClosestRule(row, column, edge);
                            if (area.isReversed()) {
                                return edge;
                            }
                            return area.startColumn;
                        }
                        start = nextColumn + 1;
                        if (start >= limit) {
                            return limit;
                        }
                        RunList runs = this.columnInfo;
                        // binarySearch can return an encoded insertion point. A negative level is
                        // decoded as -(p)-1 before it becomes the lower bound of the next search.
                        if (level < 0) {
                            level = -level - 1;
                        }
                        level = runs.binarySearch(start, level, lastRun);
                        continue;
                    }
                    // A code 2 cell exactly at start just advances start by one; reaching limit
                    // returns limit.
                    if (++start >= limit) {
                        return limit;
                    }
                    continue;
                }
            }
            // Any other cell, whether typed or with a different alignment, becomes the new limit,
            // so the final search stops at it.
            limit = current.style;
            break;
        }
        // Final bound: a reversed rule lets findNext search the runs from start to limit.
        // Otherwise a rule starting at or before start wins outright, and a later rule caps the
        // run search.
        CellArea area = this.rowRecords.findClosestRule(row, column, limit);
        if (area.isReversed()) {
            return this.columnInfo.findNext(start, level, limit, centered);
        }
        int first = area.startColumn;
        if (first <= start) {
            return first;
        }
        return this.columnInfo.findNext(start, level, first, centered);
    }

    /**
     * Follows the same lookup chain as resolveFormat without building a format: the cell's own
     * offset, then the row's index, then getWidthOf. The column mapping is returned as it is, so
     * -1 can come back, whereas resolveFormat substitutes 15.
     */
    public final int lookupColumnIndex(int row, int column) {
        RowCursor2 cursor = this.cellAccess.rows.getRow(row);
        if (cursor != null) {
            // indexOfChar gives the cell's slot in the row, negative when the column has no stored
            // cell. An offset of -1 or lower means the cell has no style index of its own.
            int position = cursor.store.indexOfChar(column);
            if (position > -1) {
                int offset = cursor.store.getOffset(position);
                if (offset > -1) {
                    return offset;
                }
            }

            int index = RowCursor2.getIndex(cursor.store);
            if (index > -1) {
                return index;
            }
        }

        return this.getWidthOf(column);
    }

    /**
     * The index is validated with Checks.checkRow, then read from columnInfo. The stored value is
     * the char width setColumnWidth wrote; getRowHeightFor turns the same value into pixels.
     */
    public final double getColumnWidth(int index) {
        Checks.checkRow(index);
        return this.columnInfo.valueAt(index);
    }

    /**
     * Measures columnInfo's fallback width in pixels. On a right-to-left sheet the result is
     * doubled with a left shift, as in getRowHeightFor, while setColumnWidth halves pixels on such
     * a sheet before converting back.
     */
    public final int getCharWidthPixels() {
        if (this.sheet.isRightToLeft()) {
            return ChartDrawUtils.measureWidth(this.columnInfo.fallback, this.sheet.workbook) << 1;
        }
        return ChartDrawUtils.measureWidth(this.columnInfo.fallback, this.sheet.workbook);
    }

    /**
     * Width of the column in pixels (0 when hidden), doubled on a right-to-left sheet as
     * getCharWidthPixels; PageLayout and BoundsCalculator walk columns with it.
     */
    public final int getRowHeightFor(int column) {
        // The stored char width is measured as an int first, so the doubling applies to that int.
        int width = ChartDrawUtils.measureWidth(this.columnInfo.valueAt(column), this.sheet.workbook);
        return this.sheet.isRightToLeft() ? width << 1 : width;
    }

    /**
     * Empties the sheet's cells. The shared cache is reset in place, the calc chain is truncated
     * at every cell whose getIndex is 4, and the grid mode and cursor cache are reset. Nothing
     * happens when the grid holds no cells.
     */
    public final void clear() {
        RowSet access = this.cellAccess;
        if (access.cells.size2() >= 1) {
            SparseList cache = access.config.cellCache;
            // The cache is reset field by field to an empty 16-slot array, so the stores built
            // with it keep the same object; the host is refreshed right after.
            cache.items = new Cell2[16];
            cache.indexList = new IndexList();
            cache.size = 0;
            cache.highWater = 0;
            cache.owner.workbook.host.refresh();
            RecordList2 chain = access.config.sheet.workbook.calcEngine;
            // The chain is walked only while it has entries. Each truncate at a cell's getStart
            // can shrink it, and once it is empty both loops are left at once.
            if (chain.size() > 0) {
                Resizable rowCursor = access.cells.openRange(-1, -1, false);
                // Without a row cursor the method returns here, before the setMode, cache and key
                // resets that follow.
                if (rowCursor == null) {
                    return;
                }

                rows:
                while (true) {
                    int rowIndex = rowCursor.size();
                    if (rowIndex < 0) {
                        break;
                    }
                    AbstractStore rowStore = access.cells.subStore(rowIndex);
                    Resizable cellCursor = rowStore.openIterator(-1, -1, false);
                    if (cellCursor == null) {
                        continue;
                    }
                    // Per cell: a getIndex other than 4 is skipped, and a match truncates the
                    // chain at that cell's getStart. The inner loop is left when the row's cursor
                    // is exhausted or the chain is empty; an empty chain ends the whole walk
                    // through break rows.
                    while (true) {
                        int cellIndex = cellCursor.size();
                        if (cellIndex >= 0) {
                            if (rowStore.getIndex(cellIndex) != 4) {
                                continue;
                            }
                            chain.truncate(rowStore.getStart(cellIndex));
                            if (chain.size() >= 1) {
                                continue;
                            }
                        }
                        if (chain.size() < 1) {
                            break rows;
                        }
                        break;
                    }
                }
            }

            // Resets run in this order: grid mode first, then the cursor cache, then lastCacheKey
            // back to -1.
            access.cells.setMode(-1);
            access.cursor.clearCache();
            access.config.lastCacheKey = -1L;
        }
    }

    // Trims columns, rows and stored ranges to 256 columns and 65536 rows.
    public final void clampLimits() {
        // The host is refreshed before any trimming starts.
        TextDocument host = this.sheet.workbook.host;
        host.refresh();
        // Runs are walked from the last one back, and the loop stops at the first run whose
        // styleIndex is 255 or lower. Runs are therefore taken as ordered by styleIndex, and only
        // a trailing block above column 255 is removed.
        for (int run = this.columnInfo.size() - 1; run >= 0 && this.columnInfo.getRun(run).styleIndex > 255; run--) {
            this.columnInfo.remove(run);
        }

        // The cached key and cursor cache are reset before any stored rows are removed.
        this.lastCacheKey = -1L;
        this.cellAccess.cursor.clearCache();
        // indexOfChar(65536) gives the slot of row 65536 or its encoded insertion point; once
        // decoded, it is the first slot at or past that row. With rows 10, 70000 and 80000 stored,
        // the result is -2 and rowLimit is 1, so removal starts at the second slot.
        int found = this.cellGrid.indexOfChar(65536);
        int rowLimit = found < 0 ? -found - 1 : found;
        this.cellGrid.removeRange(rowLimit, -1);
        // Only when maxOutlineLevel exceeds 255 is each row trimmed to its slots below column 256,
        // using the same decoding. Afterwards maxOutlineLevel is set to 255.
        if (this.maxOutlineLevel > 255) {
            Resizable rowCursor = this.cellGrid.getLayout();
            while (true) {
                int rowIndex = rowCursor.size();
                if (rowIndex < 0) {
                    this.maxOutlineLevel = 255;
                    break;
                }
                AbstractStore rowStore = this.cellGrid.subStore(rowIndex);
                int columnLimit = rowStore.indexOfChar(256);
                if (columnLimit < 0) {
                    columnLimit = -columnLimit - 1;
                }
                rowStore.removeRange(columnLimit, -1);
            }
        }

        // Rules are walked backward, so removing entry k leaves the indexes still to visit
        // unchanged. A rule that starts inside the first 65536 rows and 256 columns is clipped to
        // them; any other rule is removed. Rows 10 to 70000 with columns 5 to 300 become rows 10
        // to 65535 with columns 5 to 255, and a rule starting at row 70000 is dropped.
        BaseList rules = this.rowRecords;
        if (rules != null) {
            for (int k = rules.items.size() - 1; k >= 0; k--) {
                CellArea area = (CellArea) rules.items.get(k);
                if (area.startRow <= 65535 && area.startColumn <= 255) {
                    if (area.endRow > 65535) {
                        area.endRow = 65535;
                        if (area.endColumn > 255) {
                            area.endColumn = 255;
                        }
                    } else {
                        if (area.endColumn <= 255) {
                            // Rules already inside both limits are left as they are and not
                            // written back.
                            continue;
                        }

                        area.endColumn = 255;
                    }

                    // The same object is written back to its slot after its ends were lowered.
                    rules.items.set(k, area);
                } else {
                    rules.items.remove(k);
                }
            }
        }

        BaseList levels = this.columnStore;
        if (levels != null && levels.size() > 0) {
            for (int k = this.columnStore.size() - 1; k >= 0; k--) {
                Item entry = this.columnStore.getItem(k);
                // Break columns above 255 (the last .xls column) are capped at 255; lower ones stay.
                if (entry.index > 255) {
                    entry.index = 255;
                }
            }
        }

        BaseList limits = this.formatStore;
        if (limits != null && limits.size() > 0) {
            for (int k = this.formatStore.size() - 1; k >= 0; k--) {
                LimitEntry entry = (LimitEntry) this.formatStore.getItem(k);
                if (entry.limit > 65535) {
                    entry.limit = 65535;
                }
            }
        }

        // Rewrites the formula tokens of the first cell, resizing the reference tokens 24/25.
        if (this.sheet.getTables().size() != 0) {
            ShapeCollection styles = this.sheet.getTables();
            int styleIndex = 0;
            int rowIndex = 0;
            while (styleIndex < styles.size()) {
                styles.get(styleIndex);
                int columnIndex = 0;
                while (rowIndex <= 0) {
                    RowCursor2 row = this.cellAccess.rows.getRow(rowIndex);
                    if (row != null) {
                        int refCount = 0;
                        while (columnIndex <= 0) {
                            CellRange cell = row.getCellAt(columnIndex);
                            // Only a cell with tokens is touched, and its bytes are replaced only
                            // when the scan below counts at least one opcode 24 followed by 25.
                            if (cell != null && cell.hasTokens()) {
                                Cell2 data = (Cell2) cell.cell.value;
                                byte[] tokens = data.tokens;
                                Worksheet2 sheet = this.sheet;
                                // isSpecialMode selects the layout. True means a 4-byte length
                                // prefix read with readInt, and each counted token is written back
                                // 15 bytes long. False means a 2-byte prefix and 11 bytes. Both
                                // branches scan once to count and then copy into a resized array.
                                boolean extended = sheet.workbook.host.isSpecialMode();
                                if (extended) {
                                    // The scan starts after the 4-byte prefix and stops at length
                                    // + 4. Its only output is refCount, the number of 14-byte
                                    // tokens made of opcode 24 followed by 25; every other opcode
                                    // is just stepped over by its size.
                                    int pos = 4;
                                    int end = ByteUtil.readInt(0, tokens) + 4;
                                    while (true) {
                                        scan:
                                        {
                                            if (pos < end) {
                                                byte op = tokens[pos];
                                                skip7:
                                                {
                                                    // Leaving a labelled block picks the step size.
                                                    // Leaving skip7 adds 7 (opcode 1 and the 36, 38 to
                                                    // 40, 42, 44 family), leaving skip13 adds 13, and
                                                    // leaving skip4 adds 4. Running through the default
                                                    // chain without a match ends the scan through break
                                                    // scan.
                                                    if (op != 1) {
                                                        skip4:
                                                        switch (op) {
                                                            case 3:
                                                            case 4:
                                                            case 5:
                                                            case 6:
                                                            case 7:
                                                            case 8:
                                                            case 9:
                                                            case 10:
                                                            case 11:
                                                            case 12:
                                                            case 13:
                                                            case 14:
                                                            case 15:
                                                            case 16:
                                                            case 17:
                                                            case 18:
                                                            case 19:
                                                            case 20:
                                                            case 21:
                                                            case 22:
                                                                pos++;
                                                                continue;
                                                            case 23:
                                                                // Opcode 23 carries a 16-bit count at pos + 1 and
                                                                // spans count * 2 + 3 bytes; the mask applies to
                                                                // that whole sum. A count of 5 steps 13 bytes.
                                                                pos += (ByteUtil.readShort(pos + 1, tokens) & 0xffff) * 2 + 3 & 0xffff;
                                                                continue;
                                                            // Opcode 24 is 14 bytes when followed by 25, and
                                                            // those are the counted ones; it is 6 bytes when
                                                            // followed by 29 and 1 byte otherwise. The copy pass
                                                            // below uses the same three sizes.
                                                            case 24: {
                                                                int after = pos + 1;
                                                                byte subOp = tokens[after];
                                                                if (subOp == 25) {
                                                                    refCount++;
                                                                    pos += 14;
                                                                    continue;
                                                                }
                                                                if (subOp == 29) {
                                                                    pos += 6;
                                                                    continue;
                                                                }
                                                                pos = after;
                                                                continue;
                                                            }
                                                            // Opcode 25 followed by 4 takes its length from
                                                            // ArcMath.advance with the 16-bit value at pos + 2.
                                                            // Any other follower makes it 4 bytes through skip4.
                                                            case 25: {
                                                                byte subOp = tokens[pos + 1];
                                                                if (subOp == 4) {
                                                                    pos = ArcMath.advance(ByteUtil.readShort(pos + 2, tokens) & 0xffff, 2, 6, pos);
                                                                    continue;
                                                                }
                                                                break;
                                                            }
                                                            default:
                                                                skip13:
                                                                switch (op) {
                                                                    case 28:
                                                                    case 29:
                                                                        pos += 2;
                                                                        continue;
                                                                    case 30:
                                                                    case 33:
                                                                    case 41:
                                                                        pos += 3;
                                                                        continue;
                                                                    case 31:
                                                                        pos += 9;
                                                                        continue;
                                                                    case 32:
                                                                        pos += 15;
                                                                        continue;
                                                                    case 34:
                                                                        break skip4;
                                                                    case 35:
                                                                        pos += 5;
                                                                        continue;
                                                                    case 36:
                                                                    case 38:
                                                                    case 39:
                                                                    case 40:
                                                                    case 42:
                                                                    case 44:
                                                                        break skip7;
                                                                    case 37:
                                                                    case 43:
                                                                    case 45:
                                                                        break;
                                                                    default:
                                                                        switch (op) {
                                                                            case 57:
                                                                                break skip7;
                                                                            case 58:
                                                                            case 60:
                                                                                pos += 9;
                                                                                continue;
                                                                            case 59:
                                                                            case 61:
                                                                                pos += 15;
                                                                                continue;
                                                                            default:
                                                                                switch (op) {
                                                                                    case 64:
                                                                                        pos += 15;
                                                                                        continue;
                                                                                    case 65:
                                                                                    case 73:
                                                                                        pos += 3;
                                                                                        continue;
                                                                                    case 66:
                                                                                        break skip4;
                                                                                    case 67:
                                                                                        pos += 5;
                                                                                        continue;
                                                                                    case 68:
                                                                                    case 70:
                                                                                    case 71:
                                                                                    case 72:
                                                                                    case 74:
                                                                                    case 76:
                                                                                        break skip7;
                                                                                    case 69:
                                                                                    case 75:
                                                                                    case 77:
                                                                                        break skip13;
                                                                                    default:
                                                                                        switch (op) {
                                                                                            case 89:
                                                                                                break skip7;
                                                                                            case 90:
                                                                                            case 92:
                                                                                                pos += 9;
                                                                                                continue;
                                                                                            case 91:
                                                                                            case 93:
                                                                                                pos += 15;
                                                                                                continue;
                                                                                            default:
                                                                                                switch (op) {
                                                                                                    case 96:
                                                                                                        pos += 15;
                                                                                                        continue;
                                                                                                    case 97:
                                                                                                    case 105:
                                                                                                        pos += 3;
                                                                                                        continue;
                                                                                                    case 98:
                                                                                                        break skip4;
                                                                                                    case 99:
                                                                                                        pos += 5;
                                                                                                        continue;
                                                                                                    case 100:
                                                                                                    case 102:
                                                                                                    case 103:
                                                                                                    case 104:
                                                                                                    case 106:
                                                                                                    case 108:
                                                                                                        break skip7;
                                                                                                    case 101:
                                                                                                    case 107:
                                                                                                    case 109:
                                                                                                        break skip13;
                                                                                                    default:
                                                                                                        switch (op) {
                                                                                                            case 121:
                                                                                                                break skip7;
                                                                                                            case 122:
                                                                                                            case 124:
                                                                                                                pos += 9;
                                                                                                                continue;
                                                                                                            case 123:
                                                                                                            case 125:
                                                                                                                pos += 15;
                                                                                                                continue;
                                                                                                            default:
                                                                                                                // Any opcode not listed, including 2, 26 and 27,
                                                                                                                // ends the scan here, so bytes after it are never
                                                                                                                // counted.
                                                                                                                break scan;
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                }
                                                                pos += 13;
                                                                continue;
                                                        }
                                                        pos += 4;
                                                        continue;
                                                    }
                                                }
                                                pos += 7;
                                                continue;
                                            }
                                        }
                                        // With no counted token, the loop exits and tokens stays
                                        // the original array.
                                        if (refCount == 0) {
                                            break;
                                        }
                                        // Each counted token grows by one byte, from 14 to 15, so
                                        // the new array is refCount bytes longer and the prefix
                                        // becomes length + refCount. Bytes after the formula part,
                                        // from tail on, move to follow the new formula part. For
                                        // length 30 with one counted token, the prefix is 31 and
                                        // the bytes from 34 are copied to 35.
                                        byte[] rewritten = new byte[tokens.length + refCount];
                                        int length = ByteUtil.readInt(0, tokens);
                                        int tail = length + 4;
                                        int newLength = refCount + length;
                                        System.arraycopy(ByteUtil.toBytes(newLength), 0, rewritten, 0, 4);
                                        if (tail <= tokens.length) {
                                            newLength += 4;
                                            System.arraycopy(tokens, tail, rewritten, newLength, tokens.length - tail);
                                        }
                                        // findOrAddEntry is asked for an entry with this sheet's
                                        // index as both bounds. The first two bytes from
                                        // ByteUtil.toBytes go to nameRef positions 1 and 2, which
                                        // are what each rewritten token receives.
                                        int nameIndex = sheet.workbook.externSheets.findOrAddEntry(0, sheet.index, sheet.index);
                                        byte[] nameRef = new byte[3];
                                        nameRef[0] = 91;
                                        System.arraycopy(ByteUtil.toBytes(nameIndex), 0, nameRef, 1, 2);
                                        // The copy pass walks the same opcodes from byte 4 up to
                                        // tail with separate src and dst cursors. The cursors
                                        // drift apart at counted tokens, where dst moves 15 and
                                        // src moves 14.
                                        int src = 4;
                                        int dst = 4;
                                        copy:
                                        while (src < tail) {
                                            byte op = tokens[src];
                                            copy7:
                                            {
                                                // Sizes mirror the scan. Leaving copy7 copies 7
                                                // bytes. Reaching the end of copy5 copies 5 (35, 67,
                                                // 99), and reaching the end of copy9 copies 9 (58,
                                                // 60, 90, 92, 122, 124). An unknown opcode stops
                                                // copying through break copy.
                                                if (op != 1) {
                                                    copy5:
                                                    switch (op) {
                                                        case 3:
                                                        case 4:
                                                        case 5:
                                                        case 6:
                                                        case 7:
                                                        case 8:
                                                        case 9:
                                                        case 10:
                                                        case 11:
                                                        case 12:
                                                        case 13:
                                                        case 14:
                                                        case 15:
                                                        case 16:
                                                        case 17:
                                                        case 18:
                                                        case 19:
                                                        case 20:
                                                        case 21:
                                                        case 22:
                                                            rewritten[dst] = op;
                                                            dst++;
                                                            src++;
                                                            continue;
                                                        case 23: {
                                                            int size = (ByteUtil.readShort(src + 1, tokens) & 0xffff) * 2 + 3;
                                                            System.arraycopy(tokens, src, rewritten, dst, size);
                                                            dst += size;
                                                            src += size;
                                                            continue;
                                                        }
                                                        case 24: {
                                                            int after = src + 1;
                                                            byte subOp = tokens[after];
                                                            if (subOp == 25) {
                                                                int externIndex = ByteUtil.readInt(src + 6, tokens);
                                                                ByteUtil.readShort(src + 10, tokens);
                                                                if (sheet.getTables().findFirst(externIndex) != null) {
                                                                    throw null;
                                                                }
                                                                // In the output, the 14-byte reference becomes a
                                                                // 15-byte token with opcode 61. The opcode and the
                                                                // name index are written; the other bytes are left as zero.
                                                                rewritten[dst] = 61;
                                                                System.arraycopy(nameRef, 1, rewritten, dst + 1, 2);
                                                                dst += 15;
                                                                src += 14;
                                                                continue;
                                                            }
                                                            if (subOp == 29) {
                                                                System.arraycopy(tokens, src, rewritten, dst, 6);
                                                                dst += 6;
                                                                src += 6;
                                                                continue;
                                                            }
                                                            rewritten[dst] = op;
                                                            dst++;
                                                            src = after;
                                                            continue;
                                                        }
                                                        case 25:
                                                            if (tokens[src + 1] != 4) {
                                                                System.arraycopy(tokens, src, rewritten, dst, 4);
                                                                dst += 4;
                                                                src += 4;
                                                                continue;
                                                            }
                                                            src = ArcMath.advance(ByteUtil.readShort(src + 2, tokens) & 0xffff, 2, 6, src);
                                                            continue;
                                                        // Opcodes 26 and 27 are copied as a single byte and
                                                        // end the copy pass, just as they ended the scan.
                                                        case 26:
                                                        case 27:
                                                            rewritten[dst] = op;
                                                            break copy;
                                                        case 28:
                                                        case 29:
                                                            System.arraycopy(tokens, src, rewritten, dst, 2);
                                                            dst += 2;
                                                            src += 2;
                                                            continue;
                                                        case 30:
                                                        case 33:
                                                        case 41:
                                                            System.arraycopy(tokens, src, rewritten, dst, 3);
                                                            dst += 3;
                                                            src += 3;
                                                            continue;
                                                        case 31:
                                                            System.arraycopy(tokens, src, rewritten, dst, 9);
                                                            dst += 9;
                                                            src += 9;
                                                            continue;
                                                        case 37:
                                                        case 43:
                                                        case 45:
                                                            System.arraycopy(tokens, src, rewritten, dst, 13);
                                                            dst += 13;
                                                            src += 13;
                                                            continue;
                                                        case 32:
                                                            System.arraycopy(tokens, src, rewritten, dst, 15);
                                                            dst += 15;
                                                            src += 15;
                                                            continue;
                                                        case 34:
                                                            System.arraycopy(tokens, src, rewritten, dst, 4);
                                                            dst += 4;
                                                            src += 4;
                                                            continue;
                                                        case 35:
                                                            break;
                                                        case 36:
                                                        case 38:
                                                        case 39:
                                                        case 40:
                                                        case 42:
                                                        case 44:
                                                            break copy7;
                                                        default:
                                                            copy9:
                                                            switch (op) {
                                                                case 57:
                                                                    break copy7;
                                                                case 58:
                                                                case 60:
                                                                    break;
                                                                case 59:
                                                                case 61:
                                                                    System.arraycopy(tokens, src, rewritten, dst, 15);
                                                                    dst += 15;
                                                                    src += 15;
                                                                    continue;
                                                                default:
                                                                    switch (op) {
                                                                        case 64:
                                                                            System.arraycopy(tokens, src, rewritten, dst, 15);
                                                                            dst += 15;
                                                                            src += 15;
                                                                            continue;
                                                                        case 65:
                                                                        case 73:
                                                                            System.arraycopy(tokens, src, rewritten, dst, 3);
                                                                            dst += 3;
                                                                            src += 3;
                                                                            continue;
                                                                        case 66:
                                                                            System.arraycopy(tokens, src, rewritten, dst, 4);
                                                                            dst += 4;
                                                                            src += 4;
                                                                            continue;
                                                                        case 67:
                                                                            break copy5;
                                                                        case 68:
                                                                        case 70:
                                                                        case 71:
                                                                        case 72:
                                                                        case 74:
                                                                        case 76:
                                                                            break copy7;
                                                                        case 69:
                                                                        case 75:
                                                                        case 77:
                                                                            System.arraycopy(tokens, src, rewritten, dst, 13);
                                                                            dst += 13;
                                                                            src += 13;
                                                                            continue;
                                                                        default:
                                                                            switch (op) {
                                                                                case 89:
                                                                                    break copy7;
                                                                                case 90:
                                                                                case 92:
                                                                                    break copy9;
                                                                                case 91:
                                                                                case 93:
                                                                                    System.arraycopy(tokens, src, rewritten, dst, 15);
                                                                                    dst += 15;
                                                                                    src += 15;
                                                                                    continue;
                                                                                default:
                                                                                    switch (op) {
                                                                                        case 96:
                                                                                            System.arraycopy(tokens, src, rewritten, dst, 15);
                                                                                            dst += 15;
                                                                                            src += 15;
                                                                                            continue;
                                                                                        case 97:
                                                                                        case 105:
                                                                                            System.arraycopy(tokens, src, rewritten, dst, 3);
                                                                                            dst += 3;
                                                                                            src += 3;
                                                                                            continue;
                                                                                        case 98:
                                                                                            System.arraycopy(tokens, src, rewritten, dst, 4);
                                                                                            dst += 4;
                                                                                            src += 4;
                                                                                            continue;
                                                                                        case 99:
                                                                                            break copy5;
                                                                                        case 100:
                                                                                        case 102:
                                                                                        case 103:
                                                                                        case 104:
                                                                                        case 106:
                                                                                        case 108:
                                                                                            break copy7;
                                                                                        case 101:
                                                                                        case 107:
                                                                                        case 109:
                                                                                            System.arraycopy(tokens, src, rewritten, dst, 13);
                                                                                            dst += 13;
                                                                                            src += 13;
                                                                                            continue;
                                                                                        default:
                                                                                            switch (op) {
                                                                                                case 121:
                                                                                                    break copy7;
                                                                                                case 122:
                                                                                                case 124:
                                                                                                    break copy9;
                                                                                                case 123:
                                                                                                case 125:
                                                                                                    System.arraycopy(tokens, src, rewritten, dst, 15);
                                                                                                    dst += 15;
                                                                                                    src += 15;
                                                                                                    continue;
                                                                                                default:
                                                                                                    break copy;
                                                                                            }
                                                                                    }
                                                                            }
                                                                    }
                                                            }
                                                            System.arraycopy(tokens, src, rewritten, dst, 9);
                                                            dst += 9;
                                                            src += 9;
                                                            continue;
                                                    }
                                                    System.arraycopy(tokens, src, rewritten, dst, 5);
                                                    dst += 5;
                                                    src += 5;
                                                    continue;
                                                }
                                            }
                                            System.arraycopy(tokens, src, rewritten, dst, 7);
                                            dst += 7;
                                            src += 7;
                                        }
                                        // tokens now refers to the rewritten array, which is
                                        // stored back into the cell after the branch.
                                        tokens = rewritten;
                                        break;
                                    }
                                } else {
                                    // Short layout: a 2-byte length at offset 0 and a formula part
                                    // from byte 2 to length + 2. The same 14-byte tokens of opcode
                                    // 24 followed by 25 are counted into shortRefCount.
                                    int formulaLength = ByteUtil.readShort(0, tokens) & 0xffff;
                                    int pos = 2;
                                    int end = formulaLength + 2;
                                    int shortRefCount = 0;
                                    while (true) {
                                        scanShort:
                                        {
                                            if (pos < end) {
                                                byte op = tokens[pos];
                                                skipShort5:
                                                {
                                                    // Here leaving skipShort5 adds 5 (opcode 1, and 35,
                                                    // 36, 42, 44 among others), skipShort7 adds 7,
                                                    // skipShort11 adds 11 and skipShort4 adds 4. Several
                                                    // opcodes are shorter than in the 4-byte layout: 32
                                                    // is 8 bytes instead of 15, and 59 and 61 are 11
                                                    // instead of 15.
                                                    if (op != 1) {
                                                        skipShort4:
                                                        switch (op) {
                                                            case 3:
                                                            case 4:
                                                            case 5:
                                                            case 6:
                                                            case 7:
                                                            case 8:
                                                            case 9:
                                                            case 10:
                                                            case 11:
                                                            case 12:
                                                            case 13:
                                                            case 14:
                                                            case 15:
                                                            case 16:
                                                            case 17:
                                                            case 18:
                                                            case 19:
                                                            case 20:
                                                            case 21:
                                                            case 22:
                                                                pos++;
                                                                continue;
                                                            // Opcode 23 here holds an 8-bit count at pos + 1 and
                                                            // a flag at pos + 2, and a non-zero flag doubles the
                                                            // count. Count 4 with the flag set spans 4 * 2 + 3 =
                                                            // 11 bytes; with the flag clear it spans 7.
                                                            case 23: {
                                                                byte count = tokens[pos + 1];
                                                                byte wide = tokens[pos + 2];
                                                                int size = count & 0xff;
                                                                if (wide != 0) {
                                                                    size *= 2;
                                                                }
                                                                size += 3;
                                                                pos += size & 0xffff;
                                                                continue;
                                                            }
                                                            case 24: {
                                                                int after = pos + 1;
                                                                byte subOp = tokens[after];
                                                                if (subOp == 25) {
                                                                    shortRefCount++;
                                                                    pos += 14;
                                                                    continue;
                                                                }
                                                                if (subOp == 29) {
                                                                    pos += 6;
                                                                    continue;
                                                                }
                                                                pos = after;
                                                                continue;
                                                            }
                                                            case 25: {
                                                                byte subOp = tokens[pos + 1];
                                                                if (subOp == 4) {
                                                                    pos = ArcMath.advance(ByteUtil.readShort(pos + 2, tokens) & 0xffff, 2, 6, pos);
                                                                    continue;
                                                                }
                                                                break;
                                                            }
                                                            default:
                                                                skipShort7:
                                                                switch (op) {
                                                                    case 28:
                                                                    case 29:
                                                                        pos += 2;
                                                                        continue;
                                                                    case 30:
                                                                    case 33:
                                                                    case 41:
                                                                        pos += 3;
                                                                        continue;
                                                                    case 31:
                                                                    case 37:
                                                                    case 43:
                                                                    case 45:
                                                                        pos += 9;
                                                                        continue;
                                                                    case 32:
                                                                        pos += 8;
                                                                        continue;
                                                                    case 34:
                                                                        break skipShort4;
                                                                    case 35:
                                                                    case 36:
                                                                    case 42:
                                                                    case 44:
                                                                        break skipShort5;
                                                                    case 38:
                                                                    case 39:
                                                                    case 40:
                                                                        break;
                                                                    default:
                                                                        skipShort11:
                                                                        switch (op) {
                                                                            case 57:
                                                                            case 58:
                                                                            case 60:
                                                                                break skipShort7;
                                                                            case 59:
                                                                            case 61:
                                                                                break;
                                                                            default:
                                                                                switch (op) {
                                                                                    case 64:
                                                                                        pos += 8;
                                                                                        continue;
                                                                                    case 65:
                                                                                    case 73:
                                                                                        pos += 3;
                                                                                        continue;
                                                                                    case 66:
                                                                                        break skipShort4;
                                                                                    case 67:
                                                                                    case 68:
                                                                                    case 74:
                                                                                    case 76:
                                                                                        break skipShort5;
                                                                                    case 69:
                                                                                    case 75:
                                                                                    case 77:
                                                                                        pos += 9;
                                                                                        continue;
                                                                                    case 70:
                                                                                    case 71:
                                                                                    case 72:
                                                                                        break skipShort7;
                                                                                    default:
                                                                                        switch (op) {
                                                                                            case 89:
                                                                                            case 90:
                                                                                            case 92:
                                                                                                break skipShort7;
                                                                                            case 91:
                                                                                            case 93:
                                                                                                break skipShort11;
                                                                                            default:
                                                                                                switch (op) {
                                                                                                    case 96:
                                                                                                        pos += 8;
                                                                                                        continue;
                                                                                                    case 97:
                                                                                                    case 105:
                                                                                                        pos += 3;
                                                                                                        continue;
                                                                                                    case 98:
                                                                                                        break skipShort4;
                                                                                                    case 99:
                                                                                                    case 100:
                                                                                                    case 106:
                                                                                                    case 108:
                                                                                                        break skipShort5;
                                                                                                    case 101:
                                                                                                    case 107:
                                                                                                    case 109:
                                                                                                        pos += 9;
                                                                                                        continue;
                                                                                                    case 102:
                                                                                                    case 103:
                                                                                                    case 104:
                                                                                                        break skipShort7;
                                                                                                    default:
                                                                                                        switch (op) {
                                                                                                            case 121:
                                                                                                            case 122:
                                                                                                            case 124:
                                                                                                                break skipShort7;
                                                                                                            case 123:
                                                                                                            case 125:
                                                                                                                break skipShort11;
                                                                                                            default:
                                                                                                                // Unlisted opcodes end the short scan, as in the
                                                                                                                // other layout.
                                                                                                                break scanShort;
                                                                                                        }
                                                                                                }
                                                                                        }
                                                                                }
                                                                        }
                                                                        pos += 11;
                                                                        continue;
                                                                }
                                                                pos += 7;
                                                                continue;
                                                        }
                                                        pos += 4;
                                                        continue;
                                                    }
                                                }
                                                pos += 5;
                                                continue;
                                            }
                                        }
                                        // With no counted token, the bytes are left untouched.
                                        if (shortRefCount == 0) {
                                            break;
                                        }
                                        // Each counted token shrinks by 3 bytes, from 14 to 11, so
                                        // the array and the prefix both drop by shortRefCount * 3
                                        // and the trailing bytes move to newLength + 2. For length
                                        // 40 with two counted tokens, 6 bytes go, the prefix
                                        // becomes 34, and the bytes from 42 are copied to 36. The
                                        // prefix passes through a short cast before it is written.
                                        int length = tokens.length;
                                        int removed = shortRefCount * 3;
                                        byte[] rewritten = new byte[length - removed];
                                        int oldLength = ByteUtil.readShort(0, tokens) & 0xffff;
                                        int tail = oldLength + 2;
                                        int newLength = (short) (oldLength - removed);
                                        System.arraycopy(ByteUtil.toBytes(newLength), 0, rewritten, 0, 2);
                                        if (tail <= tokens.length) {
                                            newLength += 2;
                                            System.arraycopy(tokens, tail, rewritten, newLength, tokens.length - tail);
                                        }
                                        int nameIndex = sheet.workbook.externSheets.findOrAddEntry(0, sheet.index, sheet.index);
                                        byte[] nameRef = new byte[3];
                                        nameRef[0] = 91;
                                        System.arraycopy(ByteUtil.toBytes(nameIndex), 0, nameRef, 1, 2);
                                        int src = 2;
                                        int dst = 2;
                                        // The short copy pass mirrors its scan sizes; for each
                                        // counted token dst advances 11 and src advances 14.
                                        copyShort:
                                        while (src < tail) {
                                            byte op = tokens[src];
                                            copyShort5:
                                            {
                                                if (op != 1) {
                                                    copyShort7:
                                                    switch (op) {
                                                        case 3:
                                                        case 4:
                                                        case 5:
                                                        case 6:
                                                        case 7:
                                                        case 8:
                                                        case 9:
                                                        case 10:
                                                        case 11:
                                                        case 12:
                                                        case 13:
                                                        case 14:
                                                        case 15:
                                                        case 16:
                                                        case 17:
                                                        case 18:
                                                        case 19:
                                                        case 20:
                                                        case 21:
                                                        case 22:
                                                            rewritten[dst] = op;
                                                            dst++;
                                                            src++;
                                                            continue;
                                                        case 23: {
                                                            byte count = tokens[src + 1];
                                                            byte wide = tokens[src + 2];
                                                            int size = count & 0xff;
                                                            if (wide != 0) {
                                                                size *= 2;
                                                            }
                                                            size += 3;
                                                            System.arraycopy(tokens, src, rewritten, dst, size);
                                                            dst += size;
                                                            src += size & 0xffff;
                                                            continue;
                                                        }
                                                        case 24: {
                                                            int after = src + 1;
                                                            byte subOp = tokens[after];
                                                            if (subOp == 25) {
                                                                int externIndex = ByteUtil.readInt(src + 6, tokens);
                                                                ByteUtil.readShort(src + 10, tokens);
                                                                if (sheet.getTables().findFirst(externIndex) != null) {
                                                                    throw null;
                                                                }
                                                                // In this layout the reference is written as 11
                                                                // bytes with opcode 61. The opcode and the name
                                                                // index are written; the other bytes are left as zero.
                                                                rewritten[dst] = 61;
                                                                System.arraycopy(nameRef, 1, rewritten, dst + 1, 2);
                                                                dst += 11;
                                                                src += 14;
                                                                continue;
                                                            }
                                                            // For a 6-byte token of 24 followed by 29, after is
                                                            // moved to src + 6, so the shared src = after below
                                                            // serves both the 6-byte and the 1-byte case.
                                                            if (subOp == 29) {
                                                                System.arraycopy(tokens, src, rewritten, dst, 6);
                                                                dst += 6;
                                                                after = src + 6;
                                                            } else {
                                                                rewritten[dst] = op;
                                                                dst++;
                                                            }
                                                            src = after;
                                                            continue;
                                                        }
                                                        case 25:
                                                            if (tokens[src + 1] != 4) {
                                                                System.arraycopy(tokens, src, rewritten, dst, 4);
                                                                dst += 4;
                                                                src += 4;
                                                                continue;
                                                            }
                                                            src = ArcMath.advance(ByteUtil.readShort(src + 2, tokens) & 0xffff, 2, 6, src);
                                                            continue;
                                                        // 26 and 27 end the short copy pass after writing
                                                        // their single byte.
                                                        case 26:
                                                        case 27:
                                                            rewritten[dst] = op;
                                                            break copyShort;
                                                        case 28:
                                                        case 29:
                                                            System.arraycopy(tokens, src, rewritten, dst, 2);
                                                            dst += 2;
                                                            src += 2;
                                                            continue;
                                                        case 30:
                                                        case 33:
                                                        case 41:
                                                            System.arraycopy(tokens, src, rewritten, dst, 3);
                                                            dst += 3;
                                                            src += 3;
                                                            continue;
                                                        case 31:
                                                        case 37:
                                                        case 43:
                                                        case 45:
                                                            System.arraycopy(tokens, src, rewritten, dst, 9);
                                                            dst += 9;
                                                            src += 9;
                                                            continue;
                                                        case 32:
                                                            System.arraycopy(tokens, src, rewritten, dst, 8);
                                                            dst += 8;
                                                            src += 8;
                                                            continue;
                                                        case 34:
                                                            System.arraycopy(tokens, src, rewritten, dst, 4);
                                                            dst += 4;
                                                            src += 4;
                                                            continue;
                                                        case 35:
                                                        case 36:
                                                        case 42:
                                                        case 44:
                                                            break copyShort5;
                                                        case 38:
                                                        case 39:
                                                        case 40:
                                                            break;
                                                        default:
                                                            copyShort11:
                                                            switch (op) {
                                                                case 57:
                                                                case 58:
                                                                case 60:
                                                                    break copyShort7;
                                                                case 59:
                                                                case 61:
                                                                    break;
                                                                default:
                                                                    switch (op) {
                                                                        case 64:
                                                                            System.arraycopy(tokens, src, rewritten, dst, 8);
                                                                            dst += 8;
                                                                            src += 8;
                                                                            continue;
                                                                        case 65:
                                                                        case 73:
                                                                            System.arraycopy(tokens, src, rewritten, dst, 3);
                                                                            dst += 3;
                                                                            src += 3;
                                                                            continue;
                                                                        case 66:
                                                                            System.arraycopy(tokens, src, rewritten, dst, 4);
                                                                            dst += 4;
                                                                            src += 4;
                                                                            continue;
                                                                        case 67:
                                                                        case 68:
                                                                        case 74:
                                                                        case 76:
                                                                            break copyShort5;
                                                                        case 69:
                                                                        case 75:
                                                                        case 77:
                                                                            System.arraycopy(tokens, src, rewritten, dst, 9);
                                                                            dst += 9;
                                                                            src += 9;
                                                                            continue;
                                                                        case 70:
                                                                        case 71:
                                                                        case 72:
                                                                            break copyShort7;
                                                                        default:
                                                                            switch (op) {
                                                                                case 89:
                                                                                case 90:
                                                                                case 92:
                                                                                    break copyShort7;
                                                                                case 91:
                                                                                case 93:
                                                                                    break copyShort11;
                                                                                default:
                                                                                    switch (op) {
                                                                                        case 96:
                                                                                            System.arraycopy(tokens, src, rewritten, dst, 8);
                                                                                            dst += 8;
                                                                                            src += 8;
                                                                                            continue;
                                                                                        case 97:
                                                                                        case 105:
                                                                                            System.arraycopy(tokens, src, rewritten, dst, 3);
                                                                                            dst += 3;
                                                                                            src += 3;
                                                                                            continue;
                                                                                        case 98:
                                                                                            System.arraycopy(tokens, src, rewritten, dst, 4);
                                                                                            dst += 4;
                                                                                            src += 4;
                                                                                            continue;
                                                                                        case 99:
                                                                                        case 100:
                                                                                        case 106:
                                                                                        case 108:
                                                                                            break copyShort5;
                                                                                        case 101:
                                                                                        case 107:
                                                                                        case 109:
                                                                                            System.arraycopy(tokens, src, rewritten, dst, 9);
                                                                                            dst += 9;
                                                                                            src += 9;
                                                                                            continue;
                                                                                        case 102:
                                                                                        case 103:
                                                                                        case 104:
                                                                                            break copyShort7;
                                                                                        default:
                                                                                            switch (op) {
                                                                                                case 121:
                                                                                                case 122:
                                                                                                case 124:
                                                                                                    break copyShort7;
                                                                                                case 123:
                                                                                                case 125:
                                                                                                    break copyShort11;
                                                                                                default:
                                                                                                    break copyShort;
                                                                                            }
                                                                                    }
                                                                            }
                                                                    }
                                                            }
                                                            System.arraycopy(tokens, src, rewritten, dst, 11);
                                                            dst += 11;
                                                            src += 11;
                                                            continue;
                                                    }
                                                    System.arraycopy(tokens, src, rewritten, dst, 7);
                                                    dst += 7;
                                                    src += 7;
                                                    continue;
                                                }
                                            }
                                            System.arraycopy(tokens, src, rewritten, dst, 5);
                                            dst += 5;
                                            src += 5;
                                        }
                                        tokens = rewritten;
                                        break;
                                    }
                                }
                                // The cell keeps its array when nothing was counted and receives
                                // the resized copy otherwise.
                                data.tokens = tokens;
                            }
                            // refCount is cleared per cell, so a count never carries into the next
                            // cell's scan.
                            columnIndex++;
                            refCount = 0;
                        }
                    }
                    rowIndex++;
                    columnIndex = 0;
                }
                styleIndex++;
                rowIndex = 0;
            }
        }
    }

    /**
     * Reports whether a column is hidden. The run holding the column, found through indexOf,
     * decides. Without such a run, columnInfo.first decides only when it starts at or before the
     * column, and the answer is false otherwise. mergeBorders uses this to skip hidden neighbours.
     */
    public final boolean isRowActive(int column) {
        RunList runs = this.columnInfo;
        int index = runs.indexOf(column);
        CellValue run;
        if (index < 0) {
            run = null;
        } else {
            run = (CellValue) runs.items.get(index);
        }
        if (run == null) {
            CellValue last = this.columnInfo.first;
            return last != null && last.styleIndex <= column ? last.isHidden() : false;
        }
        return run.isHidden();
    }

    @Override
    public final Iterator iterator() {
        // Iterates the whole sheet, with -1 for every bound and the same 7 that findEdge passes to
        // setRegion.
        return new ValueIterator(new RunCursor(this, -1, (short) -1, -1, (short) -1, 7));
    }

    /**
     * Builds a private format for a cell. The style index comes from the cell's own offset, else
     * the row's index, else getWidthOf for the column, else 15. The workbook's style node is
     * copied, so the border merges below never edit the shared node. With withBorders true the
     * rows above and below are consulted, and the columns on either side as well when the row has
     * a store.
     */
    public final CellFormat resolveFormat(RowCursor2 row, int rowIndex, int column, boolean withBorders) {
        int styleIndex = 15;
        int found = -1;
        int position;
        if (row != null) {
            // position keeps indexOfChar's raw result, encoded when negative, and mergeBorders
            // decodes it; it stays -1 when the row is absent.
            position = row.store.indexOfChar(column);
            if (position > -1) {
                found = row.store.getOffset(position);
            }
            // The chain stops at the first source that gives 0 or more; if all three are negative,
            // styleIndex stays 15.
            if (found >= 0 || (found = RowCursor2.getIndex(row.store)) >= 0 || (found = this.getWidthOf(column)) >= 0) {
                styleIndex = found;
            }
        } else {
            int columnDefault = this.getWidthOf(column);
            position = -1;
            if (columnDefault != -1) {
                styleIndex = columnDefault;
            }
        }

        CellFormat format = new CellFormat(this.sheet.workbook);
        format.copyFrom(this.sheet.workbook.cellFormats.getNode(styleIndex), null);
        if (withBorders) {
            // copy false makes both merges edit format in place, so their return values, the same
            // object, need not be kept.
            mergeBorderRuns(format, rowIndex, column, false, this.cellAccess.rows);
        }

        if (row != null && withBorders) {
            this.mergeBorders(format, row.store, column, position, false);
        }

        return format;
    }

    /**
     * Returns the area from 0,0 that covers the last used row and column. Rows come from the
     * stored rows, columns start from maxOutlineLevel, and both are raised by the ends of every
     * area rule and by the top and left of each drawing that is neither auto-sized nor in a group.
     */
    public final AreaEval getUsedRange() {
        int lastRow = this.cellAccess.rows.getSize();
        int lastColumn = this.maxOutlineLevel;

        for (int k = 0; k < this.rowRecords.size(); k++) {
            CellArea area = this.rowRecords.getRuleAt(k);
            int endRow = area.endRow;
            if (endRow > lastRow) {
                lastRow = endRow;
            }
            int endColumn = area.endColumn;
            if (endColumn > lastColumn) {
                lastColumn = endColumn;
            }
        }

        for (int k = 0; k < this.sheet.getDrawings().size(); k++) {
            SheetShape shape = this.sheet.getDrawings().getRecord(k);
            if (!shape.hasAutoSize() && !shape.isGroupMember()) {
                int top = shape.getTop();
                int left = shape.getLeft();
                // A drawing whose top and positionX are both 1048575 or more does not raise
                // lastRow, though its left still counts for columns.
                if (top > lastRow && !(top >= 1048575 && shape.getPositionX() >= 1048575)) {
                    lastRow = top;
                }

                if (left > lastColumn) {
                    lastColumn = left;
                }
            }
        }

        // Indexes become counts: lastRow 9 and lastColumn 3 give 10 rows by 4 columns, while
        // values already equal to 1048576 or 16384 pass unchanged. A negative row or column, as on
        // a sheet with nothing stored, returns null.
        if (lastRow >= 0 && lastColumn >= 0) {
            return this.createRange(0, 0, lastRow != 1048576 ? lastRow + 1 : lastRow, lastColumn != 16384 ? lastColumn + 1 : lastColumn);
        }
        return null;
    }

    /**
     * width is multiplied by the integer default DPI and rounded to the nearest pixel; width 1.3
     * at 96 dpi gives 124.8 + 0.5, so 125. On a right-to-left sheet the pixels are halved before
     * toCharWidth, the inverse of the doubling in getRowHeightFor.
     */
    public final void setColumnWidth(double width, int column) {
        int pixels = (int) ((int) DefaultDpi.getDefaultDpi() * width + 0.5);
        double chars = ChartDrawUtils.toCharWidth(this.sheet.isRightToLeft() ? pixels >> 1 : pixels, this.sheet.workbook);
        Workbook2 book = this.sheet.workbook;
        // The 0 to 255 range is enforced only when the host's limitChecks option is on; otherwise
        // any width is stored.
        if (book.host.options.limitChecks && (chars > 255.0 || chars < 0.0)) {
            throw new WorkbookException("Column width must be between 0 and 255", 6);
        }

        // Converting to pixels and back makes the stored width the char width of a whole pixel
        // count.
        double rounded = ChartDrawUtils.toCharWidth(ChartDrawUtils.measureWidth(chars, book), this.sheet.workbook);
        CellValue run = this.columnInfo.getOrInsert(column);
        run.value = rounded;
        // Bit 0x20 is set when the rounded width is below Double.MIN_VALUE, the smallest positive
        // double, so at zero or below, and cleared otherwise. Bits 0x40 and 0x80 are always
        // cleared, and the other bits are kept.
        run.flags = (byte) ((byte) ((byte) (rounded < Double.MIN_VALUE ? run.flags | 0x20 : run.flags & 0xdf) & 0xbf) & 0x3f);
    }

    /**
     * Undoes invalidate: for each given flag that the sheet lock also holds, the default handler
     * or RowSet state is rebuilt, and then exactly the given bits are cleared from the lock.
     * Passing 6 against a lock of 7 leaves the lock at 1.
     */
    public final void applyUpdates(int flags) {
        FlagSet lock = this.sheet.lock;
        if (FlagUtil.isFlagSet(flags, 1) && lock.hasFlag(1)) {
            this.cellAccess.initRows();
        }
        if (FlagUtil.isFlagSet(flags, 2) && lock.hasFlag(2)) {
            this.createRowHandler();
        }
        if (FlagUtil.isFlagSet(flags, 4) && lock.hasFlag(4)) {
            this.createColumnHandler();
        }
        if (FlagUtil.isFlagSet(flags, 9) && lock.hasFlag(9)) {
            this.cellAccess.initFilter();
        }
        // The 16777216 bit also rebuilds the filter, but only when the lock holds flag 9.
        if (FlagUtil.isMaskSet(flags, 16777216) && lock.hasFlag(9)) {
            this.cellAccess.initFilter();
        }
        // Clearing comes last, so the hasFlag checks above still see the bits.
        lock.flags = ~flags & lock.flags;
    }

    /**
     * Reads the cursor until the filter accepts a slot and returns that slot, or -1 when the
     * cursor is null or runs out. With accept false no slot is returned: the cursor is read to its
     * end and -1 comes back, and callers also test accept before using a match.
     */
    public static int findNextMatch(AbstractStore store, Resizable cursor, ValueFilter filter, boolean accept) {
        if (cursor == null) {
            return -1;
        }
        int index;
        do {
            index = cursor.size();
            if (index < 0) {
                return -1;
            }
        } while (!filter.test(store, index) || !accept);
        return index;
    }

    /**
     * Records flags on the sheet lock. For each of 1, 2 and 4 not already locked it installs the
     * alternate state: a rebuilt row filter, a ValueScaler row handler, or an OffsetIndexMapper
     * column handler. Flag 9 resets the RowSet rows with 16. A flag already locked is not rebuilt.
     * Returns true when flag 9 or any of the others is given, false otherwise; applyUpdates later
     * restores the defaults.
     */
    public final boolean invalidate(int flags) {
        FlagSet lock = this.sheet.lock;
        boolean changed = true;
        boolean rowsTouched = FlagUtil.isFlagSet(flags, 1);
        boolean any = false;
        if (rowsTouched) {
            if (!lock.hasFlag(1)) {
                this.cellAccess.buildFilter(0, false);
            }
            any = true;
        }
        if (FlagUtil.isFlagSet(flags, 2)) {
            if (!lock.hasFlag(2)) {
                this.rowHandler = new ValueScaler(16383, this);
            }
            any = true;
        }
        if (FlagUtil.isFlagSet(flags, 4)) {
            if (!lock.hasFlag(4)) {
                this.colHandler = new OffsetIndexMapper(this, -1);
            }
            any = true;
        }
        if (FlagUtil.isFlagSet(flags, 9)) {
            if (!lock.hasFlag(9)) {
                this.cellAccess.resetRows(16);
            }
        } else {
            changed = any;
        }
        lock.addFlags(flags);
        return changed;
    }

    /** The cell at (row, key's column) read from the row's store into key (fields as the stores take them), null when the row has no store. */
    public final CellValue3 readCell(int row, int fields, CellValue3 key) {
        AbstractStore store = this.cellAccess.rows.getItem(row);
        if (store == null) {
            return null;
        }
        // The row store is addressed by position: the column's place among the row's cells.
        int position = store.indexOf(key.style);
        return position < 0 ? null : store.readValue(position, fields, key);
    }

    public final CellRange getCellRaw(int row, int column) {
        return this.cellAccess.rows.getCell(row, column);
    }

    /**
     * Takes counts, not end indexes: the last cell checked is row + rowCount - 1, column +
     * columnCount - 1, so row 0 with rowCount 10 ends at row 9. A zero count throws before any
     * range check.
     */
    public final AreaEval createRange(int row, int column, int rowCount, int columnCount) {
        if (rowCount == 0 || columnCount == 0) {
            throw new IllegalArgumentException("Row number or column number cannot be zero");
        }
        Checks.checkRange(row, column, row + rowCount - 1, column + columnCount - 1);
        return new AreaEval(row, column, rowCount, columnCount, this);
    }

    /**
     * The column argument is not used, and a negative grid size reads as 0.
     */
    public final int getLastRowIndex(int column) {
        int last = this.cellAccess.rows.getSize();
        return last < 0 ? 0 : last;
    }

    /**
     * Checks the address, tries the grid's existing cell only when the grid holds data, and
     * otherwise falls back to the RowSet lookup with false.
     */
    public final CellRange getCellOrCreate(int row, int column) {
        Checks.checkCell(row, column);
        if (this.cellAccess.rows.hasData()) {
            CellRange cell = this.cellAccess.rows.getCell(row, column);
            if (cell != null) {
                return cell;
            }
        }
        return this.cellAccess.getCell(row, column, false);
    }

    /**
     * readRange fills single-element arrays as out parameters with the parsed row and column, and
     * the lookup then passes true to the RowSet.
     */
    public final CellRange getCellByRef(String reference) {
        int[] rows = {0};
        int[] columns = {0};
        AttributeReader.readRange(reference, rows, columns);
        int row = rows[0];
        int column = columns[0];
        return this.cellAccess.getCell(row, column, true);
    }

    /**
     * Full resolution, with borders from the rows above and below and, where the row has a store,
     * from the columns on either side.
     */
    public final CellFormat getCellAt(int row, int column) {
        return this.resolveFormat(this.cellAccess.rows.getRow(row), row, column, true);
    }

    /**
     * Which table answers depends on invalidate and applyUpdates: a RoundingTable by default and a
     * ValueScaler while flag 2 stays locked.
     */
    public final int getHeightOf(int index) {
        Checks.checkRow(index);
        return this.rowHandler.getValue(index);
    }

    public final int getOutlineLevel() {
        return this.maxOutlineLevel;
    }

    /**
     * For each row, cells are read from an iterator opened with true. Cells whose getIndex is 0
     * are passed over, a column below last ends that row, and the first other cell sets last. The
     * result is -1 when no row sets it.
     */
    public final int findLastColumn() {
        Resizable rowCursor = this.cellGrid.getLayout();
        int last = -1;

        rows:
        while (true) {
            int rowIndex = rowCursor.size();
            if (rowIndex < 0) {
                return last;
            }
            AbstractStore rowStore = this.cellGrid.subStore(rowIndex);
            Resizable cellCursor = rowStore.openIterator(-1, -1, true);
            int cellIndex;
            int columnIndex;
            do {
                cellIndex = cellCursor.size();
                if (cellIndex < 0) {
                    continue rows;
                }
                columnIndex = rowStore.getColumnAt(cellIndex);
                if (columnIndex < last) {
                    continue rows;
                }
            } while (rowStore.getIndex(cellIndex) == 0);
            last = columnIndex;
        }
    }

    /**
     * Returns the lowest first column over all non-empty rows, taking each row's first column from
     * findBoundary(-1, false). A row starting at column 0 returns at once, and a grid with no
     * non-empty row also gives 0.
     */
    public final int getFirstColumn() {
        AbstractStore store = this.cellGrid;
        Resizable rowCursor = store.openIterator(-1, -1, false);
        int first = -1;

        while (true) {
            int rowIndex = rowCursor.size();
            if (rowIndex < 0) {
                return first >= 0 ? first : 0;
            }
            AbstractStore rowStore = this.cellGrid.subStore(rowIndex);
            if (rowStore.size2() > 0) {
                int column = rowStore.getColumnAt(rowStore.findBoundary(-1, false));
                if (column == 0) {
                    return 0;
                }

                if (column >= first && first >= 0) {
                    continue;
                }
                first = column;
            }
        }
    }

    /**
     * Returns getCapacity of the first non-empty row store, the value searchCell compares with a
     * row index; the result is 0 when no row store is non-empty.
     */
    public final int findFirstRow() {
        Resizable rowCursor = this.cellGrid.openIterator(-1, -1, false);
        AbstractStore rowStore;

        do {
            int rowIndex = rowCursor.size();
            if (rowIndex < 0) {
                return 0;
            }
            rowStore = this.cellGrid.subStore(rowIndex);
        } while (rowStore.size2() <= 0);

        return rowStore.getCapacity();
    }

    /**
     * Row indexes 0 to 1048575 are accepted, and the value comes from the RowSet filter's
     * evaluateAt.
     */
    public final double getRowHeight(int row) {
        StringIndex keys = Checks.keys;
        if (row < 0 || row > 1048575) {
            throw new IllegalArgumentException("Invalid row index.");
        }
        return this.cellAccess.filter.evaluateAt(row);
    }

    /**
     * Same range check as getRowHeight, but the value is read through the filter's integer lookup.
     */
    public final int getRowHeightTwips(int row) {
        StringIndex keys = Checks.keys;
        if (row < 0 || row > 1048575) {
            throw new IllegalArgumentException("Invalid row index.");
        }
        return this.cellAccess.filter.lookup(row);
    }

    /**
     * baseCharWidth is divided by 20, so 300 gives 15.0.
     */
    public final double getDefaultRowHeight() {
        return this.baseCharWidth / 20.0;
    }

    /**
     * Finds the first cell from (row, column) within area that the filter accepts, going forward
     * or, with reverse, backward. A single-row area searches only the given row. Otherwise the
     * rows come from a range cursor: the starting row is searched from column onward, or back to
     * startColumn, and every later row across the full column span.
     */
    public final CellRange searchCell(CellArea area, int row, int column, ValueFilter filter, boolean reverse, boolean accept) {
        if (area.isSingleRow()) {
            AbstractStore rowStore = this.cellAccess.rows.getItem(row);
            if (rowStore == null) {
                return null;
            }
            // A single-cell area checks only the exact cell, and here the filter alone decides,
            // without accept.
            if (area.isSingleColumn()) {
                int index = rowStore.indexOfChar(column);
                if (index > -1 && filter.test(rowStore, index)) {
                    return this.cellAccess.rows.getRow(row).getCell(index);
                }
                return null;
            }
            // A reverse search covers startColumn up to column, a forward one column up to
            // endColumn; the result is used only when accept is true.
            int match = findNextMatch(rowStore, reverse ? rowStore.openRange(area.startColumn, column, true) : rowStore.openRange(column, area.endColumn, false), filter, accept);
            if (accept && match > -1) {
                return this.cellAccess.rows.getRow(row).getCell(match);
            }
            return null;
        }

        Grid rows = this.cellAccess.rows;
        LayoutCursorBase block;
        if (reverse) {
            block = rows.createRange(area.startRow, row, true);
        } else {
            block = rows.createRange(row, area.endRow, false);
        }
        if (block == null) {
            return null;
        }
        if (!block.moveNext()) {
            return null;
        }
        AbstractStore store = block.getFrame();
        int firstColumn = area.startColumn;
        // With a single column, each row is probed at startColumn only, until a row passes or the
        // rows run out.
        if (area.isSingleColumn()) {
            while (true) {
                int index = store.indexOfChar(firstColumn);
                if (index > -1 && filter.test(store, index) && accept) {
                    return block.getCurrent().getCell(index);
                }
                if (!block.moveNext()) {
                    return null;
                }
                store = block.getFrame();
            }
        }
        int lastColumn = area.endColumn;
        // Only a first store that is the starting row, with getCapacity equal to row, is limited
        // to the part from column; if the first returned row is another, its full span is
        // searched.
        int match = findNextMatch(store, store.getCapacity() == row
                ? (reverse ? store.openRange(firstColumn, column, true) : store.openRange(column, lastColumn, false))
                : store.openRange(firstColumn, lastColumn, reverse), filter, accept);
        if (accept && match > -1) {
            return block.getCurrent().getCell(match);
        }
        while (block.moveNext()) {
            AbstractStore next = block.getFrame();
            int found = findNextMatch(next, next.openRange(firstColumn, lastColumn, reverse), filter, accept);
            if (accept && found > -1) {
                return block.getCurrent().getCell(found);
            }
        }
        return null;
    }

    public final int getWidthOf(int index) {
        return this.colHandler.map(index);
    }

    public final boolean isSupported() {
        return true;
    }

    /**
     * Default row handler, set by the constructor and by applyUpdates with flag 2.
     */
    public final void createRowHandler() {
        this.rowHandler = new RoundingTable(this);
    }

    /**
     * Default column handler, set by the constructor and by applyUpdates with flag 4.
     */
    public final void createColumnHandler() {
        this.colHandler = new ValueList(this);
    }

    public final Workbook2 getWorkbookData() {
        return this.sheet.workbook;
    }

    /**
     * Direct RowSet lookup that passes create through unchanged; getCellCreate simply forwards
     * here.
     */
    public final CellRange findCell(int row, int column, boolean create) {
        return this.cellAccess.getCell(row, column, create);
    }

    public final CellRange getCellCreate(int row, int column, boolean create) {
        return this.findCell(row, column, create);
    }
}
