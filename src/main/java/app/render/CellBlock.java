/*
 * Writes one sheet's cells as binary row and cell records, grouped in blocks of 32 rows. When the
 * controller opens a context, the constructor builds the records through writeRowCells into a
 * temporary file or a memory buffer. Otherwise it only sizes offsets from the sheet's cell grid.
 * writeTo then either copies the built bytes out or builds them from a TileCursor. writeRowCells
 * reads rows from the context's getFill and each row's cells from getFont, batches adjacent blank
 * and integer cells through writeBlankCells and writeNumberCells, and passes each finished block
 * to flushBlock, which appends the block's position to offsets.
 */
package app.render;

import app.chart3.AxisLayout;
import app.util.ByteUtil;
import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.io.FileInputSource;
import app.util.OutputSink;
import java.util.ArrayList;

/**
 * Produces the cell and row records of one sheet, grouped into blocks of 32 rows that each end in
 * a RowBlockIndexRecord. When the controller supplies a stored context, the records are built once
 * at construction and later copied out unchanged; otherwise writeTo builds them from the sheet
 * on each call.
 */
public final class CellBlock {
    /**
     * Created by writeRowCells on the first cached string cell whose reference is bounded; it
     * collects one single-cell CellArea per such cell, up to 8192 areas.
     */
    public Accumulator cellHelper;
    public int firstRow = 0;
    public int lastRow = 0;
    public int firstColumn = 0;
    public int lastColumn = 0;
    /**
     * One entry per 32-row block: flushBlock sets each to the distance from the start of the
     * written records to that block's index record, while the constructor fills it with zeros when
     * the records are built later.
     */
    public IndexList offsets = new IndexList();
    public Worksheet2 sheet;
    public Worksheet sheetData;
    /**
     * True only when the records were built in the constructor; writeTo then copies them instead
     * of building.
     */
    public final boolean compressed;
    /**
     * Set only for records built in the constructor when the handle has a libraryPath;
     * memoryBuffer holds the records otherwise.
     */
    public String tempFilePath;
    public ByteStream memoryBuffer;

    public CellBlock(WorkbookHandle handle, int sheetIndex) {
        Worksheet2 current = handle.settings.owner.book.getSheet(sheetIndex);
        this.sheet = current;
        this.sheetData = current.cells;
        CellSourceProvider controller = handle.controller;
        // The records are built ahead of time only when a controller exists and opens a context
        // for this sheet. In every other case compressed is false and writeTo builds them
        // later.
        if (controller != null) {
            FormulaContext context = controller.open(current);
            if (context != null) {
                this.compressed = true;
                if (handle.libraryPath != null) {
                    // The file name carries the sheet index, so sheets sharing one libraryPath
                    // never write to the same file. writeTo deletes this file after copying it
                    // out.
                    this.tempFilePath = handle.libraryPath + "_Cells" + sheetIndex + ".dat";
                    // The file is flushed and closed here so that writeTo can reopen it by path.
                    FileInputSource fileBuf = AttributeReader.openOutputFile(this.tempFilePath);
                    this.writeRowCells(new TaggedWrapper(1, fileBuf), context);
                    fileBuf.flush();
                    fileBuf.close();
                } else {
                    // When no libraryPath is given, the records go to a 1024000-byte in-memory
                    // stream instead.
                    this.memoryBuffer = new ByteStream(1024000);
                    this.writeRowCells(new TaggedWrapper(1, this.memoryBuffer), context);
                    int sz = (int) this.memoryBuffer.length();
                    ByteStream buffer = this.memoryBuffer;
                    if (!buffer.hasArray) {
                        ByteStream.throwNoArray();
                        throw null;
                    }
                    // Trim the buffer when the unused part is more than a tenth of the used part
                    if ((buffer.limit - buffer.arrayOffset - sz) * 10 > sz) {
                        // Example: if limit minus arrayOffset is 1024000, then 100000 written
                        // bytes leave 924000 spare; 9240000 exceeds 100000, so the bytes move to
                        // an array of exactly 100000.
                        byte[] trimmed = new byte[sz];
                        System.arraycopy(buffer.array(), 0, trimmed, 0, (int) this.memoryBuffer.length());
                        this.memoryBuffer = new ByteStream(trimmed, 0, sz, false);
                    }
                }
            } else {
                this.compressed = false;
            }
        } else {
            this.compressed = false;
        }
        if (!this.compressed) {
            // Without built records, offsets gets one zero per block, so its size is known before
            // writeTo runs; an empty grid leaves it empty.
            if (sheetData.cellGrid.size() > 0) {
                // indexOfKey returns a negative insertion point when 65535 is not a key; -last - 1
                // turns that back into a position for nearestIndex.
                int last = sheetData.cellGrid.indexOfKey(65535);
                if (last < 0) {
                    last = sheetData.cellGrid.nearestIndex(-last - 1, true);
                }
                if (last > -1) {
                    int lastKey = sheetData.cellGrid.keyAt(last);
                    int first = sheetData.cellGrid.ceilingIndex(0);
                    if (first < last) {
                        // Example: row keys 10 and 100 give 100/32 - 10/32 = 3, so the loop adds
                        // four zeros, for blocks 0 through 3.
                        int firstKey = sheetData.cellGrid.keyAt(first);
                        // One index entry per block of 32 rows
                        for (int n = lastKey / 32 - firstKey / 32; n > -1; n--) {
                            this.offsets.add(0);
                        }
                    } else {
                        // When the first index is not before the last, one block entry is enough.
                        this.offsets.add(0);
                    }
                }
            }
        }
    }

