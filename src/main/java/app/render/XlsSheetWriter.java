/*
 * Serializes one worksheet into a sequence of length-prefixed records on a TaggedWrapper. write is
 * the entry point. It emits a sheet frame, reserves an index record, writes sheet properties and
 * reserves a dimension area, then writes the cell block. writeBlockIndex then seeks back to fill
 * the reserved bytes, and writeSheetRecords appends panes, selections, hyperlinks, conditional
 * formats and the other trailing records. The shared fields are all set by the constructor.
 * Correct output depends on that call order and on getPosition/seek offsets taken relative to the
 * index record's start. During writing, write swaps the sheet's column and row handlers and
 * rebuilds them in a finally block.
 */
package app.render;

import app.base.BoundsMath;
import app.util.StringUtil;
import app.collections.SortedTable;
import app.io.AbstractByteStream;
import app.text.TextMath;
import app.util.ByteUtil;
import app.util.ListUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Holds one worksheet's write state; every method reads the public fields set by the constructor
 * rather than taking them as parameters.
 */
public final class XlsSheetWriter {

    /**
     * The worksheet's cell store, taken from worksheet.cells, so sheet and worksheet.cells are the
     * same object.
     */
    public Worksheet sheet;
    public CellBlock block;
    public AbstractByteStream stream;
    public RenderOptions options;
    /**
     * The book reached through workbook.book; passed to the drawing writer as its context.
     */
    public Workbook2 context;
    public Worksheet2 worksheet;
    public TextDocument workbook;

    /**
     * Derives sheet, workbook and context from the given worksheet, so the worksheet must already
     * be attached to a workbook whose host is set.
     */
    public XlsSheetWriter(Worksheet2 worksheet, CellBlock block, RenderOptions options, AbstractByteStream stream) {
        this.worksheet = worksheet;
        sheet = worksheet.cells;
        workbook = worksheet.workbook.host;
        context = workbook.book;
        this.block = block;
        this.options = options;
        this.stream = stream;
    }

