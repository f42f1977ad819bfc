/*
 * Puts a style table and a calculation table in place on the workbook and, when the replaced
 * tables had entries to drop, renumbers cell references so they point at the compacted entries.
 * applyRemap is the single entry point: it first swaps each table, then walks every cell of every
 * sheet, once to rewrite style offsets and, for the calculation table, once to count usage and
 * once to rewrite start indices. The tables to install come from the workbook at construction, so
 * the remapper holds onto them until applyRemap runs. The version passed to the constructor only
 * chooses the index and value limits kept in the final fields.
 */
package app.render;

public final class CellRemapper {
    public final int columnCount;
    public TextDocument owner;
    public StringPool rowMap;
    public FrameStack columnMap;
    public boolean[] changedFlags;
    public boolean[] visitedRows;
    public final int maxValue;
    public final short maxShortIndex;
    public final int maxIndex;

    /**
     * Version 5 gets the smaller limits (65535 indices, 255 short indices, Short.MAX_VALUE); any
     * other version gets 0xFFFFF, 16383 and Integer.MAX_VALUE.
     */
    public CellRemapper(TextDocument context, int version) {
        this.owner = context;
        Workbook2 book = context.book;
        this.columnCount = book.getSheetCount();
        this.rowMap = (StringPool)book.calcEngine;
        this.columnMap = (FrameStack)book.cellFormats;
        if (version == 5) {
            this.maxIndex = 65535;
            this.maxShortIndex = (short)255;
            this.maxValue = Short.MAX_VALUE;
            return;
        }
        this.maxIndex = 0xFFFFF;
        this.maxShortIndex = 16383;
        this.maxValue = Integer.MAX_VALUE;
    }

    /**
     * Works only when the workbook's tables differ from the ones held here; if both are already in
     * place, or neither swap reports a change, it returns before touching any cell.
     */
    public final void applyRemap() {
        Workbook2 book = this.owner.book;
        TypeTable styles = book.cellFormats;
        FrameStack columnMap = this.columnMap;
        boolean stylesChanged = false;
        if (styles != columnMap) {
            if (styles instanceof StyleCollector) {
                StyleCollector styleCollector = (StyleCollector)styles;
                // Compaction starts at the collector's count, and only when lastIndex is above it;
                // otherwise first becomes -1 and no compaction is tried.
                int first = styleCollector.count;
                if (styleCollector.lastIndex <= first) {
                    first = -1;
                }
                // The && stops compact from running at all when first is -1.
                stylesChanged = first > -1 && columnMap.compact(first, 2) > 0;
            }
            // The held table is installed even when nothing was compacted.
            book.cellFormats = this.columnMap;
        }
        RecordList2 engine = book.calcEngine;
        StringPool rowMap = this.rowMap;
        boolean engineChanged = false;
        if (engine != rowMap) {
            // lookupCount is masked to read as unsigned, so a negative int still counts as entries
            // present.
            if (engine instanceof StringTable && (((StringTable)engine).lookupCount & 0xffffffffL) > 0L) {
                engineChanged = true;
            }
            book.setCalcEngine(rowMap);
        }
        if (!stylesChanged && !engineChanged) {
            return;
        }
        if (stylesChanged) {
            // A null mapping means there is nothing to renumber, and all the cell walks are
            // skipped.
            int[] mapping = this.columnMap.remapIndices();
            if (mapping != null) {
                Workbook2 sheets = this.owner.book;
                // Sheets are visited from the last index down to 0.
                int sheetIndex = this.columnCount - 1;
                while (sheetIndex > -1) {
                    AbstractStore rows = sheets.getSheet(sheetIndex).cells.cellGrid;
                    Resizable rowCursor = rows.getLayout();
                    while (true) {
                        // The loop relies on size() returning successive row indices and a
                        // negative value once the rows run out.
                        int rowIndex = rowCursor.size();
                        if (rowIndex < 0) {
                            sheetIndex--;
                            break;
                        }
                        AbstractStore rowCells = rows.subStore(rowIndex);
                        int end = rowCells.getEnd();
                        // The row end is looked up in the mapping; for example, if mapping[7] is
                        // 5, the row's length is set to 5, and unchanged ends are left alone.
                        int mappedEnd = mapping[end];
                        if (end != mappedEnd) {
                            rowCells.setLength(mappedEnd);
                        }
                        if (rowCells.cellCount() > 0) {
                            Resizable cellCursor = rowCells.getLayout();
                            while (true) {
                                int cellIndex = cellCursor.size();
                                if (cellIndex < 0) {
                                    break;
                                }
                                int offset = rowCells.getOffset(cellIndex);
                                int mappedOffset = mapping[offset];
                                if (offset != mappedOffset) {
                                    // Only cells whose offset moved are rewritten, so a mapping
                                    // that keeps an index in place costs no write.
                                    rowCells.setPair(cellIndex, mappedOffset);
                                }
                            }
                        }
                    }
                }
            }
        }
        if (engineChanged) {
            // usage is sized from the table that was just replaced, so every start index in a
            // type-4 cell must be below that count or the increment throws.
            int count = engine.getIndex();
            int[] usage = new int[count];
            Workbook2 sheets = this.owner.book;
            CellValue3 scratch = new CellValue3();
            int sheetIndex = this.columnCount - 1;
            while (sheetIndex > -1) {
                AbstractStore rows = sheets.getSheet(sheetIndex).cells.cellGrid;
                Resizable rowCursor = rows.getLayout();
                while (true) {
                    int rowIndex = rowCursor.size();
                    if (rowIndex < 0) {
                        sheetIndex--;
                        break;
                    }
                    AbstractStore rowCells = rows.subStore(rowIndex);
                    if (rowCells.cellCount() > 0) {
                        Resizable cellCursor = rowCells.getLayout();
                        while (true) {
                            int cellIndex = cellCursor.size();
                            if (cellIndex < 0) {
                                break;
                            }
                            if (rowCells.getIndex(cellIndex) == 4) {
                                int start = rowCells.getStart(cellIndex);
                                // A negative start is not counted; writeRange is called with the
                                // shared scratch value instead and the cell is skipped.
                                if (start < 0) {
                                    rowCells.writeRange(cellIndex, scratch);
                                    continue;
                                }
                                usage[start]++;
                            }
                        }
                    }
                }
            }
            int[] mapping = new int[count];
            // compact fills mapping from the usage counts; the second pass only runs if it reports
            // more than zero changes.
            if (this.rowMap.compact(usage, mapping, engine) > 0) {
                Workbook2 updated = this.owner.book;
                int updateIndex = this.columnCount - 1;
                while (updateIndex > -1) {
                    AbstractStore rows = updated.getSheet(updateIndex).cells.cellGrid;
                    Resizable rowCursor = rows.getLayout();
                    while (true) {
                        int rowIndex = rowCursor.size();
                        if (rowIndex < 0) {
                            updateIndex--;
                            break;
                        }
                        AbstractStore rowCells = rows.subStore(rowIndex);
                        if (rowCells.cellCount() > 0) {
                            Resizable cellCursor = rowCells.getLayout();
                            while (true) {
                                int cellIndex = cellCursor.size();
                                if (cellIndex < 0) {
                                    break;
                                }
                                if (rowCells.getIndex(cellIndex) == 4) {
                                    int start = rowCells.getStart(cellIndex);
                                    // For example, a cell with start 9 and mapping[9] of 4 has its
                                    // start set to 4.
                                    int mappedStart = mapping[start];
                                    if (start != mappedStart) {
                                        rowCells.setAt(cellIndex, mappedStart);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}
