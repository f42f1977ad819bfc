package app.render;

import app.geometry.Bounds;
import java.util.ArrayList;
import pdf.PathVisitor;

/**
 * Splits the visible sheets of a document into printed pages for PdfExporter: each sheet's print
 * area (its used range when it has none) is cut into column bands and row bands that fit the
 * printable part of its paper (paper size less margins, scaled by the page setup's scale), taken
 * down then over (or over then down when the setup says so). Each page is a DrawState: rowIndex
 * the sheet's index, columnIndex the column band, bounds the page's cells (x first column, y first
 * row, width columns, height rows).
 */
public final class PrintPageSplitter {
    /** Pixels per inch of the sheet's column widths and row heights. */
    public static final double PIXELS_PER_INCH = 96.0;

    public final TextDocument context;
    public final PdfExporter exporter;
    public final RenderOptions options;
    public PathVisitor writer;
    /** The pages, in print order. */
    public final ArrayList items = new ArrayList();
    /** The same list of pages. */
    public final ArrayList pages = this.items;
    /** The text measuring device of the export (WorkbookRenderer hands on PdfExporter's); the cell grid sizes the pages. */
    public pdf.PageRenderer layoutDevice;

    public PrintPageSplitter(TextDocument context, PdfExporter exporter, RenderOptions options) {
        this.context = context;
        this.exporter = exporter;
        this.options = options;
    }

    /** Lays out the pages (the same as layout). */
    public final void paginate() {
        layout();
    }

    public final void layout() {
        this.items.clear();
        Workbook2 book = this.context.book;
        for (int i = 0; i < book.getSheetCount(); i++) {
            Worksheet2 sheet = book.sheetAt(i);
            if (sheet.isVisible()) {
                layoutSheet(sheet, i);
            }
        }
    }

    public final void layoutSheet(Worksheet2 sheet, int sheetIndex) {
        PrintSetup setup = sheet.getPrintSetup();
        // The print area, when the sheet has one, is printed instead of the used cells.
        AreaEval[] printAreas = setup.getPrintRanges(false);
        AreaEval used = printAreas != null && printAreas.length > 0 && printAreas[0] != null ? printAreas[0] : sheet.cells.getUsedRange();
        if (used == null || used.getRowCount() == 0 || used.getColumnCount() == 0) {
            return;
        }
        double paperWidth = Math.min(setup.pageWidth, setup.pageHeight);
        double paperHeight = Math.max(setup.pageWidth, setup.pageHeight);
        if (setup.isLandscape()) {
            double swap = paperWidth;
            paperWidth = paperHeight;
            paperHeight = swap;
        }
        // A scale of 50% fits twice the cells on a page.
        double scale = setup.scale > 0 ? setup.scale / 100.0 : 1.0;
        double width = Math.max(1.0, (paperWidth - setup.leftMargin - setup.rightMargin) * PIXELS_PER_INCH / scale);
        double height = Math.max(1.0, (paperHeight - setup.topMargin - setup.bottomMargin) * PIXELS_PER_INCH / scale);

        ArrayList columnBands = bands(sheet.cells, used.area.startColumn, used.getColumnCount(), width, true);
        ArrayList rowBands = bands(sheet.cells, used.area.startRow, used.getRowCount(), height, false);
        boolean downThenOver = setup.order == 1;
        int outer = downThenOver ? columnBands.size() : rowBands.size();
        int inner = downThenOver ? rowBands.size() : columnBands.size();
        for (int a = 0; a < outer; a++) {
            for (int b = 0; b < inner; b++) {
                int column = downThenOver ? a : b;
                int row = downThenOver ? b : a;
                int[] columns = (int[]) columnBands.get(column);
                int[] rows = (int[]) rowBands.get(row);
                DrawState page = new DrawState();
                page.rowIndex = sheetIndex;
                page.columnIndex = column;
                page.bounds = new Bounds(columns[0], rows[0], columns[1] - columns[0], rows[1] - rows[0]);
                this.items.add(page);
            }
        }
    }

    /**
     * Cuts count columns (or rows) from first into bands of at most limit pixels, each [first, end)
     * index pair; a column wider than the page is a band of its own. Hidden (zero-size) ones add
     * nothing.
     */
    private static ArrayList bands(Worksheet cells, int first, int count, double limit, boolean columns) {
        ArrayList result = new ArrayList();
        int start = first;
        double used = 0.0;
        for (int i = first; i < first + count; i++) {
            double size = columns ? cells.getWidthOf(i) : cells.getRowHeight(i) * PIXELS_PER_INCH / 72.0;
            if (used > 0.0 && used + size > limit) {
                result.add(new int[]{start, i});
                start = i;
                used = 0.0;
            }
            used += size;
        }
        result.add(new int[]{start, first + count});
        return result;
    }
}
