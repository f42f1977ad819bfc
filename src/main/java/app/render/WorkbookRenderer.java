/*
 * Lays out a workbook into pages when constructed, then writes those pages as XPS when render is
 * called. The constructor sets up a PdfExporter with a page renderer and font fallback,
 * recalculates, sets up pages, and paginates with PrintPageSplitter. It wraps each page in a
 * PageRenderTask with its page number and adds it to the exporter's page list. render walks that
 * list into an XpsDocumentWriter on the sink. Every other format/offset pair throws, and the
 * exporter's state is restored after both steps.
 */
package app.render;

import app.io.AbstractByteStream;
import app.chart3.AxisLayout;
import app.util.BorderPainter;
import pdf.PageRenderer;
import pdf.PageStart;
import pdf.XpsDocumentWriter;
import java.util.ArrayList;
import java.util.HashMap;

public final class WorkbookRenderer {

    public TextDocument workbook;
    public ConverterOptions settings;
    public PdfExporter context;

    public WorkbookRenderer(TextDocument textDocument, ConverterOptions convertOptions)
    {
        this.workbook = textDocument;
        this.settings = convertOptions;
        this.context = new PdfExporter(this.workbook);

        // The fallback font is the workbook's normal-style font only when useDefaultFont is set;
        // otherwise it is null.
        FontFamilyFallback fb = new FontFamilyFallback(0, this.settings.useDefaultFont ? this.workbook.book.getNormalStyle().getFont().getFontName() : null, null);

        // The same PageRenderer serves as both the writer and the layout device during layout.
        this.context.writer = this.context.layoutDevice = new PageRenderer(fb);

        PdfExporter pdfConverter = this.context;
        ConverterOptions options = this.settings;
        pdfConverter.getClass();
        options.getClass();
        pdfConverter.reset();
        new HashMap<>();

        pdfConverter.context.recalculate();


        pdfConverter.initPages(options);


        // Pagination must follow initPages, since the options are handed to the layout and read
        // while it paginates.
        PrintPageSplitter pageLayout = new PrintPageSplitter(pdfConverter.context, pdfConverter, options);
        pageLayout.layoutDevice = pdfConverter.layoutDevice;
        pageLayout.paginate();
        RenderBinding binding = new RenderBinding();
        binding.renderer = pdfConverter.context.options.reader;
        binding.target = new WidthMeasurer(pdfConverter.context);

        pdfConverter.pages = new ArrayList();
        // Page numbers count across sheets and restart at a sheet's firstPageNumber when the sheet
        // changes and isAutoFit is false. If sheet 0 starts at 5 with two pages and sheet 1 is
        // auto, the pages are numbered 5, 6 and 7.
        int prevSheetIndex = -1;
        int pageNumber = 1;
        for (int i = 0; i < pageLayout.pages.size(); i++) {
            DrawState pageInfo = (DrawState) pageLayout.pages.get(i);

            Worksheet2 sheet = pdfConverter.context.book.sheetAt(pageInfo.rowIndex);

            // a new sheet with its own first page number restarts the numbering
            if (sheet.index != prevSheetIndex && !sheet.getPrintSetup().isAutoFit()) {
                pageNumber = sheet.getPrintSetup().firstPageNumber;
            }

            // Each task receives the total page count and the whole page list as well as its own
            // index.
            PageRenderTask task = new PageRenderTask(sheet, pageInfo, pageNumber, pageLayout.pages.size(), pageLayout.pages, options, pdfConverter, i, binding);
            pageNumber++;

            prevSheetIndex = sheet.index;
            AxisLayout.add(task, pdfConverter.pages);

        }


        pdfConverter.restoreState(true);
        if (this.context.pages != null)
            this.context.pages.size();

        new ArrayList();

    }

    public final void render(AbstractByteStream sink)


