/*
 * Prepares per-workbook state for output: a CellRemapper, a per-instance temporary path, one
 * PdfContentWriter2 per worksheet and one ImageMetrics per document-info item. close applies the
 * remapper and then drops every reference, so the handle cannot be used again.
 */
package app.render;

import java.util.Iterator;

import app.util.StringUtils;
import base.ChartBase;
import app.core.RandomSource;
import pdf.PdfContentWriter2;

public final class WorkbookHandle implements ChartBase
{
    public TextDocument engine;
    public ExtendedRequestHeader loadOptions;
    public CellRemapper settings;
    public PageCache pageCache;
    public PdfContentWriter2[] wrappers;
    public EncryptedStream sheetCache;
    public String libraryPath;
    public CellSourceProvider controller;
    public DoubleCodec.ImageMetrics[] entries;

    public WorkbookHandle(final CellRemapper remapper, final TextDocument workbook, final ExtendedRequestHeader options) {
        super();
        this.engine = workbook;
        workbook.getDefaultFlags();
        this.loadOptions = options;
        // A null remapper is replaced with a new CellRemapper(workbook, 5).
        this.settings = ((remapper == null) ? new CellRemapper(workbook, 5) : remapper);
        final String tempDirectory = options.tempDirectory;
        if (tempDirectory != null) {
            this.libraryPath = tempDirectory;
            // Adds '/' unless the directory already ends in either separator, then appends a fixed
            // prefix and a random seed as text. An empty tempDirectory fails here on charAt(-1).
            final char lastChar = tempDirectory.charAt(tempDirectory.length() - 1);
            if (lastChar != '/' && lastChar != '\\') {
                this.libraryPath = this.libraryPath + "/";
            }
            this.libraryPath = this.libraryPath + "Aspose.Cells" + StringUtils.toText(RandomSource.nextSeed());
        }
        // Sized by book.count() and filled in iteration order, so wrappers[i] belongs to the i-th
        // worksheet.
        this.wrappers = new PdfContentWriter2[this.engine.book.count()];
        int index = 0;
        for (final Worksheet2 worksheet2 : (Iterable<Worksheet2>) this.engine.book) {
            this.wrappers[index] = new PdfContentWriter2(worksheet2);
            ++index;
        }
        final Workbook2 book = this.engine.book;
        // Creates document info on the book itself when it is absent, so constructing a handle can
        // change the workbook.
        if (book.documentInfo == null) {
            book.documentInfo = new SeriesHolder(book);
        }
        final SeriesHolder documentInfo = book.documentInfo;
        // entries stays null when there are no document-info items.
        if (documentInfo != null && documentInfo.getCount() > 0) {
            this.entries = new DoubleCodec.ImageMetrics[documentInfo.getCount()];
            final Iterator iterator = documentInfo.iterator();
            // One entry per document-info item.
            for (int i = 0; iterator.hasNext(); ++i) {
                iterator.next();
                this.entries[i] = new DoubleCodec.ImageMetrics();
            }
        }
    }

    @Override
    public final void close() {
        this.libraryPath = null;
        this.entries = null;
        this.wrappers = null;
        this.controller = null;
        this.loadOptions = null;
        this.sheetCache = null;
        this.pageCache = null;
        this.engine = null;
        // applyRemap runs before settings is dropped, making it the last use of settings.
        this.settings.applyRemap();
        this.settings = null;
    }
}
