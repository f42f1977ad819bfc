package app.render;

/**
 * The OpenDocument spreadsheet (flat office:document) writer app.brush.DocumentWriter drives: it
 * holds the number-style writer the style writers share, writes the root element's namespaces
 * and version (writeHeader), the sheets' tables (writeBody) and drops its state (finish).
 */
public final class OdfWriter {
    /**
     * Each pair becomes an xmlns attribute on the root element, in this order.
     */
    public static final String[][] NAMESPACES = {
        {"office", "urn:oasis:names:tc:opendocument:xmlns:office:1.0"},
        {"style", "urn:oasis:names:tc:opendocument:xmlns:style:1.0"},
        {"text", "urn:oasis:names:tc:opendocument:xmlns:text:1.0"},
        {"table", "urn:oasis:names:tc:opendocument:xmlns:table:1.0"},
        {"draw", "urn:oasis:names:tc:opendocument:xmlns:drawing:1.0"},
        {"fo", "urn:oasis:names:tc:opendocument:xmlns:xsl-fo-compatible:1.0"},
        {"xlink", "http://www.w3.org/1999/xlink"},
        {"dc", "http://purl.org/dc/elements/1.1/"},
        {"meta", "urn:oasis:names:tc:opendocument:xmlns:meta:1.0"},
        {"number", "urn:oasis:names:tc:opendocument:xmlns:datastyle:1.0"},
        {"svg", "urn:oasis:names:tc:opendocument:xmlns:svg-compatible:1.0"},
        {"of", "urn:oasis:names:tc:opendocument:xmlns:of:1.2"},
    };

    public final TextDocument document;
    public final ExtendedRequestHeader options;
    public OdfNumberStyleWriter styles;
    /** The output; DocumentWriter sets it before writeHeader. */
    public ShapeVisitor xml;

    public OdfWriter(TextDocument document, ExtendedRequestHeader options) {
        this.document = document;
        this.options = options;
        // Options that are not ExportOptions get a default ExportOptions, so the style writer
        // always has one.
        this.styles = new OdfNumberStyleWriter(document, options instanceof ExportOptions ? (ExportOptions) options : new ExportOptions());
    }

    /** The namespaces and office:version of the root element DocumentWriter has just opened. */
    public final void writeHeader() {
        for (String[] namespace : NAMESPACES) {
            // xml must be set before this call; finish sets it back to null.
            this.xml.addAttribute("xmlns:" + namespace[0], namespace[1]);
        }
        this.xml.addAttribute("office:version", this.styles.version);
    }

    /** office:body with one table:table per sheet. */
    public final void writeBody() {
        Workbook2 book = this.document.book;
        this.xml.startElement(null, "office:body");
        this.xml.startElement(null, "office:spreadsheet");
        for (int i = 0; i < book.getSheetCount(); i++) {
            // Sheets are written in book order. The index names the table style and the sheetNames
            // slot.
            writeTable(book.sheetAt(i), i);
        }
        this.xml.endElement();
        this.xml.endElement();
    }

    /**
     * One sheet: its used range row by row; runs of empty cells and of empty rows are written once
     * with number-columns-repeated / number-rows-repeated.
     */
    public final void writeTable(Worksheet2 sheet, int index) {
        // sheetNames needs a slot for every sheet index.
        this.styles.sheetNames[index] = sheet.getName();
        this.xml.startElement(null, "table:table");
        this.xml.addAttribute("table:name", sheet.getName());
        this.xml.addAttribute("table:style-name", AutoStylesWriter.tableStyleName(index));
        if (!sheet.isVisible()) {
            this.xml.addAttribute("table:display", "false");
        }
        AreaEval used = sheet.cells.getUsedRange();
        // With no used range, rows and columns are 0. The table then gets one column and, further
        // down, one empty row.
        int rows = used == null ? 0 : used.getRowCount();
        int columns = used == null ? 0 : used.getColumnCount();
        this.xml.startElement(null, "table:table-column");
        // At least 1, so a sheet with no cells still declares a column.
        this.xml.addAttribute("table:number-columns-repeated", String.valueOf(Math.max(1, columns)));
        this.xml.endElement();
        int emptyRows = 0;
        for (int row = 0; row < rows; row++) {
            // Empty rows are only counted here. They are written as one repeated row when the next
            // non-empty row comes, so empty rows at the end are never written.
            if (isEmptyRow(sheet.cells, row, columns)) {
                emptyRows++;
                continue;
            }
            writeEmptyRows(emptyRows, columns);
            emptyRows = 0;
            // The style writer is given this row before the row's cells are written.
            this.styles.rowIndex = row;
            this.xml.startElement(null, "table:table-row");
            int emptyCells = 0;
            for (int column = 0; column < columns; column++) {
                CellRange cell = sheet.cells.getCellRaw(row, column);
                // A cell counts as empty when it is missing, or of data type 3 with no formula.
                // This is the same test as isEmptyRow.
                if (cell == null || cell.cell == null || cell.cell.getDataType() == 3 && !cell.hasFormula()) {
                    emptyCells++;
                    continue;
                }
                // Waiting empty cells go out as one repeated cell just before the next filled one,
                // so empty cells at the end of a row are dropped.
                writeEmptyCells(emptyCells);
                emptyCells = 0;
                writeCell(cell);
            }
            this.xml.endElement();
        }
        if (rows == 0) {
            // A sheet with no used range still gets one row holding one cell.
            writeEmptyRows(1, 1);
        }
        this.xml.endElement();
    }