    /**
     * Appends the trailing records of a sheet in a fixed order: drawings, page setup items,
     * per-view window records, column mask, row blocks, conditional formats, hyperlinks, cell-area
     * list, feature header, the validation block start and tab color.
     */
    public final void writeSheetRecords(TaggedWrapper wrapper) {
        // Drawings are written only when the list is non-null and non-empty; write uses the same
        // test to decide whether row indexes are built.
        if (worksheet.drawings != null && worksheet.drawings.size() != 0) {
            ElementStreamWriter idgWriter = new ElementStreamWriter(context, worksheet, worksheet.drawings, wrapper, options, this.stream);
            idgWriter.write(options);
        }
        // Page setup items are first encoded into the segment writer, then written as its payload;
        // both calls are needed and in this order.
        if (worksheet.cells.pageSetup.items != null && worksheet.cells.pageSetup.items.size() != 0) {
            SegmentWriter segmentWriter = new SegmentWriter();
            segmentWriter.encodeRecords(sheet.pageSetup.items);
            segmentWriter.writePayload(wrapper);
        }
        BaseList objects = worksheet.mergedAreas;
        if (objects.size() > 0) {
            for (SheetObject object : (Iterable<SheetObject>) objects) {
                object.getClass();
            }
        }
        if (worksheet.comments != null && worksheet.comments.size() != 0) {
            Iterator iterator = worksheet.comments.iterator();
            if (iterator.hasNext()) {
                ((PacketHeaderTemp) iterator.next()).getClass();
                new ModeRecord(0);
                throw null;
            }
        }
        // Each entry of worksheet.columns produces one view record, an optional extra record, an
        // optional pane record and one record per selection, all in that order.
        for (StreamSettings mergedArea : (ArrayList<StreamSettings>) worksheet.columns) {
            // The view record carries flags in bytes 0-1, counterA through setValue, counterB in
            // byte 4, the constant 64 in byte 6 and the two weights at bytes 12 and 10 (weights[0]
            // goes to 12).
            ShortRecord shortRecord = new ShortRecord(3);
            System.arraycopy(ByteUtil.intToBytes(mergedArea.flags), 0, shortRecord.data, 0, 2);
            shortRecord.setValue(mergedArea.counterA);
            shortRecord.data[4] = (byte) mergedArea.counterB;
            shortRecord.data[6] = (byte) 64;
            System.arraycopy(ByteUtil.intToBytes(mergedArea.weights[1]), 0, shortRecord.data, 10, 2);
            System.arraycopy(ByteUtil.intToBytes(mergedArea.weights[0]), 0, shortRecord.data, 12, 2);
            shortRecord.writeTo(wrapper);
            // A separate record carrying weights[0] is added only when it differs from 100, so a
            // value of exactly 100 costs no extra record.
            if (mergedArea.weights[0] != 100) {
                Packet packet = new Packet(mergedArea.weights[0]);
                packet.writeTo(wrapper);
            }
            // The pane record is 10 bytes: splitX, splitY, topRow and leftColumn as two-byte
            // fields at 0, 2, 4 and 6, then activePane in byte 8; byte 9 stays zero.
            if (mergedArea.firstNode != null) {
                SizedRecord packet2 = new Packet(0, 0);
                if (mergedArea.hasFlag8()) {
                    ParseState pane = mergedArea.firstNode;
                    packet2.length = (short) 10;
                    packet2.data = new byte[10];
                    System.arraycopy(ByteUtil.intToBytes(pane.splitX), 0, packet2.data, 0, 2);
                    System.arraycopy(ByteUtil.intToBytes(pane.splitY), 0, packet2.data, 2, 2);
                    System.arraycopy(ByteUtil.intToBytes(pane.topRow), 0, packet2.data, 4, 2);
                    System.arraycopy(ByteUtil.intToBytes(pane.leftColumn), 0, packet2.data, 6, 2);
                    packet2.data[8] = pane.activePane;
                } else {
                    ParseState pane = mergedArea.firstNode;
                    packet2.length = (short) 10;
                    packet2.data = new byte[10];
                    System.arraycopy(ByteUtil.intToBytes(pane.splitX), 0, packet2.data, 0, 2);
                    System.arraycopy(ByteUtil.intToBytes(pane.splitY), 0, packet2.data, 2, 2);
                    System.arraycopy(ByteUtil.intToBytes(pane.topRow), 0, packet2.data, 4, 2);
                    System.arraycopy(ByteUtil.intToBytes(pane.leftColumn), 0, packet2.data, 6, 2);
                    packet2.data[8] = pane.activePane;
                }
                packet2.writeTo(wrapper);
            }
            // A null or empty selection list writes nothing for this view.
            LinkList selections = mergedArea.secondNode;
            if (selections != null && selections.size() > 0) {
                for (CellRange condFmt : (Iterable<CellRange>) selections) {
                    // For a selection with 2 ranges the record is 9 + 2 * 6 = 21 bytes: pane at 0,
                    // active row at 1, active column at 3, active index at 5, the range count at
                    // 7, then the ranges.
                    SizedRecord formatRecord = new FormatRecord2(1);
                    // 9 header bytes plus 6 bytes per range
                    int i = condFmt.ranges.size() * 6 + 9;
                    formatRecord.length = (short) i;
                    formatRecord.data = new byte[formatRecord.length];
                    formatRecord.data[0] = condFmt.pane;
                    System.arraycopy(ByteUtil.intToBytes(condFmt.activeRow), 0, formatRecord.data, 1, 2);
                    System.arraycopy(ByteUtil.intToBytes(condFmt.activeColumn), 0, formatRecord.data, 3, 2);
                    System.arraycopy(ByteUtil.intToBytes(condFmt.activeIndex), 0, formatRecord.data, 5, 2);
                    ArrayList rangeList = condFmt.ranges;
                    System.arraycopy(ByteUtil.intToBytes(rangeList.size()), 0, formatRecord.data, 7, 2);
                    // Each range takes 6 bytes from offset 9: start row and end row as two-byte
                    // fields, then start and end column as one byte each, so columns above 255 are
                    // truncated.
                    int i2 = 9;
                    for (int i3 = 0; i3 < rangeList.size(); i3++) {
                        CellArea range = (CellArea) rangeList.get(i3);
                        System.arraycopy(ByteUtil.intToBytes(range.startRow), 0, formatRecord.data, i2, 2);
                        System.arraycopy(ByteUtil.intToBytes(range.endRow), 0, formatRecord.data, i2 + 2, 2);
                        formatRecord.data[i2 + 4] = (byte) range.startColumn;
                        formatRecord.data[i2 + 5] = (byte) range.endColumn;
                        i2 += 6;
                    }
                    formatRecord.writeTo(wrapper);
                }
            }
        }
        // Builds one mask record from the column runs; the run's styleIndex is narrowed to a byte
        // and read back as unsigned.
        ColumnMaskRecord rowBlock = new ColumnMaskRecord(1);
        RunList rowList = sheet.columnInfo;
        for (int i4 = 0; i4 < rowList.size(); i4++) {
            byte rowIndex = (byte) rowList.getRun(i4).styleIndex;
            // In mode 1 each run adjusts a bitmask, otherwise each run overwrites byte 6, so only
            // the last run's index survives there.
            switch (rowBlock.mode) {
                case 1: {
                    // clear the bit that belongs to this column index
                    int unsignedIndex = rowIndex & 0xff;
                    // For index 10 this gives mask byte 10 / 8 + 2 = 3 and bit 1 << 2 = 4; the +2
                    // skips the first two data bytes, and the bit's value is subtracted from that
                    // byte.
                    byte byteIndex = (byte) (unsignedIndex / 8);
                    byte bit = (byte) (1 << ((byte) (unsignedIndex % 8) & 0xff));
                    byte[] maskData = rowBlock.data;
                    int position = (byteIndex & 0xff) + 2;
                    maskData[position] = (byte) ((maskData[position] & 0xff) - (bit & 0xff));
                    break;
                }
                default:
                    rowBlock.data[6] = rowIndex;
                    break;
            }
        }
        rowBlock.writeTo(wrapper);
        sheet.columnInfo.getClass();
        worksheet.getClass();

        if (sheet.rowRecords.size() > 0) {
            int start = 0, end = 1024;
            // Up to 1024 merged areas go into one record. More are written in slices of 1024,
            // with the last slice ending at the area count.
            if (sheet.rowRecords.size() <= 1024) {
                RowBlock rowBlockWriter = new RowBlock(sheet.rowRecords);
                rowBlockWriter.writeTo(wrapper);
            } else {
                // With 2500 row records the slices are [0, 1024), [1024, 2048) and [2048, 2500):
                // end is clamped to the record count once another step of 1024 would reach it. A
                // count of exactly 1024 takes the single-record path above.
                while (start < sheet.rowRecords.size()) {
                    RowBlock rowBlockWriter = new RowBlock(sheet.rowRecords, start, end);
                    rowBlockWriter.writeTo(wrapper);
                    start = end;
                    end = end + 1024 >= sheet.rowRecords.size() ? sheet.rowRecords.size() : end + 1024;
                }
            }
        }

        // Conditional formats are written between the row blocks and the hyperlinks; this also
        // splits oversized formattings inside worksheet.conditionalFormats as a side effect.
        writeConditionalFormats(wrapper);

        // Entries of autoFilter are read as hyperlinks; one with an empty target produces no
        // record at all, not even its tooltip.
        if (worksheet.autoFilter != null && worksheet.autoFilter.size() != 0) {
            for (int i = 0; i < worksheet.autoFilter.size(); i++) {
                HyperlinkInfo hyperlink = (HyperlinkInfo) worksheet.autoFilter.items.get(i);
                if (!StringUtil.isEmpty(hyperlink.target)) {
                    HyperlinkRecord hlRecord = new HyperlinkRecord(hyperlink.context, hyperlink.displayText, hyperlink.target, hyperlink);
                    hlRecord.writeTo(wrapper);
                    // A tooltip record follows its hyperlink only when the label is non-empty.
                    if (!StringUtil.isEmpty(hyperlink.label)) {
                        SizedRecord packetHeader3 = new PacketHeader3(1);
                        CellArea r = hyperlink.context;
                        String toolTip = hyperlink.label;
                        byte[] bytes = Charsets.getDefault().encode(toolTip);
                        // The tooltip record is 12 bytes of header plus the encoded label: byte 1
                        // is 8, rows are two-byte fields at 2 and 4, columns single bytes at 6 and
                        // 8, and the text starts at offset 10. For an encoded length of 20 the
                        // record is 32 bytes.
                        packetHeader3.length = (short) (bytes.length + 12);
                        packetHeader3.data = new byte[packetHeader3.length];
                        packetHeader3.data[1] = 8;
                        System.arraycopy(ByteUtil.intToBytes(r.startRow), 0, packetHeader3.data, 2, 2);
                        System.arraycopy(ByteUtil.intToBytes(r.endRow), 0, packetHeader3.data, 4, 2);
                        packetHeader3.data[6] = (byte) r.startColumn;
                        packetHeader3.data[8] = (byte) r.endColumn;
                        System.arraycopy(bytes, 0, packetHeader3.data, 10, bytes.length);
                        packetHeader3.writeTo(wrapper);
                    }
                }
            }
        }
        if (worksheet.pageBreaks.size() != 0) {
            new ArrayList<>();
            if (worksheet.pageBreaks.size() > 0) {
                PageBreak pb = worksheet.pageBreaks.getEntry(0);
                new PacketHeader();
                pb.getClass();
                throw null;
            }
        }
        // The buffer holds a 4-byte record header followed by the payload. The payload is 6 bytes
        // (index at 4, flags at 6, count at 8) plus 8 bytes per area. With 3 areas the payload is
        // 30 bytes in a 34-byte buffer.
        if (block.cellHelper != null) {
            SizedRecord packetFrame = new PacketFrame(1, 0);
            Accumulator dbCellHelper = block.cellHelper;
            int i = dbCellHelper.areas.size() * 8 + 6;
            // A payload above 8224 bytes is capped at an 8228-byte buffer (8224 plus the header);
            // the areas that do not fit are spilled into follow-up records by the loop below.
            if (i > 8224) {
                packetFrame.data = new byte[8228];
            } else {
                packetFrame.length = (short) i;
                packetFrame.data = new byte[i + 4];
            }

            // Only the low byte of the record type is stored in byte 0; byte 1 is left as zero.
            packetFrame.data[0] = (byte) packetFrame.type;

            System.arraycopy(ByteUtil.intToBytes(dbCellHelper.index), 0, packetFrame.data, 4, 2);
            packetFrame.data[6] = dbCellHelper.flags;

            System.arraycopy(ByteUtil.intToBytes(dbCellHelper.areas.size()), 0, packetFrame.data, 8, 2);
            // Areas start at offset 10, after the 4-byte header and the 6 fixed payload bytes.
            int k = 10;
            for (int m = 0; m < dbCellHelper.areas.size(); m++) {
                // flush the filled buffer and continue in a follow-up record
                if (k + 8 > packetFrame.data.length) {
                    // The length field at offset 2 excludes the 4 header bytes. After flushing,
                    // byte 0 becomes 60 and writing restarts at offset 4, so follow-up records
                    // carry only areas.
                    System.arraycopy(ByteUtil.intToBytes(k - 4), 0, packetFrame.data, 2, 2);
                    wrapper.writeBytes(k, packetFrame.data);
                    packetFrame.data[0] = 60;
                    k = 4;
                }
                CellArea range = (CellArea) dbCellHelper.areas.get(m);
                System.arraycopy(ByteUtil.intToBytes(range.startRow), 0, packetFrame.data, k, 2);
                System.arraycopy(ByteUtil.intToBytes(range.endRow), 0, packetFrame.data, k + 2, 2);
                System.arraycopy(ByteUtil.intToBytes(range.startColumn), 0, packetFrame.data, k + 4, 2);
                k = android.support.v4.media.d_2.e(k, 6, ByteUtil.intToBytes(range.endColumn), 0, packetFrame.data, 2, k, 8);
            }
            // The final, possibly partial buffer is written with its own length. With 3 areas k
            // ends at 34 and the stored length is 30.
            System.arraycopy(ByteUtil.intToBytes(k - 4), 0, packetFrame.data, 2, 2);
            wrapper.writeBytes(k, packetFrame.data);
        }
        worksheet.getClass();
        worksheet.getClass();
        if (!StringUtil.isEmpty(null)) {
            SheetRecord codeNameRecord = new SheetRecord(8);
            worksheet.getClass();
            codeNameRecord.setText(null);
            codeNameRecord.writeTo(wrapper);
        }
        worksheet.getClass();
        // The feature header record has a fixed 23-byte layout. Bytes 0 and 1 are 103 and 8, bytes
        // 15 to 18 are 255, and two flag bytes are OR-ed in below.
        if (worksheet.featureHeader != null) {
            SizedRecord shortTag = new ShortTag(3);
            HeaderRecord fullRecord = worksheet.featureHeader;
            shortTag.length = (short) 23;
            shortTag.data = new byte[shortTag.length];
            shortTag.data[0] = 103;
            shortTag.data[1] = 8;
            shortTag.data[12] = 2;
            shortTag.data[14] = 1;
            shortTag.data[15] = (byte) 255;
            shortTag.data[16] = (byte) 255;
            shortTag.data[17] = (byte) 255;
            shortTag.data[18] = (byte) 255;
            fullRecord.getClass();
            // After the four OR operations byte 19 holds 1 | 2 = 3 and byte 20 holds 4 | 64 = 68.
            shortTag.data[20] |= 4;
            shortTag.data[19] |= 1;
            shortTag.data[20] = (byte) (shortTag.data[20] | 64);
            shortTag.data[19] = (byte) (shortTag.data[19] | 2);
            shortTag.writeTo(wrapper);
        }

        // The block start record is written if either validations or tables are present, before
        // either list is processed.
        if ((worksheet.dataValidations != null && worksheet.dataValidations.size() > 0) || (worksheet.tables != null && worksheet.tables.size() != 0)) {
            Worksheet2.ValidationList dataValidationsList = worksheet.dataValidations;
            BlockRecord begin = new BlockRecord(2);
            begin.writeTo(wrapper);
            if (dataValidationsList != null && dataValidationsList.size() > 0 && dataValidationsList.size() > 0) {
                CellGroup dataValidation = dataValidationsList.getValidation(0);
                new DataValidationRecord();
                dataValidation.getClass();
                new HashMap<>();
                TextCheck.verify(null);
                TextCheck.verify(Integer.toString(0));
                throw null;
            }
            BaseList tableList = worksheet.tables;
            if (tableList != null && tableList.size() > 0 && tableList.size() > 0) {
                TableEntry tableEntry = (TableEntry) tableList.items.get(0);
                new DataValidationRecord();
                tableEntry.getClass();
                TextCheck.verify("Table" + 0);
                TextCheck.verify(Integer.toString(0));
                throw null;
            }
        }

        worksheet.getClass();
        if (worksheet.chartRefs != null && worksheet.chartRefs.size() > 0) {
            ChartRef chartRef = (ChartRef) worksheet.chartRefs.items.get(0);
            new AnchorRecord(1);
            chartRef.getClass();
            throw null;
        }
        // A tab color that is not none becomes one record. Index 64 is resolved through the
        // workbook palette, and any other index is written directly.
        if (!worksheet.tabColor.isNone()) {
            int recType = worksheet.getTabColorIndex();
            SizedRecord continueRecord = null;
            if (recType != 64) {
                continueRecord = new RecordBuilder(recType, worksheet.tabColor);
            } else if (recType == 64) {
                // map the color to a palette index
                int i = worksheet.workbook.getPalette().findColorIndex(worksheet.tabColor.toArgb(worksheet.workbook.host));
                worksheet.workbook.getPalette().markColorUsed(i);
                continueRecord = new RecordBuilder(i, worksheet.tabColor, 0);
            } else {
                return;
            }
            continueRecord.writeTo(wrapper);
        }
    }

