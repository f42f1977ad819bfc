/*
 * Writes a sheet's binary records into the inherited buffer in a fixed order. First come a header
 * typed 129, a 14-byte record holding the sheet's tabColor, a header typed 139 and a 10-byte view
 * record. Then come headers typed 142 and 140, three records built from the print setup, and a
 * header typed 480. After that come optional reference records and a closing header typed 130.
 * Each bare header is an 8-byte scratch array filled by writeVarint or WorkbookUtils.writeBytes.
 */
package app.render;

import app.io.ByteStream;
import app.bytes.ByteWriter;
import app.util.ByteUtil;

public final class HandshakePacketWriter extends ContentWriter {

    public SheetData session;

    @Override
    public final void writeBody() {
        Worksheet2 worksheet2 = this.session.sheet;
        ByteStream byteStream = this.buffer;
        byte[] startHeader = new byte[8];
        // One more than the value writeVarint returns is used as the number of scratch bytes
        // copied to the stream.
        byteStream.write(startHeader, 0, BinaryRecord2.writeVarint(startHeader, 0, 129) + 1);
        ChartSheetPropsRecord record = new ChartSheetPropsRecord();
        worksheet2.getClass();
        record.data = new byte[14];
        byte[] data = record.data;
        BinaryRecord2.writeCellValue(data, 2, worksheet2.tabColor, 64, worksheet2.workbook.host);
        ByteWriter.encode(10, null, record.data);
        record.writeTo(this.buffer);
        ByteStream byteStream2 = this.buffer;
        byte[] viewHeader = new byte[8];
        byteStream2.write(viewHeader, 0, BinaryRecord2.writeVarint(viewHeader, 0, 139) + 1);
        ViewRecord viewRecord = new ViewRecord();
        Worksheet2 worksheet22 = this.session.sheet;
        viewRecord.data = new byte[10];
        // Byte 0 is 1 only when bit 512 of the sheet view's flags is set; the nested tests reduce
        // to that single bit.
        viewRecord.data[0] = (byte) (((worksheet22.getSheetView().flags & 0xFFFF & 512) != 0 ? 1 : 0) != 0 ? 1 : 0);
        byte[] columnBytes = ByteUtil.toBytes(worksheet22.getFirstColumn());
        // The first column fills bytes 2 to 5; byte 1 and bytes 6 to 9 stay zero from the new
        // array.
        System.arraycopy(columnBytes, 0, viewRecord.data, 2, 4);
        viewRecord.writeTo(this.buffer);
        ByteStream byteStream3 = this.buffer;
        byte[] controlHeader = new byte[8];
        WorkbookUtils.writeBytes(controlHeader, 0, 142, 1, byteStream3, controlHeader, 0);
        ByteStream byteStream4 = this.buffer;
        byte[] formatHeader = new byte[8];
        byteStream4.write(formatHeader, 0, BinaryRecord2.writeVarint(formatHeader, 0, 140) + 1);
        PrintSetup printSetup = worksheet2.getPrintSetup();
        // The print setup feeds three writers in turn: two records, then the name encoder.
        new PacketHeaderWriter2(worksheet2.getPrintSetup()).writeTo(this.buffer);
        new HeaderRecord2(worksheet2.getPrintSetup()).writeTo(this.buffer);
        NameEncoder nameEncoder = new NameEncoder(4);
        nameEncoder.encodeName(printSetup);
        nameEncoder.writeTo(this.buffer);
        ByteStream byteStream5 = this.buffer;
        byte[] tableHeader = new byte[8];
        WorkbookUtils.writeBytes(tableHeader, 0, 480, 1, byteStream5, tableHeader, 0);
        // Each reference record is written only when its value is present; a null skips just that
        // record.
        if (this.session.sheet.cellStyles != null) {
            new StringRecord3(worksheet2.getCharts()).writeTo(this.buffer);
        }
        String str = this.session.drawing.relationId;
        if (str != null) {
            BinaryRecord2.writeStringRecord(550, str, this.buffer);
        }
        String str2 = this.session.backgroundId;
        if (str2 != null) {
            new StringRecord3(str2).writeTo(this.buffer);
        }
        String str3 = this.session.legacyDrawingId;
        if (str3 != null) {
            BinaryRecord2.writeStringRecord(562, str3, this.buffer);
        }
        this.session.getClass();
        ByteStream byteStream6 = this.buffer;
        byte[] endHeader = new byte[8];
        WorkbookUtils.writeBytes(endHeader, 0, 130, 1, byteStream6, endHeader, 0);
    }

    /**
     * Only the sheet data is stored; writeBody reaches everything else through it.
     */
    public HandshakePacketWriter(Workbook workbook, SheetData SheetData) {
        TextDocument textDocument = workbook.document;
        this.session = SheetData;
    }
}