    private boolean isEmptyRow(Worksheet cells, int row, int columns) {
        for (int column = 0; column < columns; column++) {
            CellRange cell = cells.getCellRaw(row, column);
            if (cell != null && cell.cell != null && (cell.cell.getDataType() != 3 || cell.hasFormula())) {
                return false;
            }
        }
        return true;
    }

    private void writeEmptyRows(int count, int columns) {
        // Zero writes nothing. A count of 1 writes no repeat attribute, since 1 is the default.
        if (count == 0) {
            return;
        }
        this.xml.startElement(null, "table:table-row");
        if (count > 1) {
            this.xml.addAttribute("table:number-rows-repeated", String.valueOf(count));
        }
        // Each empty row holds one cell repeated across the columns, at least 1.
        writeEmptyCells(Math.max(1, columns));
        this.xml.endElement();
    }

    private void writeEmptyCells(int count) {
        if (count == 0) {
            return;
        }
        this.xml.startElement(null, "table:table-cell");
        if (count > 1) {
            this.xml.addAttribute("table:number-columns-repeated", String.valueOf(count));
        }
        this.xml.endElement();
    }

    /** One cell: its formula (when the writer exports formulas), value type, value and shown text. */
    public final void writeCell(CellRange cell) {
        this.xml.startElement(null, "table:table-cell");
        // The formula is written only when formulas are enabled and the style writer returns text.
        // '=' is added after the prefix when missing, so with prefix p, "A1+1" becomes p +
        // "=A1+1".
        if (cell.hasFormula() && this.styles.formulaEnabled) {
            String formula = this.styles.formatCellValue(cell);
            if (formula != null) {
                this.xml.addAttribute("table:formula", this.styles.namespacePrefix + (formula.startsWith("=") ? formula : "=" + formula));
            }
        }
        CellValue3 value = cell.cell.normalized();
        String text = cell.getText();
        // Data type 3 reaches here only with a formula, and it is written as a string.
        switch (cell.cell.getDataType()) {
            case 0:
                this.xml.addAttribute("office:value-type", "boolean");
                this.xml.addAttribute("office:boolean-value", cell.getBooleanValue() ? "true" : "false");
                break;
            case 4:
                if (value.value instanceof ControlPoint) {
                    java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
                    // The zone is fixed to GMT, so the text does not depend on the machine's zone.
                    // No offset and no fraction of a second is written.
                    format.setTimeZone(java.util.TimeZone.getTimeZone("GMT"));
                    this.xml.addAttribute("office:value-type", "date");
                    this.xml.addAttribute("office:date-value", format.format(((ControlPoint) value.value).toDate()));
                } else {
                    this.xml.addAttribute("office:value-type", "float");
                    this.xml.addAttribute("office:value", numberText(cell.getNumericValue()));
                }
                break;
            case 2:
                // An error has no ODF value type: it is written as its text.
                this.xml.addAttribute("office:value-type", "string");
                text = cell.cell.getErrorText();
                break;
            default:
                this.xml.addAttribute("office:value-type", "string");
                break;
        }
        // No text:p is written for null or empty text.
        if (text != null && text.length() > 0) {
            this.xml.writeElementString("text:p", text);
        }
        this.xml.endElement();
    }

    /** A double as ODF writes it: no exponent for whole numbers, the shortest exact form otherwise. */
    public static String numberText(double number) {
        // Whole values below 1e15 are written without ".0", so 3.0 gives "3" and -0.0 gives "0".
        // Others use Double.toString: 1e15 gives "1.0E15".
        if (number == Math.rint(number) && Math.abs(number) < 1e15) {
            return String.valueOf((long) number);
        }
        return String.valueOf(number);
    }

    /** Drops the style writer's state; the writer is not used afterwards. */
    public final void finish() {
        // A second call leaves styles alone, since it is null after the first.
        if (this.styles != null) {
            this.styles.release();
            this.styles = null;
        }
        this.xml = null;
    }
}