    /**
     * Writes the sheet's calculation, print, window, page break, header/footer and column records.
     * startPos must be the position where write began the index record, because the sentinel
     * branch patches a field 16 bytes after it.
     */
    public final void writeSheetProperties(TaggedWrapper tw, long startPos) {
        // Each property here is written as a type word, a length word and the value; length 2 goes
        // with a single word and length 8 with a double.
        tw.writeWord(13);
        tw.writeWord(2);
        // Calculation mode 1 is written as 2 and mode 2 as 0; any other mode is written as 1.
        switch (worksheet.workbook.host.options.calcMode) {
            case 1:
                tw.writeUShort(2);
                break;
            case 2:
                tw.writeWord(0);
                break;
            default:
                tw.writeWord(1);
        }
        tw.writeWord(12);
        tw.writeWord(2);
        tw.writeUShort(worksheet.workbook.host.options.maxDepth);
        tw.writeWord(15);
        tw.writeWord(2);
        worksheet.workbook.host.options.getClass();
        tw.writeWord(1);
        tw.writeWord(17);
        tw.writeWord(2);
        worksheet.workbook.host.options.getClass();
        tw.writeWord(0);
        tw.writeWord(16);
        tw.writeWord(8);
        tw.writeDouble(worksheet.workbook.host.options.threshold);
        tw.writeWord(95);
        tw.writeWord(2);
        // The recalculate-before-save option is written as 1 or 0.
        if (worksheet.workbook.host.options.recalcBeforeSave) {
            tw.writeWord(1);
        } else {
            tw.writeWord(0);
        }
        PrintSetup ps = this.sheet.pageSetup;
        tw.writeWord(42);
        tw.writeWord(2);
        ps.getClass();
        tw.writeWord(0);
        tw.writeWord(43);
        tw.writeWord(2);
        tw.writeWord(0);
        tw.writeWord(130);
        tw.writeWord(2);
        tw.writeWord(1);
        this.sheet.columnInfo.getClass();
        this.sheet.cellAccess.getClass();
        // The row-height record gets the value from baseCharWidth at offset 2 only when it is
        // non-negative; a negative value leaves the record's default data.
        SizedRecord gridSet = new DefaultRowHeightRecord(5, 0);
        int defaultRowHeight = this.sheet.baseCharWidth;
        if (defaultRowHeight >= 0) {
            gridSet.data[0] = 0;
            System.arraycopy(ByteUtil.intToBytes(defaultRowHeight), 0, gridSet.data, 2, 2);
        }
        gridSet.writeTo(tw);
        tw.writeInt(131201);
        // The window flags start from the sheet view flags and are adjusted bit by bit before the
        // two bytes are written.
        byte[] wnd2 = ByteUtil.shortToBytes(worksheet.getSheetView().flags);

        // Page layout view clears bit 0 of the second byte; any other view sets it.
        if (ps.pageLayoutView) {
            wnd2[1] = (byte) (wnd2[1] & 0xFE);
        } else {
            wnd2[1] = (byte) (wnd2[1] | 1);
        }
        // Sheet type 6 also sets bit 4 of the first byte.
        if (worksheet.sheetType == 6) {
            wnd2[0] = (byte) (wnd2[0] | 16);
        }
        worksheet.windowOptions.getClass();
        // Bits 6 and 7 of the first byte are set for every sheet.
        wnd2[0] = (byte) (wnd2[0] | 64);
        worksheet.windowOptions.getClass();
        wnd2[0] = (byte) (wnd2[0] | 128);
        tw.writeBytes(wnd2);
        // The vertical break record holds a two-byte count followed by 6 bytes per break. For 3
        // breaks its length is 3 * 6 + 2 = 20 bytes.
        VerticalPageBreakList columnBreaks = worksheet.cells.columnStore;
        if (columnBreaks.size() > 0) {
            SizedRecord vPageBreak = new AttributeRecord(0);
            int count = columnBreaks.size();
            vPageBreak.length = (short) (count * 6 + 2);
            vPageBreak.data = new byte[vPageBreak.length];
            System.arraycopy(ByteUtil.intToBytes(count), 0, vPageBreak.data, 0, 2);
            SortedTable sorted = new SortedTable(new NoOpComparator());
            for (int i = 0; i < count; i++) {
                Item vPageBreakEntry = columnBreaks.getItem(i);
                sorted.put(vPageBreakEntry, vPageBreakEntry);
            }
            SortedTable.ValueView iterator = sorted.values();
            iterator.getClass();
            int j = 0;
            int k = -1;
            // Walks the sorted table's values by index; k starts at -1 so the first pass reads
            // index 0, and the loop stops when k reaches the owner's size.
            while (true) {
                k++;
                if (!(k < iterator.owner.size)) {
                    break;
                }
                if (k >= iterator.owner.size)
                    throw new NoSuchElementException("Iteration has no more elements.");

                Item vPageBreakEntry = (Item) iterator.source.valueAt(k);
                vPageBreakEntry.getClass();
                // Each entry occupies 6 bytes from offset j * 6 + 2. The two zero fields at +2 and
                // +4 are written first, and the entry's index follows them.
                int offset = j * 6;
                System.arraycopy(ByteUtil.intToBytes(0), 0, vPageBreak.data, offset + 2, 2);
                System.arraycopy(ByteUtil.intToBytes(0), 0, vPageBreak.data, offset + 4, 2);
                j = android.support.v4.media.d_2.e(offset, 6, ByteUtil.intToBytes(vPageBreakEntry.index), 0, vPageBreak.data, 2, j, 1);
            }
            vPageBreak.writeTo(tw);
        }

        // Horizontal breaks use the same layout as the vertical ones: a count, then 6 bytes per
        // entry. Entries are ordered by ComparatorByKind(1) and store their limit instead of an
        // index.
        ItemList2 hPageBreaks = worksheet.cells.formatStore;
        if (hPageBreaks.size() > 0) {
            SizedRecord hPageBreakRec = new PacketHeader3(3);
            int breaksCount = hPageBreaks.size();
            hPageBreakRec.length = (short) (breaksCount * 6 + 2);
            hPageBreakRec.data = new byte[hPageBreakRec.length];
            System.arraycopy(ByteUtil.intToBytes(breaksCount), 0, hPageBreakRec.data, 0, 2);
            SortedTable sorted = new SortedTable(new ComparatorByKind(1));
            for (int i = 0; i < breaksCount; i++) {
                LimitEntry hPageBreakEntry = (LimitEntry) hPageBreaks.getItem(i);
                sorted.put(hPageBreakEntry, hPageBreakEntry);
            }
            SortedTable.ValueView iterator = sorted.values();
            iterator.getClass();
            int j = 0;
            int k = -1;
            while (true) {
                k++;
                if (!(k < iterator.owner.size)) {
                    break;
                }
                if (k >= iterator.owner.size)
                    throw new NoSuchElementException("Iteration has no more elements.");

                LimitEntry hPageBreakEntry = (LimitEntry) iterator.source.valueAt(k);
                hPageBreakEntry.getClass();
                int offset = j * 6;
                System.arraycopy(ByteUtil.intToBytes(0), 0, hPageBreakRec.data, offset + 2, 2);
                System.arraycopy(ByteUtil.intToBytes(0), 0, hPageBreakRec.data, offset + 4, 2);
                j = android.support.v4.media.d_2.e(offset, 6, ByteUtil.intToBytes(hPageBreakEntry.limit), 0, hPageBreakRec.data, 2, j, 1);
            }
            hPageBreakRec.writeTo(tw);
        }

        // Two text records carry section 1 of the page setup, first with flag true and then with
        // flag false.
        BlockRecord record = new BlockRecord(true);
        record.setText(ps.getSectionText(1, true));
        record.writeTo(tw);
        record = new BlockRecord(false);
        record.setText(ps.getSectionText(1, false));
        record.writeTo(tw);
        tw.writeWord(131);
        tw.writeWord(2);
        tw.writeWord(0);
        tw.writeWord(132);
        tw.writeWord(2);
        tw.writeWord(0);

        // Multiplying by 2.54 does not change the sign, so a margin is written only when it is
        // zero or positive; negative margins are omitted.
        if (ps.leftMargin * 2.54 >= 0.0) {
            tw.writeWord(38);
            tw.writeWord(8);
            tw.writeDouble(ps.leftMargin);
        }
        if (ps.rightMargin * 2.54 >= 0.0) {
            tw.writeWord(39);
            tw.writeWord(8);
            tw.writeDouble(ps.rightMargin);
        }
        if (ps.topMargin * 2.54 >= 0.0) {
            tw.writeWord(40);
            tw.writeWord(8);
            tw.writeDouble(ps.topMargin);
        }
        if (ps.bottomMargin * 2.54 >= 0.0) {
            tw.writeWord(41);
            tw.writeWord(8);
            tw.writeDouble(ps.bottomMargin);
        }
        // The page setup's own byte form is stored unchanged as the data of one record.
        SizedRecord record2 = new Packet(3, 0);
        record2.setData(ps.toBytes());
        record2.writeTo(tw);

        ShortTag headerFooter = new ShortTag(0);

        // Empty header and footer parts are treated as absent, so they add no bytes and leave
        // their length fields at zero.
        String headerLeft = ps.getSectionText(0, true);
        if ("".equals(headerLeft)) {
            headerLeft = null;
        }

        String headerRight = ps.getSectionText(0, false);
        if ("".equals(headerRight)) {
            headerRight = null;
        }

        String footerLeft = ps.getSectionText(2, true);
        if ("".equals(footerLeft)) {
            footerLeft = null;
        }

        String footerRight = ps.getSectionText(2, false);
        if ("".equals(footerRight)) {
            footerRight = null;
        }

        // The record has 38 fixed bytes plus the encoded size of each present string. For example,
        // only a header-left part whose encoded length is 10 gives 48 bytes.
        headerFooter.length = (short) 38;
        if (headerLeft != null) {
            headerFooter.length += (short) TextMath.encodedLength(headerLeft, 2, 3);
        }
        if (headerRight != null) {
            headerFooter.length += (short) TextMath.encodedLength(headerRight, 2, 3);
        }
        if (footerLeft != null) {
            headerFooter.length += (short) TextMath.encodedLength(footerLeft, 2, 3);
        }
        if (footerRight != null) {
            headerFooter.length += (short) TextMath.encodedLength(footerRight, 2, 3);
        }
        headerFooter.data = new byte[headerFooter.length];
        headerFooter.data[0] = -100;
        headerFooter.data[1] = 8;
        // Bytes 0 and 1 hold -100 and 8, and byte 28 holds the page setup's header/footer flags.
        headerFooter.data[28] = ps.headerFooterFlags;

        if (headerLeft != null) {
            // The character counts go into two-byte fields at 30, 32, 34 and 36, in the order
            // header-left, header-right, footer-left, footer-right; the strings are written in the
            // same order.
            System.arraycopy(ByteUtil.intToBytes(headerLeft.length()), 0, headerFooter.data, 30, 2);
        }
        if (headerRight != null) {
            System.arraycopy(ByteUtil.intToBytes(headerRight.length()), 0, headerFooter.data, 32, 2);
        }
        if (footerLeft != null) {
            System.arraycopy(ByteUtil.intToBytes(footerLeft.length()), 0, headerFooter.data, 34, 2);
        }
        if (footerRight != null) {
            System.arraycopy(ByteUtil.intToBytes(footerRight.length()), 0, headerFooter.data, 36, 2);
        }
        // the strings follow each other starting at offset 38
        int[] position = {38};
        // position is a one-element array so that writeString can advance the shared offset after
        // each string.
        if (headerLeft != null) {
            headerFooter.writeString(headerLeft, position);
        }
        if (headerRight != null) {
            headerFooter.writeString(headerRight, position);
        }
        if (footerLeft != null) {
            headerFooter.writeString(footerLeft, position);
        }
        if (footerRight != null) {
            headerFooter.writeString(footerRight, position);
        }
        headerFooter.writeTo(tw);
        worksheet.getClass();
        if (worksheet.protection != null && worksheet.getPivotTables().size() > 0 && worksheet.getPivotTables().size() > 0) {
            PivotEntry entry = (PivotEntry) worksheet.getPivotTables().items.get(0);
            new PivotWriter(entry);
            throw null;
        }

        if (worksheet.featureHeader != null) {
            worksheet.getFeatureInfo().getClass();
            worksheet.getFeatureInfo().getClass();
            worksheet.getFeatureInfo().getClass();
        }
        // When the sentinel is non-negative, the current stream position is stored in the index
        // record's field at startPos + 16 before the row block for the sentinel is written.
        if (this.sheet.columnInfo.sentinel >= 0.0) {
            // patch the current position into the index record, then return
            long bookmark = tw.getPosition();
            // The seek returns to the reserved fourth integer of the index record, and the later
            // seek(bookmark) restores the write position so output continues where it stopped.
            tw.seek((startPos & 0xFFFFFFFFL) + 16L);
            tw.writeBytes(ByteUtil.intToBytes((int) (0xFFFFFFFFL & bookmark)));
            tw.seek(bookmark);
            int i = (int) this.sheet.columnInfo.sentinel;
            RowBlock rowBlockWriter = new RowBlock(i);
            rowBlockWriter.writeTo(tw);
        }
        // Builds column range entries. Runs of adjacent columns with equal settings merge into one
        // entry, and gaps are filled from the default run when one exists.
        RunList jList = this.sheet.columnInfo;
        jList.getClass();
        ArrayList arrayList = new ArrayList<>();
        CellValue defaultColumn = jList.first;
        CellValue run = null;
        // Without a non-default first run, a01 stays 16383 and run stays null, so no gap or
        // trailing default entries are made. With one, a01 is its index capped at 256.
        int a01 = 16383;
        if (defaultColumn != null) {
            if (defaultColumn.isNonDefault()) {
                run = new CellValue(defaultColumn.styleIndex, jList.owner, jList.fallback, defaultColumn);
                a01 = run.styleIndex;
                if (a01 > 256) {
                    a01 = 256;
                }
            }
        } else {
            run = defaultColumn;
        }

        int m = 0;
        for (int i2 = 0; i2 < jList.size(); i2++) {
            CellValue column = jList.getRun(i2);
            // A gap entry is added only if this column does not start at m, a default run exists
            // and the column lies past a01; the gap covers max(m, a01) up to the column before
            // this one.
            if ((column.styleIndex - m != 0) && run != null && (column.styleIndex > a01)) {
                if (m < a01) {
                    m = a01;
                }
                BlockEntry ht1 = new BlockEntry();
                ht1.set(run, BoundsMath.columnLimit(jList.owner.workbook), m, column.styleIndex - 1);
                ListUtil.addTo(ht1, arrayList);
            }

            short defColumnIndex = column.styleIndex;
            // i2 is advanced here and again by the outer loop. On a mismatch it is stepped back so
            // that the mismatching run starts the next outer pass.
            i2++;
            int k3 = 0;
            // extend the run over following columns with the same settings
            for (; i2 < jList.size(); i2++) {
                CellValue defEntry = jList.getRun(i2);
                // Columns 2, 3 and 4 with equal settings give k3 = 2 and one entry covering 2 to
                // 4. A run at column 6 stops the extension because 6 is not 2 + 2 + 1.
                if (defEntry.styleIndex != column.styleIndex + k3 + 1 || !column.equalsValue(defEntry)) {
                    i2--;
                    break;
                }
                k3++;
            }
            BlockEntry ht2 = new BlockEntry();
            int lastIndex = k3 + defColumnIndex;
            ht2.set(column, BoundsMath.columnLimit(jList.owner.workbook), defColumnIndex, lastIndex);
            ListUtil.addTo(ht2, arrayList);
            // m becomes the first column after the entry just added, which is where the next gap
            // would start.
            m = lastIndex + 1;
        }
        // The trailing default entry covers max(m, a01) up to 256.
        if (run != null) {

            if (m < a01) {
                m = a01;
            }

            BlockEntry ht = new BlockEntry();
            ht.set(run, BoundsMath.columnLimit(jList.owner.workbook), m, 256);
            ListUtil.addTo(ht, arrayList);
        }
        for (BlockEntry mken : (ArrayList<BlockEntry>) arrayList) {
            mken.writeTo(tw);
        }
        worksheet.getClass();
        // The validation part is written only when the worksheet reports cell comments. The int
        // 155 is written only for a non-empty rule list, while the visible count is written in
        // every case.
        if (worksheet.hasCellComments()) {
            BaseList rules = worksheet.getValidations().cursor;
            if (rules != null && rules.size() > 0) {
                tw.writeInt(155);
            }
            tw.writeWord(157);
            tw.writeWord(2);
            tw.writeUShort(worksheet.getValidations().getVisibleCount());

            if (worksheet.getValidations().cursor != null && worksheet.getValidations().cursor.size() > 0) {
                worksheet.getValidations().getClass();
                rules = worksheet.getValidations().cursor;
                for (int i = 0; i < rules.size(); i++) {
                    ConditionEntry ruleEntry = (ConditionEntry) rules.items.get(i);
                    if (ruleEntry != null) {
                        // Each non-null rule gets a record whose buffer size comes from the
                        // TextRecord's own length; the rule index is in byte 0 and the other set
                        // bytes are fixed.
                        TextRecord tRecord = new TextRecord();

                        byte[] tData = new byte[tRecord.length];
                        tData[0] = (byte) ruleEntry.index;
                        tData[2] = 1;
                        tData[5] = 2;
                        tData[12] = 40;
                        tData[13] = 64;

                        tRecord.data = tData;
                        tRecord.writeTo(tw);

                    }
                }
            }
            worksheet.getValidations().getClass();
        }
        worksheet.getClass();
    }

