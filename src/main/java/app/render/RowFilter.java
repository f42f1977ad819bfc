/*
 * Decides once, at construction, whether hidden stores are skipped, keeping marks for sheets in a
 * table shared through the cursor's match state. With alwaysDeleted set, or when the cursor's
 * sheet is missing or has no comments, matches simply takes alwaysDeleted. Otherwise the sheet at
 * the cursor's base index is checked against its two bits in the table. If it is unmarked, its
 * validation range is walked and then marked, so later filters for the same sheet skip the walk.
 * isSkippable uses the result, and matchesType reads a cell's flag bits.
 */
package app.render;

import java.util.Iterator;

public final class RowFilter extends AbstractRefEvaluator {

    public final boolean matches;

    public RowFilter(ScriptCursor row, Coercible cc, boolean alwaysDeleted) {
        super(row, cc);
        if (!alwaysDeleted) {
            Worksheet2 inVal = row.sheetRef;
            if (inVal != null && inVal.hasCellComments()) {
                MatchState state = row.frame;
                int index = row.baseIndex;
                // two bits per row: the first marks the row as visited, the second holds the cached result
                int byteIndex = index >> 2;
                // Index 6 gives byte 1 and mask 0x08; the bit below it, 0x04, is the second bit
                // tested.
                byte mask = (byte) (128 >> ((index % 4) << 1));
                byte[] data = state.rowMarks;
                markRow: {
                    byte current;
                    if (data == null) {
                        // (count + 3) >> 2 rounds up, so 5 sheets take 2 bytes.
                        state.rowMarks = new byte[(state.sheets.count() + 3 >> 2)];
                        current = 0;
                    } else {
                        current = data[byteIndex];
                        int byteValue = current & 255;
                        int maskValue = mask & 255;
                        if ((byteValue & maskValue) != 0) {
                            // Both bits set: matches is true and the constructor ends here.
                            if ((byteValue & (maskValue >> 1)) != 0) {
                                matches = true;
                                return;
                            }
                            // Marked without the second bit: the walk is skipped, and matches
                            // falls through to alwaysDeleted, which is false here.
                            break markRow;
                        }
                    }
                    byte merged = (byte) (mask | current);
                    Worksheet2 cellAccess = state.sheets.getSheet(index);
                    if (cellAccess.hasCellComments()) {
                        RangeSpan reference = cellAccess.getValidations();
                        if (reference.cursor.count() != 0) {
                            Iterator duplicateRow = reference.cursor.iterator();
                            while (duplicateRow.hasNext()) {
                                ColumnEntry column = (ColumnEntry) duplicateRow.next();
                            }
                            Worksheet worksheet = reference.sheet.cells;
                            // The search for the bound starts on the row just below the validation
                            // range.
                            int boundUpperRow = reference.range.endRow + 1;
                            if (reference.cursor.count() != 0) {
                                int boundIndex;
                                if (reference.range.isSingleRow()) {
                                    boundIndex = reference.findNextMatch(worksheet);
                                } else {
                                    RangeSpan.ContiguousFilter openBoundChecker = new RangeSpan.ContiguousFilter(boundUpperRow);
                                    CellArea range = reference.range;
                                    // Scans from that row down to the last row, 1048575, across
                                    // the range's columns; the filter records a row index, which
                                    // is stepped back by one if its first flag is still set.
                                    worksheet.searchCell(CellArea.of(boundUpperRow, range.startColumn, 1048575, range.endColumn), boundUpperRow, reference.range.startColumn, openBoundChecker, false, true);
                                    if (openBoundChecker.first) {
                                        openBoundChecker.index--;
                                        openBoundChecker.first = false;
                                    }
                                    boundIndex = openBoundChecker.index;
                                }
                                int startRow = reference.range.startRow;
                                // Only rows after startRow and up to the bound are walked, so a
                                // bound at or above the start row skips the walk.
                                if (boundIndex > startRow) {
                                    int currentRow = startRow + 1;
                                    LayoutCursorBase iterator = worksheet.cellAccess.rows.createRange(currentRow, boundIndex, false);
                                    CellValue3 shapeValue = new CellValue3();
                                    Iterator matchIterator = reference.cursor.iterator();
                                    while (matchIterator.hasNext()) {
                                        ColumnEntry column = (ColumnEntry) matchIterator.next();
                                    }
                                    // For each row frame, rows before its capacity are counted off
                                    // in currentRow. Each validation column is then looked up in
                                    // the frame by its absolute position, the range start plus the
                                    // entry's index.
                                    while (iterator.moveNext()) {
                                        AbstractStore frame = iterator.getFrame();
                                        if (frame.getCapacity() > currentRow) {
                                            do {
                                                for (ColumnEntry column : (Iterable<ColumnEntry>) reference.cursor) {
                                                    shapeValue.style = (short) (reference.range.startColumn + column.index);
                                                }
                                                currentRow++;
                                            } while (currentRow != frame.getCapacity());
                                        }
                                        currentRow++;
                                        for (ColumnEntry column : (Iterable<ColumnEntry>) reference.cursor) {
                                            frame.findIndex(shapeValue.style = (short) (reference.range.startColumn + column.index));
                                        }
                                    }
                                }
                            }
                        }
                    }
                    // Stores the byte with only this sheet's first bit added, keeping the other
                    // three sheets' bits.
                    state.rowMarks[byteIndex] = merged;
                }
            }
        }
        matches = alwaysDeleted;
    }

    @Override
    public final boolean matchesType(Cell2 eq) {
        // With bit 16 clear, the cell tracks its dependencies through this evaluator's cursor
        // before bit 32 gives the answer.
        int flagBit = eq.flags & 255 & 16;
        if (flagBit == 0) {
            ScriptCursor cc = context;
            eq.trackDependencies(cc);
        }
        return (eq.flags & 255 & 32) != 0;
    }

    @Override
    public final boolean isSkippable(AbstractStore store) {
        // A store is skipped only when its first byte marks it hidden and matches is true; with
        // matches false, every store is kept.
        boolean isHiddenIn = CellFormat2.isHiddenIn(store.getByte(0));
        if (isHiddenIn) {
            isHiddenIn = matches;
        }
        return isHiddenIn;
    }
}
