/*
 * Writes a workbook as a zip package in a fixed sequence. exportTo stores the output stream and
 * calls prepare, which fills the sheet index map, builds the Workbook relations and wraps the
 * stream in a SheetWriter. Then the sorted parts, the subclass's sheets and the SheetBuilder
 * output are written before the writer finishes. The fields are shared state filled in that order,
 * so prepare needs stream set first, and release drops them all. copyEntries is a standalone
 * helper that copies zip entries into a writer.
 */
package app.render;

import app.io.AbstractByteStream;
import app.io.EntryResult;
import app.util.StringUtil;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import zip.stream.SheetWriter;
import zip.stream.ZipEntryInfo;
import zip.stream.ZipFile2;

public abstract class AbstractSheetExporter implements Exportable {
    public TextDocument document;
    public boolean fullExport;
    public Workbook relations;
    public RenderOptions options;
    public AbstractByteStream stream;
    public SheetWriter writer;
    /**
     * Passed to the Workbook built in prepare; it is 6 unless a caller changes it before
     * exporting.
     */
    public int digits;

    public abstract void writeSheets();

    public AbstractSheetExporter(TextDocument wbook) {
        fullExport = false;
        stream = null;
        writer = null;
        relations = null;
        digits = 6;
        document = wbook;
    }

    /**
     * With partName set, each entry whose name starts with toPath is copied under its own name,
     * because fromPath is overwritten per entry; otherwise entries that StringUtil.matches with
     * toPath are written under fromPath.
     */
    public static void copyEntries(ZipFile2 zip, SheetWriter writer, String toPath, String fromPath, boolean partName) {
        EntryResult input;
        for (ZipEntryInfo entry : zip) {
            if (partName) {
                if (!entry.name.startsWith(toPath)) {
                    continue;
                }
                fromPath = entry.name;
            } else if (!StringUtil.matches(entry.name, toPath)) {
                continue;
            }
            ZipEntryInfo newEntry = writer.createEntry(fromPath);
            newEntry.source = ControlPoint.now();
            writer.addEntry(newEntry);
            // Only entries not flagged compressed have their bytes copied; a compressed one gets
            // just its entry header in the output.
            if (!entry.compressed) {
                input = zip.openEntryStream(entry);
                try {
                    StreamCopier.copy(input, writer);
                    writer.flush();
                } finally {
                    input.close();
                }
            }
            writer.flush();
        }
    }

    public void prepare() {
        Workbook2 wb = this.document.book;
        ServerResponse cacheMgr = wb.getFormulaStates();
        // The worksheet info's mode picks which formula state receives the index map: the binary
        // one in special mode, the other one otherwise.
        if (((TextDocument) cacheMgr.worksheetInfo).isSpecialMode()) {
            BinaryFormulaState cacheImpl = (BinaryFormulaState) cacheMgr.imageAds;
            cacheImpl.stage = 1;
            cacheImpl.indexMap = new HashMap();
            // With save format 16, every sheet maps to its 1-based position, hidden or blank
            // ones included. For 3 sheets, the map is {0:1, 1:2, 2:3}.
            if (cacheImpl.context.host.saveFormat == 16) {
                int i = 0;
                while (i < cacheImpl.context.bookLinks.count()) {
                    HashMap hashMap = cacheImpl.indexMap;
                    Integer key = i;
                    i++;
                    hashMap.put(key, i);
                }
            } else {
                // Hidden sheets and sheets with a null or blank path are left out and shift later
                // positions down; for sheets visible, hidden, visible the map is {0:1, 2:2}.
                int count = 0;
                for (int i = 0; i < cacheImpl.context.bookLinks.count(); i++) {
                    RowCell cell = cacheImpl.context.bookLinks.getEntry(i);
                    if (cell.isHidden() || cell.getPath() == null || "".equals(cell.getPath().trim())) {
                        count++;
                    } else {
                        cacheImpl.indexMap.put(Integer.valueOf(i), Integer.valueOf((i + 1) - count));
                    }
                }
            }
        } else {
            FormulaState formulaCache = (FormulaState) cacheMgr.adConfigs;
            formulaCache.stage = 1;
            formulaCache.indexMap = new HashMap();
            int count = 0;
            for (int i = 0; i < formulaCache.context.bookLinks.count(); i++) {
                RowCell sheet = formulaCache.context.bookLinks.getEntry(i);
                // Here the blank-path test applies only to sheets of type 0, while hidden sheets
                // are left out whatever their type.
                if (sheet.isHidden() || (sheet.type == 0 && (sheet.getPath() == null || "".equals(sheet.getPath().trim())))) {
                    count++;
                } else {
                    formulaCache.indexMap.put(Integer.valueOf(i), Integer.valueOf((i + 1) - count));
                }
            }
        }
        android.support.v4.media.e_2.prepareForOoxmlSave(this.document.book);
        this.relations = new Workbook(this.document, null, this.fullExport, this.digits, this.options);
        if (this.relations.drawing != null) {
            wb.styleCollector = new StyleCollector(this.relations.drawing);
            wb.setDrawingHandler(new DrawingHandler(this.relations.drawing));
        }
        // Fails with code 6 when the Workbook kept no sheets, before any writer is created.
        if (this.relations.sheets.size() == 0) {
            throw new WorkbookException("Dot not support export a wbook without normal worksheet to excel 2007 format", 6);
        }
        this.writer = new SheetWriter(this.stream);
    }

    @Override // app.render.Exportable
    public final void reset() {
        release();
    }

    @Override // app.render.Exportable
    public final void release() {
        // Because every field is simply nulled, a second call finds relations null and does
        // nothing more; reset has this as its only action.
        if (this.relations != null) {
            this.relations.release();
        }
        this.relations = null;
        this.writer = null;
        this.options = null;
        this.stream = null;
        this.document = null;
    }

    public final void exportTo(AbstractByteStream os) {
        this.stream = os;
        // prepare runs before the try, so if it throws, the cleanup in finally is not reached.
        prepare();
        try {
            SheetWriter zipWriter = this.writer;
            ArrayList<PriorityNamedItem> allParts = this.relations.parts;
            // Sorts the list held by relations in place by the parts' natural order, so every part
            // is written before writeSheets and the SheetBuilder output.
            Collections.sort(allParts);
            for (int i = 0; i < allParts.size(); i++) {
                PriorityNamedItem part = allParts.get(i);
                part.write(zipWriter);
            }
            writeSheets();
            SheetBuilder wbBuilder = new SheetBuilder(this.relations, this.writer);
            wbBuilder.build();
            this.writer.finish();
        } finally {
            // Runs on success and failure alike once prepare has set relations; the document stays
            // set until release is called.
            if (this.relations.drawing != null) {
                this.relations.drawingStream.close();
            }
            this.document.book.getFormulaStates().release();
        }
    }
}