    {
        ConverterOptions opt = this.settings;
        // For non-raster output an unset offset of 0 defaults to 20, the XPS path.
        if (opt.getImageFormat() != ImageFormat.RASTER && opt.offset == 0)
            opt.offset = 20;

        // Non-raster formats pass this check only with offset 20 or 21, and offset 21 still
        // reaches the unsupported-API throw below.
        if (this.settings.getImageFormat() != ImageFormat.RASTER
                && this.settings.offset != 21
                && this.settings.offset != 20) {
            throw new WorkbookException("WorkbookRender only support Tiff/XPS", 20);
        }

        PdfExporter exporter = this.context;
        ConverterOptions options = this.settings;
        exporter.getClass();
        options.aborted = false;
        ImageFormat format = options.getImageFormat();
        try {
            exporter.beginPages(options);
            if (format != ImageFormat.RASTER) {
                if (options.offset != 21) {
                    if (options.offset == 20) {
                        FontFamilyFallback fb = new FontFamilyFallback(0, options.useDefaultFont ? exporter.context.book.getNormalStyle().getFont().getFontName() : null, null);

                        XpsDocumentWriter writer = new XpsDocumentWriter(fb, sink);
                        writer.target = options.outputPath;
                        int prevSheetIndex = -1;
                        // maxPages caps how many tasks are written.
                        for (int i = 0; i < exporter.pages.size() && i + 0 < options.maxPages; i++) {
                            PageRenderTask task = (PageRenderTask) exporter.pages.get(i);
                            // nextSheet runs between sheets but not before the first page.
                            if (task.sheet.index != prevSheetIndex && prevSheetIndex != -1) {
                                writer.nextSheet();
                            }

                            // every 200 pages, collect garbage once the heap has grown by more than 100 MB
                            if (i % 200 == 0 && i != 0) {
                                long totalMemory = Runtime.getRuntime().totalMemory();
                                // gcThreshold moves to the current total only when a collection
                                // runs, so growth is measured from the last collection.
                                long growth = totalMemory - exporter.gcThreshold;
                                if (growth > 100000000) {
                                    exporter.gcThreshold = totalMemory;
                                    System.gc();
                                    System.runFinalization();
                                }
                            }

                            // A failing page stops the export and its error reaches the caller.
                            try {
                                task.render(writer);
                            } catch (Exception e) {
                                // a page that fails to render ends the export
                                throw new IllegalStateException("Page " + (i + 1) + " failed to render", e);
                            }

                            prevSheetIndex = task.sheet.index;
                            exporter.context.getClass();
                        }

                        // With no pages, one empty page is written so the document is not empty.
                        // Its size comes from the first sheet's print setup when there is one, and
                        // the result is multiplied by 72 points per inch.
                        if (exporter.pages.size() == 0) {
                            // no pages: write one empty page, A4 in points by default
                            double pageWidth = 595.2755905511812;
                            double pageHeight = 841.8897637795276;
                            if (exporter.context != null && exporter.context.book.getSheetCount() > 0) {
                                PrintSetup setup = exporter.context.book.sheetAt(0).getPrintSetup();


                                double[] widths = new double[] { pageWidth };
                                double[] heights = new double[] { pageHeight };
                                BorderPainter.getPageSize(setup, widths, heights);
                                pageWidth = widths[0];
                                pageHeight = heights[0];
                                pageWidth *= 72.0;
                                pageHeight *= 72.0;
                            }

                            PageStart begin = new PageStart((float) pageWidth, (float) pageHeight);
                            begin.accept(writer);
                        }

                        // The sink is rewound after finishing so the caller can read the document
                        // from the start.
                        writer.finish();
                        sink.seek(0L);
                    }

                    return;
                }
            }

            // Raster output and offset 21 both end here.
            throw new java.lang.IllegalArgumentException("Unsupported API: ImageIO#getImageWritersByFormatName(java.lang.String)");
        }
        finally {
            // State is restored even when a page fails or a format is rejected.
            exporter.restoreState(false);
        }

    }

}
