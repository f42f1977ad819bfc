package app.render;

/**
 * The save options of an OpenDocument spreadsheet (save type 14, .ods; OdfWriter,
 * OdfNumberStyleWriter): targetApp is the application the file is written for, 0 LibreOffice,
 * 1 OpenOffice (the number styles differ between the two).
 */
public class ExportOptions extends ExtendedRequestHeader {
    public int targetApp;
    /** The part of the active sheet an HTML export keeps shapes from; reversed (EMPTY) = all of it. */
    public CellArea area = CellArea.copyOf(CellArea.EMPTY);
    /** How an HTML export renders shapes to images (image type, save type, resolution). */
    public ConverterOptions converter = new ConverterOptions();

    public ExportOptions() {
        this.offset = 14;
    }
}
