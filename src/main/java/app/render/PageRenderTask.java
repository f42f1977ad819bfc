package app.render;

import app.util.BorderPainter;
import java.util.ArrayList;
import java.util.HashMap;
import pdf.PageStart;
import pdf.PathVisitor;

/**
 * One laid-out page of a sheet, ready to be written to a page visitor (PDF, XPS or raster).
 * Sizes are in inches; pointSize holds them at 72 points per inch.
 */
public final class PageRenderTask {
    public Worksheet2 sheet;
    public DrawState page;
    public int pageNumber;
    public int pageCount;
    public ArrayList pages;
    public RenderOptions options;
    public PdfExporter exporter;
    public int index;
    public RenderBinding binding;
    /** A page with no sheet (PdfExporter.defaultPage). */
    public boolean synthetic;
    public double width;
    public double height;
    public double[] pointSize = new double[2];
    // shared by every page of the export, so links and anchors resolve across pages
    public HashMap linkTargets;
    public HashMap tagMap;
    public HashMap anchors;
    public HashMap labels;
    public HashMap objects;

    public PageRenderTask() {
    }

    public PageRenderTask(Worksheet2 sheet, DrawState page, int pageNumber, int pageCount, ArrayList pages,
            RenderOptions options, PdfExporter exporter, int index, RenderBinding binding) {
        this.sheet = sheet;
        this.page = page;
        this.pageNumber = pageNumber;
        this.pageCount = pageCount;
        this.pages = pages;
        this.options = options;
        this.exporter = exporter;
        this.index = index;
        this.binding = binding;
        // the paper of the sheet's page setup, as PdfExporter.defaultPage measures it
        double[] w = new double[]{8.267716535433072};
        double[] h = new double[]{11.692913385826772};
        BorderPainter.computeSize(sheet.getPrintSetup(), w, h);
        this.width = w[0];
        this.height = h[0];
        this.pointSize[0] = this.width * 72.0;
        this.pointSize[1] = this.height * 72.0;
    }

    /** Writes the page to the visitor: the page is opened at its size in points, then closed. */
    public final void render(PathVisitor visitor) {
        PageStart start = new PageStart((float) this.pointSize[0], (float) this.pointSize[1]);
        start.accept(visitor);
    }

    /** The visitor entry PdfDocumentWriter.visitPageRenderTask calls: the same as render. */
    public final void accept(PathVisitor visitor) {
        this.render(visitor);
    }

    /**
     * Whether a picture must be turned into a bitmap before it is drawn: a metafile (EMF 2, WMF 3,
     * ImageFormats codes) that is cropped, since the crop cuts source pixels out of the image.
     */
    public static boolean needsConversion(int imageFormat, SegmentReader picture) {
        if (imageFormat != 2 && imageFormat != 3) {
            return false;
        }
        Margins crop = picture.getMargins();
        return crop.getLeft() + crop.getRight() + crop.getTop() + crop.getBottom() != 0.0;
    }

    /**
     * The picture as a PNG stream at 96 dpi (ImageFormats.convertToRaster); when it cannot be
     * converted, a copy of its bytes, so the caller may close the original either way.
     */
    public static app.io.AbstractByteStream convertStream(SegmentReader picture, app.io.AbstractByteStream data) {
        data.seek(0L);
        byte[] bytes;
        try {
            bytes = data.openInputStream().readAllBytes();
        } catch (java.io.IOException e) {
            throw new WorkbookException("The picture cannot be read.", e);
        }
        byte[] png = ImageFormats.convertToRaster(new app.io.ByteStream(bytes), 96, new int[5]);
        return new app.io.ByteStream(png != null ? png : bytes);
    }
}