    /**
     * Writes a whole sheet. The reserved index and dimension bytes must be written before the
     * block so that writeBlockIndex and writeSheetProperties can seek back and fill them.
     */
    public final void write(TaggedWrapper tw, StyleSource style) {

        SheetRecord frame = new SheetRecord(this.worksheet.sheetType, 0);
        byte loadFlag = frame.data[13];
        frame.writeTo(tw);
        int needIndexes;
        // Row indexes and the cell filter are built only for sheets with drawings, and the finally
        // block undoes this under the same flag.
        if (worksheet.drawings != null && worksheet.drawings.size() > 0) {
            needIndexes = 1;
        } else {
            needIndexes = 0;
        }
        try {
            // The column handler is replaced for the duration of the write and rebuilt in finally,
            // even if writing throws.
            this.sheet.colHandler = new ColumnMap2(this.sheet, 255);
            if (needIndexes != 0) {
                this.sheet.rowHandler = new ValueScaler(255, this.sheet);
                this.sheet.cellAccess.buildFilter(0, false);
            }
            workbook.options.getClass();
            // The index record starts here: a type and a length of 16 + 4 * drc bytes, four zero
            // integers, then one zero integer per block offset. With 2 offsets the length is 24.
            long startRecord = tw.getPosition();
            int drc = block.offsets.count;
            tw.writeShort((short) 523);
            tw.writeShort((short) (16 + 4 * drc));
            tw.writeInt(0);
            tw.writeInt(0);
            tw.writeInt(0);
            tw.writeInt(0);
            for (int i = 0; i < drc; i += 1) {
                tw.writeInt(0);
            }
            // Properties are written between the index record and the dimension bytes, and may
            // patch the index record through startRecord.
            writeSheetProperties(tw, startRecord);
            // Fourteen zero bytes are reserved after a type and length word, and writeBlockIndex
            // later overwrites the first twelve of them.
            tw.writeWord(512);
            tw.writeWord(14);
            for (int i = 0; i < 14; i += 1) {
                byte b = 0;
                tw.writeByte(b);
            }
            // dbStartRec is the position right after the reserved bytes; the block offsets are
            // stored relative to it.
            int dbStartRec = (int) tw.getPosition();
            block.writeTo(tw);
            // This must run after block.writeTo, because only then does the block know its row
            // range and offsets.
            writeBlockIndex(block, tw, startRecord, dbStartRec);
            writeSheetRecords(tw);
            // With autoClose the sheet's cells are cleared after writing, so the worksheet cannot
            // be written a second time.
            if (this.options.autoClose) {
                this.sheet.clear();
            }
        } finally {
            // Both handlers are rebuilt here so the sheet is usable again whether or not the write
            // succeeded.
            this.sheet.createColumnHandler();
            if (needIndexes != 0) {
                this.sheet.createRowHandler();
                this.sheet.cellAccess.initFilter();
            }
        }
        // The closing record is written after the finally block, so an exception during writing
        // leaves the stream without it.
        final CountRecord eofRecord = new CountRecord(2);
        eofRecord.writeTo(tw);
    }