    /**
     * Writes the blank cells collected in stable, which end just before column startCol, as one
     * record, and then empties stable. One cell gives a 6-byte record of row, column and format.
     * Several cells give row, first column, one format per cell and last column. Example: formats
     * for columns 3 to 5 with startCol 6 give first column 3, length 12 and last column 5. Callers
     * pass a non-empty stable.
     */
    public static void writeBlankCells(TaggedWrapper fb, IndexList stable, int row, int startCol) {
        int count = stable.count;
        int n = startCol - count;
        short last;
        if (count == 1) {
            fb.writeShort((short) 513);
            fb.writeShort((short) 6);
            fb.writeUnsignedShort(row);
            fb.writeShort((short) n);
            last = (short) stable.values[0];
        } else {
            fb.writeShort((short) 190);
            fb.writeShort((short) (count * 2 + 6));
            fb.writeUnsignedShort(row);
            fb.writeShort((short) n);
            for (int i = 0; i < count; i++) {
                fb.writeShort((short) stable.values[i]);
                n++;
            }
            last = (short) (n - 1);
        }
        fb.writeShort(last);
        stable.clear();
    }

    /**
     * Writes the integer cells in dtable, with their formats in stable, and then empties both. The
     * two lists have equal counts and the cells end just before startCol. One cell gives a 10-byte
     * record of row, column, format and the 4-byte value. Several give row, first column, a
     * format-and-value pair per cell, and the last column. Example: two cells ending before column
     * 9 start at column 7, take 18 bytes and end at column 8.
     */
    public static void writeNumberCells(TaggedWrapper fb, IndexList dtable, IndexList stable, int row, int startCol) {
        int count = dtable.count;
        startCol -= count;
        if (count == 1) {
            fb.writeShort((short) 638);
            fb.writeShort((short) 10);
            fb.writeUnsignedShort(row);
            fb.writeShort((short) startCol);
            fb.writeShort((short) stable.values[0]);
            fb.writeInt(dtable.values[0]);
        } else {
            fb.writeShort((short) 189);
            fb.writeShort((short) (count * 6 + 6));
            fb.writeUnsignedShort(row);
            fb.writeShort((short) startCol);
            for (int i = 0; i < count; i++) {
                fb.writeShort((short) stable.values[i]);
                fb.writeInt(dtable.values[i]);
                startCol++;
            }
            fb.writeShort((short) (startCol - 1));
        }
        dtable.clear();
        stable.clear();
    }

