package app.render;

/**
 * The save options of an OpenDocument spreadsheet (save type 14, .ods; OdfWriter,
 * OdfNumberStyleWriter): targetApp is the application the file is written for, 0 LibreOffice,
 * 1 OpenOffice (the number styles differ between the two).
 */
public class ExportOptions extends ExtendedRequestHeader {
    public int targetApp;

    public ExportOptions() {
        this.offset = 14;
    }
}
