package app.render;

/**
 * Writes one sheet of an HTML export: its page CSS (writeCss), its worksheet options inside the
 * head's ExcelWorksheet XML (writeSheetHeader / writeSheetBody) and its cells as the page's table
 * (writeSheet), each cell with the ".xl" class of its style (CssStyleWriter).
 */
public final class SingleSheetWriter {
    public final HtmlExporter exporter;
    public final Worksheet2 sheet;
    public final String fileName;
    public final ExportOptions options;

    /** sheetIndex is the position in exporter.sheets; -1 takes the export's only sheet. */
    public SingleSheetWriter(HtmlExporter exporter, int sheetIndex, String fileName, ExportOptions options) {
        this.exporter = exporter;
        this.sheet = exporter.sheets[sheetIndex < 0 ? 0 : sheetIndex];
        this.fileName = fileName;
        this.options = options;
    }

    /** The sheet's page rule: its print margins and header/footer margins, in inches. */
    public final void writeCss(HtmlWriter out) {
        PrintSetup setup = this.sheet.getPrintSetup();
        out.writeLine("@page");
        out.writeLine("\t{margin:" + inches(setup.topMargin) + " " + inches(setup.rightMargin) + " "
                + inches(setup.bottomMargin) + " " + inches(setup.leftMargin) + ";");
        out.writeLine("\tmso-header-margin:" + inches(setup.headerMargin) + ";");
        out.writeLine("\tmso-footer-margin:" + inches(setup.footerMargin) + ";}");
    }

    /** Opens the sheet's worksheet options with its default row height (twips). */
    public final void writeSheetHeader(HtmlWriter out) {
        out.writeLine("    <x:WorksheetOptions>");
        out.writeLine("     <x:DefaultRowHeight>" + NumberText.toText((int) Math.round(this.sheet.cells.getDefaultRowHeight() * 20))
                + "</x:DefaultRowHeight>");
    }

    /** The rest of the worksheet options: selected when it is the active sheet, not protected. */
    public final void writeSheetBody(HtmlWriter out) {
        if (this.sheet.index == this.exporter.document.book.getActiveSheetIndex()) {
            out.writeLine("     <x:Selected/>");
        }
        out.writeLine("     <x:ProtectContents>False</x:ProtectContents>");
        out.writeLine("     <x:ProtectObjects>False</x:ProtectObjects>");
        out.writeLine("     <x:ProtectScenarios>False</x:ProtectScenarios>");
        out.writeLine("    </x:WorksheetOptions>");
    }

    /**
     * The page body: a table of the used range, a col per column (its width in pixels), a tr per
     * row (its height in points) and a td per cell with its text (HTML-escaped) and style class.
     */
    public final void writeSheet(HtmlWriter out, String fileName, ExportOptions options) {
        Worksheet cells = this.sheet.cells;
        int lastRow = cells.getLastRowIndex(0);
        int lastColumn = cells.findLastColumn();
        out.newLine();
        out.writeLine("<body link=blue vlink=purple>");
        out.newLine();
        String id = this.exporter.options.tableName;
        out.writeLine("<table" + (id == null || id.length() == 0 ? "" : " id=\"" + HtmlEscape.escapeXml(id) + "\"")
                + " border=0 cellpadding=0 cellspacing=0 style='border-collapse:collapse;table-layout:fixed'>");
        for (int column = 0; column <= lastColumn; column++) {
            out.writeLine(" <col width=" + NumberText.toText(cells.getRowHeightFor(column)) + ">");
        }
        for (int row = 0; row <= lastRow && lastColumn >= 0; row++) {
            double height = cells.getRowHeight(row);
            out.writeLine(" <tr height=" + NumberText.toText((int) Math.round(height * 96 / 72))
                    + " style='height:" + NumberText.format(height) + "pt'>");
            for (int column = 0; column <= lastColumn; column++) {
                CellRange cell = cells.getCellRaw(row, column);
                if (cell == null) {
                    out.writeLine("  <td></td>");
                    continue;
                }
                String text = cell.getStringValue();
                out.writeLine("  <td class=xl" + NumberText.toText(cell.getStyleId()) + ">"
                        + (text == null ? "" : HtmlEscape.escapeXml(text)) + "</td>");
            }
            out.writeLine(" </tr>");
        }
        out.writeLine("</table>");
        out.newLine();
        out.writeLine("</body>");
        out.newLine();
    }

    private static String inches(double value) {
        return NumberText.format(value) + "in";
    }
}