    public final void writeTo(TaggedWrapper fb) {
        if (this.compressed) {
            // The temporary file is deleted once it has been copied; the memory buffer is rewound
            // to 0 before its copy.
            String path = this.tempFilePath;
            if (path != null) {
                FileInputSource fi = new FileInputSource(3, 1, path);
                OutputSink.copy(fi, (AbstractByteStream) fb.target);
                fi.close();
                AttributeReader.deleteFile(this.tempFilePath);
            } else {
                ByteStream buffer = this.memoryBuffer;
                if (buffer != null) {
                    buffer.seek(0L);
                    this.memoryBuffer.writeTo((AbstractByteStream) fb.target);
                }
            }
            return;
        }
        // Without built records, the rows are read again from the sheet through a new TileCursor
        // on each call.
        this.writeRowCells(fb, new TileCursor(this.sheet));
    }

    /**
     * Builds every row from context into fileBuf. Cell records collect in data and row records in
     * idx, and both are written out block by block through flushBlock. Afterwards firstRow holds
     * the first row that had cells and lastRow one past the last such row; lastColumn holds the
     * widest end column and firstColumn the smallest first column. When no row has cells, all
     * four are 0.
     */
    public final void writeRowCells(TaggedWrapper fileBuf, FormulaContext context) {
        // offsets is rebuilt from scratch, which replaces any zeros the constructor added.
        this.offsets.clear();
        this.lastRow = 0;
        this.lastColumn = 0;
        AbstractStore st = context.getFill();
        // With no first row there is nothing to write, so no block or index record is produced and
        // offsets stays empty.
        if (st == null) {
            this.firstRow = 0;
            this.firstColumn = 0;
            return;
        }
        // Cell records and row records collect in separate buffers because flushBlock writes each
        // block's row records before its cell records.
        ByteStream data = new ByteStream(128000);
        TaggedWrapper fb = new TaggedWrapper(1, data);
        ByteStream idx = new ByteStream(640);
        TaggedWrapper ib = new TaggedWrapper(1, idx);
        // Every value added to offsets is measured from this position.
        int start = (int) fileBuf.position();
        // -1 marks firstRow and firstColumn as not yet seen.
        this.firstRow = -1;
        this.firstColumn = -1;
        // Example: a capacity of 70 gives mask 70 - 6 + 31 = 95, the last row of the block 64 to
        // 95.
        int capacity = st.getCapacity();
        // Last row of the current block of 32 rows
        int mask = capacity - capacity % 32 + 31;
        CellFormat2 info = new CellFormat2();
        IndexList dtable = new IndexList();
        IndexList stable = new IndexList();
        new ArrayList<>();
        ArrayList blockIdx = new ArrayList<>();
        do {
            // info is reused for every row, and 15 is passed as the default.
            CellFormat2 block = st.readAt(info, 15);
            boolean highlighted;
            int rowXf;
            // A highlighted row supplies its own default format from getEnd; other rows fall back
            // to column formats or 15.
            if (block.isHighlighted()) {
                rowXf = st.getEnd();
                highlighted = true;
            } else {
                rowXf = 15;
                highlighted = false;
            }
            // Formats of 4095 or above are replaced by 15, both here for the row and below for
            // each cell.
            if (rowXf >= 4095) {
                rowXf = 15;
            }
            int row = block.rowIndex;
            // Each time the rows cross a 32-row boundary, the current block is flushed first. Rows
            // that skip several blocks flush once per empty block, which keeps offsets aligned
            // with the block numbers.
            for (; row > mask; mask += 32) {
                this.flushBlock(blockIdx, data, idx, fileBuf, start);
            }
            // A row past 65535 ends the walk; the blocks before it are already flushed, and the
            // closing flushBlock still runs.
            if (row > 65535) {
                break;
            }
            // The row's cells come from getFont until it returns null: style is the column, index
            // the format (-1 when the cell has none) and type the kind of value.
            CellValue3 cc = context.getFont();
            short firstColumn;
            int nextCol;
            if (cc != null) {
                firstColumn = cc.style;
                int minColumn = this.firstColumn;
                // The smallest first column over all rows with cells is kept, and -1 means none
                // seen yet.
                if (firstColumn < minColumn || minColumn < 0) {
                    this.firstColumn = firstColumn;
                }
                nextCol = 0;
                while (true) {
                    short col = cc.style;
                    // A cell past column 255 ends the row: pending runs are written below, and the
                    // rest of the row is not read.
                    if (col <= 255) {
                        // A pending integer run continues only with a type-6 cell in the very next
                        // column; a gap or a different type writes the run first.
                        if (col > nextCol && dtable.count > 0) {
                            writeNumberCells(fb, dtable, stable, row, nextCol);
                        }
                        if (dtable.count > 0) {
                            if (cc.type != 6) {
                                writeNumberCells(fb, dtable, stable, row, nextCol);
                            }
                        } else if (stable.count > 0) {
                            // A pending blank run is written when this cell is not blank or lies
                            // more than three columns ahead. Example: blanks at columns 2 and 4
                            // give nextCol 3 and col 4, so column 3 gets a default format and
                            // columns 2 to 4 become one record.
                            if (cc.type != 0 || col - nextCol > 3) {
                                writeBlankCells(fb, stable, row, nextCol);
                            } else if (nextCol < col) {
                                // Fill short gaps between blank cells with the default formats
                                for (; nextCol < col; nextCol++) {
                                    if (highlighted) {
                                        stable.add(rowXf);
                                    } else {
                                        int columnXf = this.sheetData.colHandler.map(nextCol);
                                        if (columnXf < 0) {
                                            columnXf = 15;
                                        }
                                        stable.add(columnXf);
                                    }
                                }
                            }
                        }
                        int xf = cc.index;
                        // -1 means the cell has no format of its own: highlighted rows use the
                        // row's format, other rows the column's, and 15 applies when the column
                        // has none.
                        if (xf == -1) {
                            if (highlighted) {
                                xf = rowXf;
                            } else {
                                xf = this.sheetData.colHandler.map(col);
                                if (xf < 0) {
                                    xf = 15;
                                }
                            }
                        }
                        if (xf >= 4095) {
                            xf = 15;
                        }
                        switch (cc.type) {
                            // Blank cells are only collected here; writeBlankCells emits them.
                            case 0:
                                stable.add(xf);
                                break;
                            // Number cell: 14 bytes holding row, column, format and the 8 bytes of
                            // the double.
                            case 1:
                                fb.writeShort((short) 515);
                                fb.writeShort((short) 14);
                                fb.writeUnsignedShort(row);
                                fb.writeShort(col);
                                fb.writeShort((short) xf);
                                fb.writeRaw(ByteUtil.doubleToBytes((Double) cc.value));
                                break;
                            // Boolean and error cells share record type 517; the value byte is
                            // followed by 0 for a boolean and 1 for an error code.
                            case 2:
                                fb.writeShort((short) 517);
                                fb.writeShort((short) 8);
                                fb.writeUnsignedShort(row);
                                fb.writeShort(col);
                                fb.writeShort((short) xf);
                                fb.writeByte((byte) (((Boolean) cc.value).booleanValue() ? 1 : 0));
                                fb.writeByte((byte) 0);
                                break;
                            case 3:
                                fb.writeShort((short) 517);
                                fb.writeShort((short) 8);
                                fb.writeUnsignedShort(row);
                                fb.writeShort(col);
                                fb.writeShort((short) xf);
                                fb.writeByte((Byte) cc.value);
                                fb.writeByte((byte) 1);
                                break;
                            case 4: {
                                SlotBase ref = (SlotBase) cc.value;
                                int sstIndex = ref.index;
                                // A negative shared-string index means the text is written inline.
                                // The length is the byte count plus 9, covering row, column,
                                // format, character count and a flag byte. The flag is 0 when each
                                // character took one byte, and 1 otherwise.
                                if (sstIndex < 0) {
                                    byte[] bytes = AttributeReader.getStringBytes(ref.text);
                                    fb.writeShort((short) 516);
                                    fb.writeShort((short) (bytes.length + 9));
                                    fb.writeUnsignedShort(row);
                                    fb.writeShort(col);
                                    fb.writeShort((short) xf);
                                    fb.writeShort((short) ref.text.length());
                                    fb.writeByte((byte) (ref.text.length() == bytes.length ? 0 : 1));
                                    fb.writeBytes(bytes.length, bytes);
                                    break;
                                }
                                // Otherwise a 10-byte record ends with the 4-byte shared-string
                                // index.
                                fb.writeShort((short) 253);
                                fb.writeShort((short) 10);
                                fb.writeUnsignedShort(row);
                                fb.writeShort(col);
                                fb.writeShort((short) xf);
                                // Cached values with a bounded reference are also recorded as a
                                // one-cell area in cellHelper. Its index and flags come from the
                                // first such value: from its table when present, otherwise from
                                // bytes 4 and 6 of its data.
                                if (cc.cached && ref.isBounded()) {
                                    NameTableReader obj = (NameTableReader) cc.value;
                                    if (this.cellHelper == null) {
                                        Accumulator acc = this.cellHelper = new Accumulator();
                                        acc.index = obj.table != null ? obj.table.index : (int) ByteUtil.readLong(4, obj.data);
                                        this.cellHelper.flags = obj.table != null ? obj.table.weight : obj.data[6];
                                    }
                                    if (this.cellHelper.areas.size() < 8192) {
                                        CellArea ar = new CellArea();
                                        ar.endRow = row;
                                        ar.startRow = row;
                                        ar.endColumn = ar.startColumn = cc.style;
                                        AxisLayout.append(ar, this.cellHelper.areas);
                                    }
                                }
                                fb.writeInt(sstIndex);
                                break;
                            }
                            case 5: {
                                Cell2 encValue = (Cell2) cc.value;
                                byte[] tokens = encValue.tokens;
                                // A formula without tokens writes no record for the cell.
                                if (tokens == null) {
                                    break;
                                }
                                SizedRecord nvBlock = new CellFormulaRecord(tokens);
                                // The workbook host's option flags are combined with bit 1 for
                                // volatile and bit 8 for shared formulas, then ORed into byte 14.
                                byte align = this.sheet.workbook.host.options.flags;
                                if (encValue.isVolatile()) {
                                    align |= 1;
                                }
                                if (encValue.isSharedFormula()) {
                                    align |= 8;
                                }
                                byte colByte = (byte) col;
                                int valueType = encValue.valueType;
                                Object nvValue = encValue.value;
                                // Every byte offset written into the formula record below sits
                                // inside the data array that CellFormulaRecord allocated. The method
                                // assumes that array is large enough for them.
                                System.arraycopy(ByteUtil.intToBytes(row), 0, nvBlock.data, 0, 2);
                                // Bytes 0-1 hold the row, byte 2 the column, bytes 4-5 the format
                                // and bytes 6-13 the cached result.
                                nvBlock.data[2] = colByte;
                                System.arraycopy(ByteUtil.intToBytes(xf), 0, nvBlock.data, 4, 2);
                                byte[] bArr = nvBlock.data;
                                bArr[14] = (byte) (align | bArr[14]);
                                // Result types 1 and 6 fill bytes 6-13 with a double. Every other
                                // type sets bytes 12 and 13 to -1 and puts a kind code in byte 6,
                                // with any value in byte 8. The codes are 1 for boolean, 2 for
                                // error, 0 for string, and 3 for error code -2 and for unlisted
                                // types.
                                if (valueType == 1) {
                                    System.arraycopy(ByteUtil.doubleToBytes((Double) nvValue), 0, nvBlock.data, 6, 8);
                                } else if (valueType == 2) {
                                    bArr[6] = 1;
                                    bArr[8] = (byte) (((Boolean) nvValue).booleanValue() ? 1 : 0);
                                    byte[] resultBytes = nvBlock.data;
                                    resultBytes[12] = -1;
                                    resultBytes[13] = -1;
                                } else if (valueType == 3) {
                                    bArr[12] = -1;
                                    bArr[13] = -1;
                                    byte errorCode = (Byte) nvValue;
                                    if (-2 == errorCode) {
                                        nvBlock.data[6] = 3;
                                    } else {
                                        byte[] resultBytes = nvBlock.data;
                                        resultBytes[6] = 2;
                                        resultBytes[8] = errorCode;
                                    }
                                } else if (valueType == 4) {
                                    bArr[6] = 0;
                                    bArr[12] = -1;
                                    bArr[13] = -1;
                                } else if (valueType == 6) {
                                    System.arraycopy(ByteUtil.doubleToBytes(OutputSink.toDouble((Integer) nvValue)), 0,
                                            nvBlock.data, 6, 8);
                                } else {
                                    bArr[6] = 3;
                                    bArr[12] = -1;
                                    bArr[13] = -1;
                                }
                                nvBlock.writeTo(fb);
                                SizedRecord sharedBlock;
                                // A SharedCell is followed by its range record: array formulas get
                                // a 12-byte header before the shared tokens, and other shared
                                // formulas get an 8-byte header.
                                if (encValue instanceof SharedCell) {
                                    if (encValue.isArray()) {
                                        sharedBlock = new PacketHeader2(1);
                                        SharedCell lb = (SharedCell) encValue;
                                        CellArea area = lb.area;
                                        byte[] arr = lb.sharedTokens;
                                        System.arraycopy(arr, 0,
                                                sharedBlock.data = new byte[sharedBlock.length = (short) (arr.length + 12)], 12,
                                                arr.length);
                                        // Bytes 0-3 hold the first and last rows, and bytes 4 and
                                        // 5 the first and last columns.
                                        System.arraycopy(ByteUtil.intToBytes(area.startRow), 0, sharedBlock.data, 0, 2);
                                        System.arraycopy(ByteUtil.intToBytes(area.endRow), 0, sharedBlock.data, 2, 2);
                                        byte[] header = sharedBlock.data;
                                        header[4] = (byte) area.startColumn;
                                        header[5] = (byte) area.endColumn;
                                        header[6] = 2;
                                    } else {
                                        sharedBlock = new SharedFormulaRecord(2);
                                        SharedCell lb = (SharedCell) encValue;
                                        byte[] tArray = lb.sharedTokens;
                                        sharedBlock.data = new byte[sharedBlock.length = (short) (tArray.length + 8)];
                                        CellArea area = lb.area;
                                        System.arraycopy(ByteUtil.intToBytes(area.startRow), 0, sharedBlock.data, 0, 2);
                                        System.arraycopy(ByteUtil.intToBytes(area.endRow), 0, sharedBlock.data, 2, 2);
                                        byte[] header = sharedBlock.data;
                                        // Example: rows 0-3 and columns 1-2 give a cell count of 2
                                        // × 4 = 8 in byte 7.
                                        int startColumn = area.startColumn;
                                        header[4] = (byte) startColumn;
                                        int endColumn = area.endColumn;
                                        header[5] = (byte) endColumn;
                                        // Number of cells covered by the range
                                        header[7] = (byte) ((endColumn - startColumn + 1) * (area.endRow - area.startRow + 1));
                                        System.arraycopy(tArray, 0, header, 8, tArray.length);
                                    }
                                    sharedBlock.writeTo(fb);
                                } else if (encValue instanceof NullValue) {
                                    sharedBlock = new ChartRecord((NullValue) encValue);
                                    sharedBlock.writeTo(fb);
                                }
                                // A string result is followed by a separate record holding the
                                // text, after the formula record and any range record.
                                if (encValue.valueType == 4) {
                                    new StringRecord((String) encValue.value).writeTo(fb);
                                }
                                break;
                            }
                            case 6:
                                // Integer cells are held together with their format, so adjacent
                                // ones form one run.
                                dtable.add((Integer) cc.value);
                                stable.add(xf);
                                break;
                            default:
                                break;
                        }
                        // nextCol is one past the last column seen, and it becomes the row's end
                        // column.
                        nextCol = col + 1;
                        cc = context.getFont();
                        if (cc != null) {
                            continue;
                        }
                    }
                    // Runs still pending at the row's end are written before the row record.
                    if (dtable.count > 0) {
                        writeNumberCells(fb, dtable, stable, row, nextCol);
                    } else if (stable.count > 0) {
                        writeBlankCells(fb, stable, row, nextCol);
                    }
                    break;
                }
            } else {
                // A row with no cells still gets a row record, with first column and end column
                // both 0.
                nextCol = 0;
                firstColumn = 0;
            }
            // The row record holds the row index, first column, one past the last column,
            // colWidth, the flags in byte 12 and 1 in byte 13. Bytes 14 and 15 hold the low 12
            // bits of mask, with the top nibble of extraFlags in byte 15. Example: mask 0x1A3
            // gives byte 14 = 0xA3 and a low nibble of 1 in byte 15.
            SizedRecord rowRecord = new ChartRecord(4);
            System.arraycopy(ByteUtil.intToBytes(block.rowIndex), 0, rowRecord.data, 0, 2);
            System.arraycopy(ByteUtil.intToBytes(firstColumn), 0, rowRecord.data, 2, 2);
            System.arraycopy(ByteUtil.intToBytes(nextCol), 0, rowRecord.data, 4, 2);
            System.arraycopy(ByteUtil.intToBytes(block.colWidth), 0, rowRecord.data, 6, 2);
            byte[] rowData = rowRecord.data;
            rowData[12] = block.flags;
            rowData[13] = 1;
            int bits = block.mask;
            rowData[14] = (byte) (bits & 0xff);
            rowData[15] = (byte) (block.extraFlags & 0xff & 0xf0 | bits >> 8 & 0xf);
            // The first row of a block starts blockIdx with the block's file position, this row
            // record's length and 0; later rows only add their record to idx.
            if (blockIdx.size() < 1) {
                AxisLayout.append(fileBuf.position(), blockIdx);
                long before = idx.position();
                rowRecord.writeTo(ib);
                AxisLayout.append(idx.position() - before, blockIdx);
                AxisLayout.append(0L, blockIdx);
            } else {
                rowRecord.writeTo(ib);
            }
            if (nextCol > 0) {
                if (nextCol > this.lastColumn) {
                    this.lastColumn = nextCol;
                }
                if (this.firstRow < 0) {
                    this.firstRow = row;
                }
                this.lastRow = row;
                // Each row with cells adds the end position of its cell records in data to
                // blockIdx.
                AxisLayout.append(data.position(), blockIdx);
            }
            st = context.getFill();
        } while (st != null);
        // The last, partly filled block is flushed after the walk.
        this.flushBlock(blockIdx, data, idx, fileBuf, start);
        if (this.firstRow < 0) {
            this.firstRow = 0;
            this.firstColumn = 0;
        } else {
            this.lastRow++;
        }
    }

