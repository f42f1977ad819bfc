package pdf;

import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.render.BuiltinStyleRecord;
import app.render.ByteRecord3;
import app.render.CellBlock;
import app.render.CellFormat;
import app.render.CompoundFileWriter;
import app.render.CountRecord;
import app.render.DirectoryEntryBuilder;
import app.render.DocumentDirectory;
import app.render.Exportable;
import app.render.ExtendedRequestHeader;
import app.render.NameEntry;
import app.render.PackWriter;
import app.render.PacketFrame;
import app.render.RecordWriter2;
import app.render.XlsSheetWriter;
import app.render.TaggedWrapper;
import app.render.TextDocument;
import app.render.UnicodeTextCommand;
import app.render.Workbook2;
import app.render.WorkbookHandle;
import app.render.Worksheet2;
import java.util.HashMap;

/**
 * Writes a document in the binary 97-2003 format: the workbook stream (the globals, then one
 * substream per sheet) stored as the "Workbook" entry of a compound file.
 */
public final class BinaryWorkbookWriter implements Exportable {
    public TextDocument document;
    public ExtendedRequestHeader header;
    public WorkbookHandle handle;

    public BinaryWorkbookWriter(TextDocument document, ExtendedRequestHeader header) {
        this.document = document;
        this.header = header;
    }

    @Override
    public final void write(AbstractByteStream out) {
        Workbook2 book = this.document.book;
        // prepareForSave checks the sheets and gives the remapper the handle applies on close.
        this.handle = new WorkbookHandle(book.prepareForSave(this.header), this.document, this.header);
        ByteStream stream = new ByteStream();
        TaggedWrapper tw = new TaggedWrapper(1, stream);
        new PacketFrame(6).writeTo(tw);
        for (int i = 0; i < book.fontTable.size(); i++) {
            ByteRecord3 font = new ByteRecord3(0, 0);
            font.fillFromName(book.fontTable.get(i));
            font.writeTo(tw);
        }
        for (Object format : book.sharedNameEntries) {
            ((NameEntry) format).writeTo(tw);
        }
        HashMap overrides = new HashMap();
        for (int i = 0; i < book.cellFormats.size(); i++) {
            RecordWriter2.writeXf(book.cellFormats.getNode(i), i, new DirectoryEntryBuilder(1), tw, overrides);
        }
        // The Normal style is the style xf 0.
        BuiltinStyleRecord normal = new BuiltinStyleRecord();
        normal.setRecordData((byte) 0, 0);
        normal.writeTo(tw);
        // Each sheet record holds its substream's offset, patched once the substream is written.
        long[] sheetRecords = new long[book.count()];
        for (int i = 0; i < book.count(); i++) {
            Worksheet2 sheet = book.getSheet(i);
            sheetRecords[i] = stream.getPosition();
            int kind = sheet.sheetType == 2 ? 2 : sheet.sheetType == 3 ? 1 : 0;
            new UnicodeTextCommand((short) ((sheet.isVisible() ? 0 : 1) | kind << 8), sheet.getName()).writeTo(tw);
        }
        new RecordWriter2(this.document, this.handle).writeNames(tw);
        PackWriter strings = new PackWriter();
        strings.attach(book.calcEngine);
        strings.writeTo(tw);
        new CountRecord(2).writeTo(tw);
        for (int i = 0; i < book.count(); i++) {
            long start = stream.getPosition();
            stream.seek(sheetRecords[i] + 4);
            tw.writeInt((int) start);
            stream.seek(start);
            new XlsSheetWriter(book.getSheet(i), new CellBlock(this.handle, i), this.header, stream).write(tw, null);
        }
        CompoundFileWriter file = new CompoundFileWriter(new DocumentDirectory());
        file.root.putStream("Workbook", stream);
        file.write(out);
    }

    @Override
    public final void close() {
        if (this.handle != null) {
            this.handle.close();
        }
        this.handle = null;
    }

    @Override
    public final void release() {
        this.document = null;
        this.header = null;
    }
}