    /**
     * Fills the bytes reserved by write, then restores the stream position so that later records
     * follow the block. cellsStartRec is the position just after the 14 reserved dimension bytes.
     */
    public final void writeBlockIndex(CellBlock dbCellHelper, TaggedWrapper tw, long blockStartRec, int cellsStartRec) {
        int pos = (int) tw.getPosition();
        // Stepping back 14 bytes reaches the start of the reserved dimension area. First row and
        // last row take 4 bytes each, first and last column 2 bytes each, and the last 2 bytes
        // stay zero.
        tw.seek(cellsStartRec - 14);
        tw.writeInt(dbCellHelper.firstRow);
        tw.writeInt(dbCellHelper.lastRow);
        tw.writeShort((short) block.firstColumn);
        tw.writeShort((short) block.lastColumn);
        // Offset 8 from the index record start skips its type, length and first zero integer; the
        // row range overwrites the second and third integers.
        tw.seek(blockStartRec + 8);
        tw.writeInt(dbCellHelper.firstRow);
        tw.writeInt(dbCellHelper.lastRow);
        // Offset 20 is where the per-block entries begin. Each entry becomes an absolute position,
        // for example 5000 + 120 = 5120 for a relative offset of 120.
        tw.seek(blockStartRec + 20);
        int count = dbCellHelper.offsets.count;
        for (int i = 0; i < count; i += 1) {
            tw.writeInt(cellsStartRec + dbCellHelper.offsets.values[i]);
        }
        tw.seek(pos);
    }