    /**
     * Writes the pending row records and then the cell records, empties both buffers, and adds the
     * block's offset, relative to held, to offsets. A RowBlockIndexRecord is written even when
     * the block has no rows.
     */
    public final void flushBlock(ArrayList idx, ByteStream data, ByteStream idx2, TaggedWrapper fb, int held) {
        if (idx.size() > 0) {
            // Entry 1 becomes the first row record's length minus the length of all row records in
            // the block.
            idx.set(1, ((Long) idx.get(1) & 0xffffffffL) - idx2.position());
            // When no cell bytes were written, the entries from index 2 on go to removeRange.
            if (data.length() < 1L) {
                AxisLayout.removeRange(idx, 2, idx.size() - 2);
            } else {
                androidx.fragment.app.b1_2.j(idx, 1);
            }
            AbstractByteStream target = (AbstractByteStream) fb.target;
            // Row records go out before cell records, and both buffers are emptied for the next
            // block.
            idx2.writeTo(target);
            idx2.setLength(0L);
            data.writeTo(target);
            data.setLength(0L);
        }
        // Example: with held 1000 and position 1800 after this block's bytes, offsets gets 800,
        // the start of the index record.
        this.offsets.add((int) fb.position() - held);
        RowBlockIndexRecord br = new RowBlockIndexRecord();
        br.offsets = idx;
        // The record holds a reference to idx, so it must be written before idx is cleared.
        br.writeTo(fb);
        idx.clear();
    }
}
