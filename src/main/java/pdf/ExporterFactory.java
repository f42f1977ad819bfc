package pdf;

import app.render.EncryptedStreamWriter;
import app.render.Exportable;
import app.render.ExtendedRequestHeader;
import app.render.TextDocument;
import app.render.WorkbookException;

/**
 * Picks the writer for a save format: 5 is the binary 97-2003 workbook, 6 to 10 the package
 * formats.
 */
public final class ExporterFactory {

    public static Exportable create(TextDocument document, int format, ExtendedRequestHeader header) {
        switch (format) {
            // Format 5 has its own writer; formats 6 to 10 share one writer that is given the
            // format number.
            case 5:
                return new BinaryWorkbookWriter(document, header);
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return new EncryptedStreamWriter(document, format, header);
            default:
                // Any other format is refused, with error code 6.
                throw new WorkbookException("Unsupported save format " + format, 6);
        }
    }
}