    /**
     * Writes conditional formats in two passes. The first splits any formatting with more than
     * 1026 ranges into extra formattings appended to the same group. The second orders rules by
     * priority and writes header and rule records, plus follow-up records for extended rules.
     */
    public final void writeConditionalFormats(TaggedWrapper tw) {
        if (worksheet.conditionalFormats != null && worksheet.conditionalFormats.size() != 0) {
            TrackList group = worksheet.conditionalFormats;
            int size = group.size();
            if (size < 1)
                return;
            Worksheet2 owner = (Worksheet2) group.chart;
            // te is passed to every copy call below, and its allowsCopy result decides whether
            // formula tokens are copied directly.
            Bounds te = new Bounds(owner, owner);
            // split formattings with more than 1026 ranges into several formattings
            for (int type = 0; type < size; type++) {
                ConditionalFormat condFormattingRef = group.getGroup(type);
                int ranges = condFormattingRef.ranges.size();
                // The limit 1026 comes from the header check below: 14 + 1026 * 8 = 8222 fits in
                // 8224 bytes, while 1027 ranges would need 8230.
                int a = 1026;
                if (ranges > 1026) {
                    int rangeSize = 1026;
                    int k1;
                    // For 2500 ranges the first extra formatting keeps ranges 1026 to 2051 and the
                    // second keeps 2052 to 2499; the original keeps 0 to 1025.
                    for (; a < ranges; a = k1) {
                        int l = ranges - a;
                        if (l <= 1026) {
                            rangeSize = l;
                        }

                        ConditionalFormat add = new ConditionalFormat(group);
                        add.stopIfTrue = condFormattingRef.stopIfTrue;
                        add.ranges = new ArrayList<>(condFormattingRef.ranges.size());
                        add.rules = new ArrayList<>(condFormattingRef.getRuleCount());
                        add.resolved = condFormattingRef.resolved;

                        // Every chunk first receives copies of all ranges and is trimmed
                        // afterwards, so the copied CellArea objects do not share state with the
                        // original.
                        for (CellArea range : (ArrayList<CellArea>) condFormattingRef.ranges) {
                            CellArea r = new CellArea();
                            r.startRow = range.startRow;
                            r.startColumn = range.startColumn;
                            r.endRow = range.endRow;
                            r.endColumn = range.endColumn;
                            ListUtil.addTo(r, add.ranges);
                        }

                        for (int i = 0; i < condFormattingRef.getRuleCount(); i++) {
                            ConditionRule next = new ConditionRule(add);
                            ConditionRule rule = condFormattingRef.getRule(i);

                            boolean isRule;
                            // Tokens are copied directly when both rules belong to the same
                            // workbook or te allows copying; otherwise each formula goes through
                            // text and is parsed again.
                            if (rule.owner.context.workbook != next.owner.context.workbook && !te.allowsCopy()) {
                                isRule = false;
                            } else {
                                isRule = true;
                            }
                            int[] topLeft = rule.owner.getMinCorner();
                            if (topLeft != null) {
                                int firstRow = topLeft[0];
                                int firstColumn = topLeft[1];
                            }
                            byte[] formula1 = rule.formula1;
                            if (formula1 != null) {
                                if (isRule) {
                                    next.formula1 = ParseContext.copyTokens(formula1, te);
                                } else {
                                    next.setFormula1(formula1 == null ? null : rule.toFormulaString(formula1));
                                }
                            }
                            byte[] formula2 = rule.formula2;
                            if (formula2 != null) {
                                if (isRule) {
                                    next.formula2 = ParseContext.copyTokens(formula2, te);
                                } else {
                                    String ruleString;
                                    if (formula2 == null) {
                                        ruleString = null;
                                    } else {
                                        ruleString = rule.toFormulaString(formula2);
                                    }
                                    next.owner.ranges.size();
                                    // An empty or "=" formula text leaves formula2 null, and the
                                    // owner's cached result is cleared in either case. Parsing
                                    // here disallows external references.
                                    if (!StringUtil.isEmpty(ruleString) && !"=".equals(ruleString)) {
                                        EvaluationContext differentWorkbookTokenParseCntxt = new EvaluationContext(next.owner.formulaContext);
                                        differentWorkbookTokenParseCntxt.externalReferences = false;
                                        next.formula2 = next.parseFormula(ruleString, differentWorkbookTokenParseCntxt);
                                    } else {
                                        next.formula2 = null;
                                    }
                                    next.owner.cachedResult = null;
                                }
                            }

                            if (rule.format != null) {
                                next.format = new CellFormat(next.owner.context.workbook);
                                next.format.copyFrom(rule.getFormat(), te);
                            }

                            next.type = rule.type;
                            next.operator = rule.operator;
                            next.priority = rule.priority;
                            next.stopIfTrue = rule.stopIfTrue;

                            if (rule.aboveAverage != null) {
                                next.aboveAverage = new ToggleState();
                                next.aboveAverage.enabled = rule.aboveAverage.enabled;
                                next.aboveAverage.locked = rule.aboveAverage.locked;
                                next.aboveAverage.count = rule.aboveAverage.count;
                            }

                            // The color scale, data bar, icon set and top-10 settings are rebuilt
                            // field by field, so the copy holds new objects bound to the new
                            // formatting.
                            if (rule.colorScale != null) {
                                next.colorScale = new StyleCache(next.owner.context.workbook.host, next);
                                StyleCache fR = rule.colorScale;
                                if (fR.activeLayer != null) {
                                    next.colorScale.activeLayer = new ValueAxis(next, fR.activeLayer.type, null);
                                    ValueAxis dv = fR.activeLayer;
                                    Workbook2 w2 = fR.context.book;
                                    Workbook2 w3 = next.colorScale.context.book;
                                    next.colorScale.activeLayer.copyFrom(dv, te);
                                }

                                if (fR.secondaryLayer != null) {
                                    next.colorScale.secondaryLayer = new ValueAxis(next.colorScale.resources, fR.secondaryLayer.type, null);
                                    ValueAxis dv = fR.secondaryLayer;
                                    Workbook2 w2 = fR.context.book;
                                    Workbook2 w3 = next.colorScale.context.book;
                                    next.colorScale.secondaryLayer.copyFrom(dv, te);
                                }

                                if (fR.primaryLayer != null) {
                                    next.colorScale.primaryLayer = new ValueAxis(next.colorScale.resources, fR.primaryLayer.type, null);
                                    ValueAxis dv = fR.primaryLayer;
                                    Workbook2 w2 = fR.context.book;
                                    Workbook2 w3 = next.colorScale.context.book;
                                    next.colorScale.primaryLayer.copyFrom(dv, te);
                                }
                                next.colorScale.outlinePaint.assign(fR.outlinePaint);
                                next.colorScale.fillPaint.assign(fR.fillPaint);
                                next.colorScale.strokePaint.assign(fR.strokePaint);
                            }

                            if (rule.dataBar != null) {
                                next.dataBar = new DrawingContext(next.owner.context.workbook.host, next);
                                DrawingContext pr = rule.dataBar;
                                next.dataBar.gap = pr.gap;
                                next.dataBar.enabled = pr.enabled;
                                next.dataBar.angle = pr.angle;
                                if (pr.primaryHelper != null) {
                                    next.dataBar.primaryHelper = new ValueAxis(next, pr.primaryHelper.type, null);
                                    ValueAxis dv = pr.primaryHelper;
                                    Workbook2 w2 = pr.workbook.book;
                                    Workbook2 w3 = next.dataBar.workbook.book;
                                    next.dataBar.primaryHelper.copyFrom(dv, te);
                                }

                                if (pr.secondaryHelper != null) {
                                    next.dataBar.secondaryHelper = new ValueAxis(next.dataBar.host, pr.secondaryHelper.type, null);
                                    ValueAxis dv = pr.secondaryHelper;
                                    Workbook2 w2 = pr.workbook.book;
                                    Workbook2 w3 = next.dataBar.workbook.book;
                                    next.dataBar.secondaryHelper.copyFrom(dv, te);
                                }
                                next.dataBar.bufferA.assign(pr.bufferA);
                                next.dataBar.bufferB.assign(pr.bufferB);
                                next.dataBar.depth = pr.depth;
                                next.dataBar.index = pr.index;
                                next.dataBar.level = pr.level;
                                if (pr.innerSettings != null) {
                                    next.dataBar.innerSettings = new TextureRequest(next.dataBar);
                                    next.dataBar.innerSettings.key = pr.innerSettings.key;
                                    next.dataBar.innerSettings.cache = pr.innerSettings.cache;
                                    next.dataBar.innerSettings.flags = pr.innerSettings.flags;
                                }

                                if (pr.layoutManager != null) {
                                    next.dataBar.layoutManager = new StrokeStyle(next.dataBar);
                                    next.dataBar.layoutManager.fillWidth = pr.layoutManager.fillWidth;
                                    next.dataBar.layoutManager.lineStyle = pr.layoutManager.lineStyle;
                                    next.dataBar.layoutManager.fillStyle = pr.layoutManager.fillStyle;
                                    next.dataBar.layoutManager.lineWidth = pr.layoutManager.lineWidth;
                                    next.dataBar.layoutManager.fillWidth = pr.layoutManager.fillWidth;
                                }
                            }

                            if (rule.iconSet != null) {
                                next.iconSet = new ProgressTracker(next);
                                next.iconSet.dirty = rule.iconSet.dirty;
                                next.iconSet.visible = rule.iconSet.visible;
                                next.iconSet.size = rule.iconSet.size;
                                IconSetCfvos dv2 = next.iconSet.editor;
                                IconSetCfvos dv = rule.iconSet.editor;
                                dv2.getClass();
                                Workbook2 w2 = dv.iconSet.owner.context.workbook;
                                Workbook2 w3 = dv2.iconSet.owner.context.workbook;
                                dv2.rejectMinMax = dv.rejectMinMax;
                                for (int l2 = 0; l2 < dv.getCount(); l2++) {
                                    ValueAxis att = dv.getCfvo(l2);
                                    ValueAxis entry = new ValueAxis(dv2.iconSet, att.type, null);
                                    entry.copyFrom(att, te);
                                    ListUtil.addTo(entry, dv2.items);
                                }
                                if (rule.iconSet.hasCache()) {
                                    next.iconSet.cache = new IconRuleList(0);
                                    IconRuleList iur = rule.iconSet.cache;
                                    for (int i2 = 0; i2 < iur.getCount(); i2++) {
                                        final IconRule sc = new IconRule();
                                        IconRule ie = iur.iconAt(i2);
                                        sc.type = ie.type;
                                        sc.offset = ie.offset;
                                        ListUtil.addTo(sc, next.iconSet.cache.items);
                                    }
                                }
                            }

                            next.timePeriod = rule.timePeriod;
                            if (rule.top10 != null) {
                                next.top10 = new Options();
                                next.top10.enabled = rule.top10.enabled;
                                next.top10.visible = rule.top10.visible;
                                next.top10.lineWidth = rule.top10.lineWidth;
                            }

                            ListUtil.addTo(next, add.rules);
                        }

                        // keep only this chunk's ranges in the new formatting
                        k1 = rangeSize + a;
                        // The ranges after this chunk are removed first, then the ranges before
                        // it, so indexes stay valid. With a = 1026 and rangeSize 1026 out of 2500,
                        // 448 and then 1026 ranges are removed.
                        if (k1 < ranges) {
                            ListUtil.removeRange(add.ranges, k1, ranges - k1);
                        }
                        ListUtil.removeRange(add.ranges, 0, a);

                        // The chunk is appended to the group. The loop bound size was captured
                        // earlier, so appended chunks are not split again.
                        ListUtil.addTo(add, group.items);
                        group.size();
                        rangeSize = 1026;
                    }
                    ArrayList list = condFormattingRef.ranges;
                    ranges -= 1026;
                    // After all chunks exist, the original keeps only its first 1026 ranges;
                    // ranges is reduced to the count being removed.
                    ListUtil.removeRange(list, 1026, ranges);
                }
            }
            // group.size() is read again here so that the appended chunks are written too.
            int groups = group.size();
            ArrayList hi = new ArrayList<>();
            for (int i = 0; i < groups; i++) {
                ConditionalFormat condFormattingRef = group.getGroup(i);
                int cur = hi.size();
                int cfRules = condFormattingRef.getRuleCount();
                int nz = 0;
                // insert the rules ordered by priority
                for (int m = 0; m < cfRules; m++) {
                    ConditionRule rule = condFormattingRef.getRule(m);
                    // Each entry records the group index, the number of plain rules counted so far
                    // and the rule.
                    CellEntry el = new CellEntry(i, nz, rule);
                    if (m != 0) {
                        int priority = rule.priority;
                        int previous = cur + m - 1;
                        // A rule with lower priority than the entry just before it is placed
                        // before that entry. Only one step is taken, so the result is not fully
                        // sorted for longer lists.
                        if (priority < ((CellEntry) hi.get(previous)).rule.priority) {
                            hi.add(previous, el);
                        } else {
                            ListUtil.addTo(el, hi);
                        }
                    } else {
                        ListUtil.addTo(el, hi);
                    }
                    // nz counts the entries whose kind is 0, 1 or 2; those are written as plain
                    // rule records below.
                    int type = el.kind;
                    if (type > -1 && type < 3) {
                        nz++;
                    }
                }

                // A group with no plain rules gets an extended header and one ShapeData record per
                // rule. A first rule of type 4 whose settings value is 21 suppresses both.
                if (nz < 1) {
                    if (condFormattingRef.getRule(0).type != 4 || condFormattingRef.getRule(0).getSettings().getValue() != 21) {
                        SizedRecord cfHeader = new AnchorRecord(3);

                        int cfRules2 = condFormattingRef.getRuleCount();
                        int cfRangesCount = condFormattingRef.ranges.size();

                        // The header is 26 fixed bytes plus 8 per range; 2 ranges give 42 bytes.
                        cfHeader.length = (short) (cfRangesCount * 8 + 26);
                        cfHeader.data = new byte[cfHeader.length];
                        int right = 0;
                        cfHeader.data[0] = 0x79;
                        cfHeader.data[1] = 8;
                        cfHeader.data[2] = 1;
                        System.arraycopy(ByteUtil.shortToBytes((short) cfRules2), 0, cfHeader.data, 12, 2);
                        // Bytes 14-15 combine the group index shifted left by one with the
                        // stopIfTrue flag in bit 0; for group 3 with stopIfTrue this gives 7.
                        System.arraycopy(ByteUtil.shortToBytes((short) (i << 1 | (condFormattingRef.stopIfTrue ? 1 : 0))), 0, cfHeader.data, 14, 2);
                        System.arraycopy(ByteUtil.intToBytes(cfRangesCount), 0, cfHeader.data, 24, 2);

                        byte[] data = cfHeader.data;

                        // The bounding box starts at top 65535 and left 255. Ranges at rows 2-5,
                        // columns 1-3 and rows 10-12, column 0 give top 2, bottom 12, left 0,
                        // right 3.
                        int top = 65535;
                        int left = 255;
                        int bottom = 0;
                        int offset = 26;

                        for (int j = 0; j < cfRangesCount; j++) {
                            CellArea range = (CellArea) condFormattingRef.ranges.get(j);
                            if (range.startRow < top) {
                                top = range.startRow;
                            }
                            if (range.startColumn < left) {
                                left = range.startColumn;
                            }
                            if (range.endRow > bottom) {
                                bottom = range.endRow;
                            }
                            if (range.endColumn > right) {
                                right = range.endColumn;
                            }

                            System.arraycopy(ByteUtil.intToBytes(range.startRow), 0, data, offset, 2);
                            System.arraycopy(ByteUtil.intToBytes(range.endRow), 0, data, offset + 2, 2);
                            System.arraycopy(ByteUtil.intToBytes(range.startColumn), 0, data, offset + 4, 2);
                            offset = android.support.v4.media.d_2.e(offset, 6, ByteUtil.intToBytes(range.endColumn), 0, data, 2, offset, 8);
                        }

                        System.arraycopy(ByteUtil.intToBytes(top), 0, cfHeader.data, 4, 2);
                        System.arraycopy(ByteUtil.intToBytes(bottom), 0, cfHeader.data, 6, 2);
                        System.arraycopy(ByteUtil.intToBytes(left), 0, cfHeader.data, 8, 2);
                        System.arraycopy(ByteUtil.intToBytes(right), 0, cfHeader.data, 10, 2);

                        // The bounding box at bytes 4-11 is also copied to bytes 16-23.
                        System.arraycopy(cfHeader.data, 4, cfHeader.data, 16, 0x08);
                        cfHeader.writeTo(tw);

                        for (int m = 0; m < cfRules; m++) {
                            ShapeData sd = new ShapeData();
                            sd.setEntry((CellEntry) hi.get(cur + m));
                            sd.writeTo(tw);
                        }
                    }
                    // This group's entries are removed from the end of hi, so the final loop
                    // writes no follow-up records for it.
                    while (hi.size() - 1 >= cur) {
                        int data2 = hi.size() - 1;
                        hi.remove(data2);
                    }
                } else {
                    BlockRecord rr = new BlockRecord(4);

                    int cfRangesCount = condFormattingRef.ranges.size();

                    // For 3 ranges the header is 14 + 24 = 38 bytes. The exception fires only
                    // above 8224 bytes, which the 1026-range split prevents.
                    int size1 = 14 + cfRangesCount * 8;
                    if (size1 > 8224) {
                        throw new WorkbookException("There are too much ranges in one conditional formatting.", 10);
                    }

                    rr.length = (short) size1;
                    rr.data = new byte[rr.length];
                    System.arraycopy(ByteUtil.shortToBytes((short) nz), 0, rr.data, 0, 2);
                    System.arraycopy(ByteUtil.shortToBytes((short) (i << 1 | (condFormattingRef.stopIfTrue ? 1 : 0))), 0, rr.data, 2, 2);
                    System.arraycopy(ByteUtil.intToBytes(cfRangesCount), 0, rr.data, 12, 2);

                    byte[] data = rr.data;
                    int offset = 14;
                    int top = 65535;
                    int left = 255;
                    int bottom = 0;
                    int right = 0;

                    for (int j = 0; j < cfRangesCount; j++) {

                        CellArea range = (CellArea) condFormattingRef.ranges.get(j);
                        if (range.startRow < top) {
                            top = range.startRow;
                        }
                        if (range.startColumn < left) {
                            left = range.startColumn;
                        }
                        if (range.endRow > bottom) {
                            bottom = range.endRow;
                        }
                        if (range.endColumn > right) {
                            right = range.endColumn;
                        }

                        System.arraycopy(ByteUtil.intToBytes(range.startRow), 0, data, offset, 2);
                        System.arraycopy(ByteUtil.intToBytes(range.endRow), 0, data, offset + 2, 2);
                        System.arraycopy(ByteUtil.intToBytes(range.startColumn), 0, data, offset + 4, 2);
                        offset = android.support.v4.media.d_2.e(offset, 6, ByteUtil.intToBytes(range.endColumn), 0, data, 2, offset, 8);
                    }

                    System.arraycopy(ByteUtil.intToBytes(top), 0, rr.data, 4, 2);
                    System.arraycopy(ByteUtil.intToBytes(bottom), 0, rr.data, 6, 2);
                    System.arraycopy(ByteUtil.intToBytes(left), 0, rr.data, 8, 2);
                    System.arraycopy(ByteUtil.intToBytes(right), 0, rr.data, 10, 2);
                    rr.writeTo(tw);

                    // stays true while every rule is a plain value or expression rule
                    boolean AtLeast1NonColorScale = true;

                    // Plain entries each become a rule record. The flag tracks whether every entry
                    // in the group is plain, without an extension and of rule type 0 or 1.
                    for (int m = 0; m < cfRules; m++) {
                        CellEntry h1 = (CellEntry) hi.get(cur + m);
                        int kind = h1.kind;
                        if (kind > -1 && kind < 3) {

                            final SizedRecord cf = new ShortTag(5);
                            ConditionRule ru = h1.rule;
                            SizedRecord sc = h1.styleRecord;
                            // Without a style record the fixed part is 12 bytes; with one it is
                            // the style length plus 6, and the style bytes start at offset 6.
                            int headerSize = sc == null ? 12 : sc.length + 6;
                            int t = ru.type;
                            int cspExtSz = ru.operator;
                            byte[] cspExtOptionsTemp = h1.formulaData;
                            if (cspExtOptionsTemp != null) {
                                t = 1;
                            } else {
                                cspExtOptionsTemp = ru.formula1;
                            }

                            // Entries carrying their own formula data are forced to type 1, and
                            // type 1 always uses operator code 6.
                            if (t == 1) {
                                cspExtSz = 6;
                            }

                            // The first two bytes of each formula array are not copied. With no
                            // style and a 7-byte formula1 the record is 12 + 5 = 17 bytes, with
                            // the formula at 12 to 16.
                            headerSize += cspExtOptionsTemp.length - 2;
                            int cspExtDataSize = cspExtOptionsTemp.length - 2;
                            byte[] byVal;
                            int secondFormulaSize;
                            // The second formula is included only for type 0 with operator 0 or 7;
                            // otherwise its size field at offset 4 stays zero.
                            if (t == 0 && (byVal = ru.formula2) != null && (cspExtSz == 0 || cspExtSz == 7)) {
                                headerSize += byVal.length - 2;
                                secondFormulaSize = byVal.length - 2;
                            } else {
                                secondFormulaSize = 0;
                            }

                            cf.length = (short) headerSize;
                            cf.data = new byte[cf.length];

                            byte val = 0;
                            switch (t) {
                                case 0:
                                    val = 1;
                                    break;
                                case 1:
                                    val = 2;
                                    break;
                            }
                            // Byte 0 is 1 for type 0, 2 for type 1 and 0 for any other type.
                            cf.data[0] = val;
                            cf.data[1] = ShortTag.typeCode(cspExtSz);
                            System.arraycopy(ByteUtil.shortToBytes((short) cspExtDataSize), 0, cf.data, 2, 2);
                            System.arraycopy(ByteUtil.shortToBytes((short) secondFormulaSize), 0, cf.data, 4, 2);

                            SizedRecord styleRecord = h1.styleRecord;
                            int next;
                            if (styleRecord != null) {
                                System.arraycopy(styleRecord.data, 0, cf.data, 6, styleRecord.length);
                                next = h1.styleRecord.length + 6;
                            } else {
                                next = 12;
                            }
                            System.arraycopy(cspExtOptionsTemp, 2, cf.data, next, cspExtOptionsTemp.length - 2);
                            next += cspExtOptionsTemp.length - 2;

                            if (t == 0 && ru.formula2 != null && (cspExtSz == 0 || cspExtSz == 7)) {
                                byte[] byTem = ru.formula2;
                                System.arraycopy(byTem, 2, cf.data, next, byTem.length - 2);
                            }

                            cf.writeTo(tw);

                            // Once the flag is false the remaining plain rules are still written
                            // but no longer checked.
                            if (!AtLeast1NonColorScale) {
                                continue;
                            }
                            boolean extended;
                            if (h1.extension == null) {
                                int ruleType = h1.rule.type;
                                extended = !(ruleType == 0 || ruleType == 1);
                            } else {
                                extended = true;
                            }
                            if (!extended) {
                                continue;
                            }
                        }
                        // Reached for an entry that is not plain, or for a plain one that is
                        // extended. Either case makes the group keep its entries for the follow-up
                        // records.
                        AtLeast1NonColorScale = false;
                    }

                    // If every rule was plain and simple, the group's entries are dropped so that
                    // the final loop adds nothing for them.
                    if (AtLeast1NonColorScale) {
                        while (hi.size() - 1 >= cur) {
                            int data2 = hi.size() - 1;
                            hi.remove(data2);
                        }
                    }

                }
            }
            // Every entry left in hi gets a follow-up record. Plain entries get a sized rule
            // record, and the others get an 18-byte record followed by their ShapeData.
            for (CellEntry o : (ArrayList<CellEntry>) hi) {
                SizedRecord rv = new ListRecord(2);

                int type = o.kind;
                if (type > -1 && type < 3) {

                    int rvSize;

                    ConditionRule ru = o.rule;
                    BaseList dv = o.extension;
                    // With an extension the size is the style length plus 4 (or just 4), plus the
                    // extension size and 8, plus 26. Without one it is 26, and both then add 17,
                    // so the plain case is 43 bytes.
                    if (dv != null) {
                        SizedRecord sc = o.styleRecord;
                        if (sc != null) {
                            rvSize = sc.length + 4;
                        } else {
                            rvSize = 4;
                        }
                        if (dv != null) {
                            rvSize += FormatRecord2.getSize(dv) + 8;
                        }
                        if (rvSize <= 4) {
                            rvSize = 6;
                        }
                        rvSize += 26;
                    } else {
                        rvSize = 26;
                    }

                    rvSize += 17;

                    rv.length = (short) rvSize;
                    rv.data = new byte[rvSize];

                    rv.data[0] = 123;
                    rv.data[1] = 8;

                    System.arraycopy(ByteUtil.shortToBytes((short) o.id), 0, rv.data, 16, 2);
                    System.arraycopy(ByteUtil.shortToBytes((short) o.kind), 0, rv.data, 18, 2);

                    // Byte 20 holds the operator's type code for type 0 rules and code 6 for every
                    // other type.
                    rv.data[20] = ShortTag.typeCode(ru.type == 0 ? ru.operator : 6);

                    rv.data[21] = (byte) ShapeData.templateIndex(ru);

                    System.arraycopy(ByteUtil.intToBytes(ru.priority), 0, rv.data, 22, 2);

                    rv.data[24] = 1;

                    // Byte 24 is 1, or 3 when the rule stops further evaluation.
                    if (ru.stopIfTrue) {
                        rv.data[24] = (byte) 3;
                    }

                    int cthdTemp;
                    BaseList extension = o.extension;
                    if (extension != null) {
                        rv.data[25] = 1;
                        cthdTemp = ShapeData.writeExtension(o.styleRecord, extension, rv.data, 26);
                    } else {
                        cthdTemp = 26;
                    }

                    ShapeData.writeTemplateParams(ru, rv.data, cthdTemp);
                    rv.writeTo(tw);
                    continue;
                }
                // The short form is 18 bytes: bytes 0 and 1 hold 123 and 8, byte 12 is 1, and the
                // entry id is at 16.
                int id = o.id;
                rv.length = (short) 18;
                rv.data = new byte[rv.length];
                rv.data[0] = 123;
                rv.data[1] = 8;
                rv.data[12] = 1;
                System.arraycopy(ByteUtil.intToBytes(id), 0, rv.data, 16, 2);
                rv.writeTo(tw);
                ShapeData sd = new ShapeData();
                sd.setEntry(o);
                sd.writeTo(tw);
            }
        }

    }
}
