package app.export;

import app.geometry.BitmapBuffer;
import app.io.ByteStream;
import app.render.ConverterOptions;
import app.render.DrawState;
import app.render.FontFamilyFallback;
import app.render.ImageFormat;
import app.render.PrintPageSplitter;
import app.render.PageRenderTask;
import app.render.PdfExporter;
import app.render.RenderBinding;
import app.render.TextDocument;
import app.render.WidthMeasurer;
import app.render.Worksheet2;
import java.util.ArrayList;
import pdf.DefaultDpi;
import pdf.PageRenderer;

/**
 * Draws one worksheet as images, a page each (a linked picture's snapshot of a range: FormulaCell
 * points the sheet's print area at the range first). The sheet is cut into pages as the PDF export
 * cuts it (PrintPageSplitter) and page n is drawn by PdfExporter.renderPage at the options' resolution
 * (the screen's unless customDpi), then encoded in their image format (PNG unless one was set).
 * With sizeLimited, the resolution is halved until the encoded image fits in maxSize bytes; an
 * image that never fits, or a page that does not exist, writes nothing.
 */
public final class SheetImageWriter {
    public final Worksheet2 sheet;
    public final ConverterOptions options;

    public SheetImageWriter(Worksheet2 sheet, ConverterOptions options) {
        this.sheet = sheet;
        this.options = options == null ? new ConverterOptions() : options;
    }

    /** Writes page pageIndex (0 the first) of the sheet to out as one encoded image. */
    public final void write(int pageIndex, ByteStream out) {
        ConverterOptions opt = this.options;
        TextDocument document = this.sheet.workbook.host;
        PdfExporter exporter = new PdfExporter(document);
        exporter.writer = exporter.layoutDevice = new PageRenderer(new FontFamilyFallback(0, null, null));

        PrintPageSplitter layout = new PrintPageSplitter(document, exporter, opt);
        layout.layoutDevice = exporter.layoutDevice;
        layout.layoutSheet(this.sheet, this.sheet.index);
        RenderBinding binding = new RenderBinding();
        binding.target = new WidthMeasurer(document);
        exporter.pages = new ArrayList();
        int firstNumber = this.sheet.getPrintSetup().isAutoFit() ? 1 : this.sheet.getPrintSetup().firstPageNumber;
        for (int i = 0; i < layout.pages.size(); i++) {
            exporter.pages.add(new PageRenderTask(this.sheet, (DrawState) layout.pages.get(i), firstNumber + i,
                    layout.pages.size(), layout.pages, opt, exporter, i, binding));
        }

        int dpiX = opt.horizontalDpi;
        int dpiY = opt.verticalDpi;
        if (!opt.customDpi) {
            opt.horizontalDpi = opt.verticalDpi = (int) DefaultDpi.getDefaultDpi();
        }
        ImageFormat format = opt.formatChanged ? opt.getFormat() : ImageFormat.PNG;
        try {
            while (true) {
                BitmapBuffer image = exporter.renderPage(pageIndex, opt);
                if (image == null) {
                    return;
                }
                ByteStream encoded = new ByteStream();
                image.save(encoded, format);
                image.close();
                byte[] bytes = encoded.toByteArray();
                encoded.close();
                boolean fits = !opt.sizeLimited || opt.maxSize <= 0 || bytes.length <= opt.maxSize;
                if (fits) {
                    out.write(bytes, 0, bytes.length);
                    return;
                }
                if (opt.horizontalDpi < 2 || opt.verticalDpi < 2) {
                    return;
                }
                opt.horizontalDpi /= 2;
                opt.verticalDpi /= 2;
            }
        } finally {
            opt.horizontalDpi = dpiX;
            opt.verticalDpi = dpiY;
        }
    }
}
