package app.paging;

import app.render.AttributeReader;
import app.render.CellFormat;
import app.render.CellName;
import app.render.CellRange;
import app.render.LayoutMeasurer;
import app.render.ObjectStore;
import app.render.PrintSetup;
import app.render.RenderOptions;
import app.render.WeightedList;
import app.render.Worksheet;
import app.render.Worksheet2;
import app.io.ByteStream;
import java.util.ArrayList;

/**
 * Cuts the used range of a sheet into printed pages (the Word report export, WordReportExporter):
 * rows are cut where the printable height of the sheet's paper (PrintSetup, less its margins) is
 * full, columns where its printable width is, and pages run down, then over, as Excel prints.
 * renderPage lays one page out as rows of measured cells.
 */
public final class PageSlicer {
    public final Worksheet2 worksheet;
    public final RenderOptions options;
    /** The first row of each row band and the first column of each column band, then their ends. */
    public final ArrayList<int[]> rowBands = new ArrayList<>();
    public final ArrayList<int[]> columnBands = new ArrayList<>();
    public int pageCount;

    public PageSlicer(Worksheet2 worksheet, RenderOptions options) {
        this.worksheet = worksheet;
        this.options = options;
        Worksheet cells = worksheet.cells;
        PrintSetup setup = worksheet.getPrintSetup();
        double printWidth = Math.max(1.0, (setup.pageWidth - setup.leftMargin - setup.rightMargin) * 72.0);
        double printHeight = Math.max(1.0, (setup.pageHeight - setup.topMargin - setup.bottomMargin) * 72.0);
        int lastRow = cells.getLastRowIndex(0);
        int lastColumn = cells.findLastColumn();
        if (lastColumn >= 0) {
            cut(this.rowBands, lastRow, printHeight, true);
            cut(this.columnBands, lastColumn, printWidth, false);
        }
        this.pageCount = this.rowBands.size() * this.columnBands.size();
    }

    private void cut(ArrayList<int[]> bands, int last, double room, boolean rows) {
        int start = 0;
        double used = 0;
        for (int i = 0; i <= last; i++) {
            double size = rows ? rowHeight(i) : columnWidth(i);
            if (i > start && used + size > room) {
                bands.add(new int[]{start, i - 1});
                start = i;
                used = 0;
            }
            used += size;
        }
        bands.add(new int[]{start, last});
    }

    /** A row's height in points. */
    public final double rowHeight(int row) {
        return this.worksheet.cells.getRowHeight(row);
    }

    /** A column's width in points (its pixel width at 96 per inch). */
    public final double columnWidth(int column) {
        return this.worksheet.cells.getRowHeightFor(column) * 72.0 / 96.0;
    }

    /** The paper of the page, width then height, in pixels at AttributeReader.getDpi(). */
    public final float[] getPageSize(int page) {
        PrintSetup setup = this.worksheet.getPrintSetup();
        double dpi = AttributeReader.getDpi();
        return new float[]{(float) (setup.pageWidth * dpi), (float) (setup.pageHeight * dpi)};
    }

    /**
     * Lays out one page into table: a WeightedList a row (its height in points), holding a
     * LayoutMeasurer a cell with its text, font, left edge on the page (marginTop) and width
     * (lineHeight), both in points. The page's cells go to the table; the stream gets nothing.
     */
    public final void renderPage(int page, ByteStream stream, ObjectStore table) {
        int[] rows = this.rowBands.get(page % this.rowBands.size());
        int[] columns = this.columnBands.get(page / this.rowBands.size());
        Worksheet cells = this.worksheet.cells;
        for (int row = rows[0]; row <= rows[1]; row++) {
            WeightedList line = new WeightedList((float) rowHeight(row));
            float left = 0;
            for (int column = columns[0]; column <= columns[1]; column++) {
                LayoutMeasurer cell = new LayoutMeasurer();
                CellRange range = cells.getCellRaw(row, column);
                cell.text = range == null ? "" : range.getStringValue();
                CellFormat format = range == null ? cells.getCellAt(row, column) : range.getFormat();
                CellName font = format == null ? null : format.getFont();
                cell.font = font == null ? new app.geometry.SizedFont(10f, 0, "Arial")
                        : new app.geometry.SizedFont((float) font.getSize(), font.getFontStyle(), font.getName());
                cell.marginTop = left;
                cell.lineHeight = (float) columnWidth(column);
                left += cell.lineHeight;
                line.items.add(cell);
            }
            table.objects.add(line);
        }
    }
}
