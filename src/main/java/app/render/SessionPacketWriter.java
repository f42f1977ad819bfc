package app.render;

import java.util.ArrayList;
import app.util.ByteUtil;
import app.bytes.ByteWriter;
import app.measure.OffsetMath;
import common.ChartDrawUtils;
import app.util.StringUtil;

public final class SessionPacketWriter extends ContentWriter {
    public Workbook workbook;
    public TextDocument document;
    public Workbook2 book;

    public SessionPacketWriter(Workbook workbook) {
        this.workbook = workbook;
        this.document = workbook.document;
        this.book = this.document.book;
    }

    @Override
    public final void writeBody() {
        // record id followed by a zero length byte
        byte[] header = new byte[8];
        this.buffer.write(header, 0, BinaryRecord2.writeVarint(header, 0, 131) + 1);
        new BufferBlock().writeTo(this.buffer);
        PayloadHolder payload = this.document.options.cursor;
        if (payload != null && payload.hasPayload()) {
            FontResource resource = payload.payload;
            if (resource != null) {
                if (payload.payload == null) {
                    payload.payload = new FontResource();
                }
                if (payload.payload.key != null) {
                    new BinaryBlock2(payload).writeTo(this.buffer);
                }
            }
            new BinaryRecord3(payload).writeTo(this.buffer);
        }

        FlagRecord flagRecord = new FlagRecord(7);
        TextDocument document = this.document;
        Workbook2 workbook = document.book;
        document.book.getClass();
        byte[] bytes = new byte[12];
        flagRecord.data = bytes;
        bytes[0] = 32;

        document.options.reset();
        document.options.getClass();
        document.options.getClass();
        document.options.getClass();
        flagRecord.data[2] = 1;
        byte[] bytesResult = ByteUtil.toBytes(124226);
        System.arraycopy(bytesResult, 0, flagRecord.data, 4, 4);
        workbook.getClass();
        flagRecord.writeTo(this.buffer);

        this.document.book.getClass();
        boolean flag = StringUtil.isTrue(null);
        if (flag) {
            Workbook2 documentBook = this.document.book;
            if (documentBook.themeColors == null) {
                documentBook.themeColors = new ChartDrawUtils();
            }
            documentBook.themeColors.getClass();
            header = new byte[8];
            WorkbookUtils.writeBytes(header, 0, 135, 1, this.buffer, header, 0);
            for (DefaultLayer columnInfo : (ArrayList<DefaultLayer>) this.document.options.pages) {
                ArrayRecord arrayRecord = new ArrayRecord(1);
                byte[] featureData = new byte[29];
                arrayRecord.data = featureData;

                System.arraycopy(ByteUtil.toBytes(columnInfo.windowTopX), 0, arrayRecord.data, 0, 4);
                System.arraycopy(ByteUtil.toBytes(columnInfo.windowTopY), 0, arrayRecord.data, 4, 4);
                System.arraycopy(ByteUtil.toBytes(columnInfo.windowWidth), 0, arrayRecord.data, 8, 4);
                System.arraycopy(ByteUtil.toBytes(columnInfo.windowHeight), 0, arrayRecord.data, 12, 4);
                System.arraycopy(ByteUtil.toBytes(columnInfo.tabRatio), 0, arrayRecord.data, 16, 4);
                System.arraycopy(ByteUtil.toBytes(columnInfo.firstTab), 0, arrayRecord.data, 20, 4);
                System.arraycopy(ByteUtil.toBytes(columnInfo.activeSheet), 0, arrayRecord.data, 24, 4);

                int flags = 64;
                if (!columnInfo.hideHorizontalScrollBar) {
                    flags = 72;
                }

                if (!columnInfo.hideVerticalScrollBar) {
                    flags |= 16;
                }

                if (!columnInfo.hideWorkbookTabs) {
                    flags |= 32;
                }

                arrayRecord.data[28] = (byte) flags;
                arrayRecord.writeTo(this.buffer);
            }
            header = new byte[8];
            WorkbookUtils.writeBytes(header, 0, 136, 1, this.buffer, header, 0);
            header = new byte[8];
            WorkbookUtils.writeBytes(header, 0, 143, 1, this.buffer, header, 0);

            for (int i = 0; i < this.workbook.sheets.size(); i++) {
                SheetData sheet = (SheetData) this.workbook.sheets.get(i);
                BinaryRecord2 obj = new BinaryBlock2(4);
                int sheetIndex = sheet.sheet.index;
                String name = sheet.name;
                int offset = OffsetMath.measure(name, 2, 4, 8);
                int size = OffsetMath.measure(sheet.sheet.name, 2, 4, offset);
                obj.data = new byte[size];

                if (sheet.sheet.isVisible()) {
                    obj.data[0] = 1;
                    boolean isPlot = sheet.sheet.sheetType == 2;

                    if (isPlot) {
                        obj.data[0] = 2;
                    }
                }

                System.arraycopy(ByteUtil.toBytes(sheetIndex), 0, obj.data, 4, 4);
                offset = ByteWriter.writeStringAt(8, name, obj.data);
                offset = ByteWriter.writeStringTo(offset, sheet.sheet.name, obj.data);
                obj.writeTo(this.buffer);
            }

            header = new byte[8];
            WorkbookUtils.writeBytes(header, 0, 144, 1, this.buffer, header, 0);

            Workbook2 book = this.book;
            book.getClass();
            header = new byte[8];
            WorkbookUtils.writeBytes(header, 0, 353, 1, this.buffer, header, 0);
            RowList table = book.bookLinks;

            for (int i = 0; i < table.size(); i++) {
                RowCell cell = table.getEntry(i);
                int type = cell.type;
                switch (type) {
                    case 0:
                        if (cell.target != null || !"\u0000".equals(cell.path)) {
                            this.writeBlock(i);
                            break;
                        }
                        header = new byte[8];
                        WorkbookUtils.writeBytes(header, 0, 358, 1, this.buffer, header, 0);
                        if (cell.refs.size() > 0) {
                            ArrayList<?> allocation = cell.refs;
                            for (int i2 = 0; i2 < allocation.size(); i2++) {
                                TokenWriter writer = (TokenWriter) allocation.get(i2);
                                new ByteRecord(writer).writeTo(this.buffer);
                            }
                        }
                        break;
                    case 1:
                        header = new byte[8];
                        WorkbookUtils.writeBytes(header, 0, 357, 1, this.buffer, header, 0);
                        break;
                    case 2:
                        header = new byte[8];
                        WorkbookUtils.writeBytes(header, 0, 667, 1, this.buffer, header, 0);
                        if (cell.refs.size() == 0) {
                            break;
                        }

                        for (int i2 = 0; i2 < cell.refs.size(); i2++) {
                            TokenWriter writer = (TokenWriter) cell.refs.get(i2);
                            new ByteRecord(writer).writeTo(this.buffer);
                        }
                        break;
                    case 3:
                        break;
                    case 4:
                        this.writeBlock(i);
                        break;
                    case 5:
                        header = new byte[8];
                        WorkbookUtils.writeBytes(header, 0, 358, 1, this.buffer, header, 0);
                        if (cell.refs.size() <= 0) {
                            break;
                        }
                        for (int i2 = 0; i2 < cell.refs.size(); i2++) {
                            TokenWriter writer = (TokenWriter) cell.refs.get(i2);
                            new ByteRecord(writer).writeTo(this.buffer);
                        }
                        break;
                    default:
                        break;
                }
            }

            new WorkbookBlock(book).writeTo(this.buffer);
            header = new byte[8];
            this.buffer.write(header, 0, BinaryRecord2.writeVarint(header, 0, 354) + 1);
            new RecordBlock2(this.document.options).writeTo(this.buffer);

            BinaryRecord2 record2;
            for (NameEntry entry : (Iterable<NameEntry>) this.document.book.definedNames) {
                record2 = new FormatRecord3(6, 0);
                String str6 = entry.blob.name;
                int size = 9;
                if (str6 != null) {
                    size = OffsetMath.measure(str6, 2, 4, size);
                } else {
                    size += 4;
                }

                byte[] arr = entry.blob.data;
                byte[] arr2 = null;
                if (arr != null) {
                    arr2 = new byte[arr.length];
                    System.arraycopy(arr, 0, arr2, 0, arr.length);
                    size += arr2.length;
                } else {
                    size += 8;
                }

                String str = entry.comment;
                if (str != null) {
                    size = OffsetMath.measure(str, 2, 4, size);
                } else {
                    size += 4;
                }

                boolean flag1 = (entry.blob.length & 0xFFFF & 8) != 0;
                boolean flag2 = (entry.blob.length & 0xFFFF & 4) != 0;
                if (flag1 && !flag2) {
                    str = entry.menuText;
                    if (str != null) {
                        size = OffsetMath.measure(str, 2, 4, size);
                    } else {
                        size += 4;
                    }
                    str = entry.description;
                    if (str != null) {
                        size = OffsetMath.measure(str, 2, 4, size);
                    } else {
                        size += 4;
                    }
                    str = entry.helpTopic;
                    if (str != null) {
                        size = OffsetMath.measure(str, 2, 4, size);
                    } else {
                        size += 4;
                    }
                    str = entry.statusText;
                    if (str != null) {
                        size = OffsetMath.measure(str, 2, 4, size);
                    } else {
                        size += 4;
                    }
                }

                record2.data = new byte[size];
                byte[] bytes1 = ByteUtil.toBytes(entry.blob.length & 0xFFFF);
                System.arraycopy(bytes1, 0, record2.data, 0, 4);

                record2.data[4] = entry.shortcutKey;
                bytes1 = ByteUtil.toBytes(entry.blob.offset - 1);
                System.arraycopy(bytes1, 0, record2.data, 5, 4);

                size = ByteWriter.writeStringTo(9, str6, record2.data);
                if (arr2 != null) {
                    System.arraycopy(arr2, 0, record2.data, size, arr2.length);
                    size += arr2.length;
                } else {
                    size += 8;
                }

                size = ByteWriter.writeStringAt(size, entry.comment, record2.data);
                if (flag1 && !flag2) {
                    size = ByteWriter.writeStringAt(size, entry.menuText, record2.data);
                    size = ByteWriter.writeStringAt(size, entry.description, record2.data);
                    size = ByteWriter.writeStringAt(size, entry.helpTopic, record2.data);
                    ByteWriter.writeStringAt(size, entry.statusText, record2.data);
                }

                record2.writeTo(this.buffer);
            }

            this.workbook.getClass();
            this.workbook.getClass();
            book.getClass();
            this.document.options.getClass();
            header = new byte[8];
            WorkbookUtils.writeBytes(header, 0, 132, 1, this.buffer, header, 0);
        } else {
            header = new byte[8];
            this.buffer.write(header, 0, BinaryRecord2.writeVarint(header, BinaryRecord2.writeVarint(header, 0, 37), 6));
            this.buffer.write(new byte[]{1, 0, 3, 15, 0, -128}, 0, 6);
            this.document.book.getClass();
            BinaryRecord2.writeStringRecord(2071, null, this.buffer);
            throw null;
        }
    }

    // Writes the name info stored for this index, if the workbook has any
    private void writeBlock(int index) {
        if (this.workbook.nameInfos.size() > 0) {
            this.workbook.document.book.getClass();
            NameInfo info = (NameInfo) this.workbook.nameInfos.get(index);
            if (info != null) {
                new NameInfoRecord(info.value).writeTo(this.buffer);
            }
        }
    }
}
