package app.render;

/**
 * The save options of an OpenDocument spreadsheet (save type 14, .ods; OdfWriter,
 * OdfNumberStyleWriter): targetApp is the application the file is written for, 0 LibreOffice,
 * 1 OpenOffice (the number styles differ between the two).
 */
public class ExportOptions extends ExtendedRequestHeader {
    /**
     * Defaults to 0, so files are written for LibreOffice unless set to 1.
     */
    public int targetApp;
    /** The part of the active sheet an HTML export keeps shapes from; reversed (EMPTY) = all of it. */
    public CellArea area = CellArea.copyOf(CellArea.EMPTY);
    /** How an HTML export renders shapes to images (image type, save type, resolution). */
    public ConverterOptions converter = new ConverterOptions();
    /** The HTML "web page" export (HtmlExporter, WorkbookHtmlWriter): 1 writes the sheet as a fragment with a stylesheet.css part, else a whole document. */
    public int outputMode;
    /** A frameset page gets the document and workbook XML and the tab strip script in its head. */
    public boolean includeHead = true;
    /** The id of the page's table; the number separators' CSS rule is scoped to it. */
    public String tableName;
    /**
     * Both property sets are included unless a caller turns them off.
     */
    public boolean includeDocumentProperties = true;
    public boolean includeWorkbookProperties = true;
    /** Names are written with their SheetIndex (else sheet-level names only of the active sheet). */
    public boolean indexedNames = true;
    /** Hidden sheets are listed in the tab strip too. */
    public boolean includeHidden;

    public ExportOptions() {
        // The inherited offset is set to 14, the .ods save type, at construction.
        this.offset = 14;
    }
}
