/*
 * A FontStrategy subclass that passes 10 to its base, advances the given reader at construction
 * and ignores any segments it is given.
 */
package pdf;

import fonts.FontStrategy;

public final class FontPathHandler extends FontStrategy
{
    public FontPathHandler(final PdfObjectReader pdfObjectReader) {
        super(10);
        // two entries are read and discarded
        pdfObjectReader.readNext();
        pdfObjectReader.readNext();
    }
    
    @Override
    public final void setSegments(final EncodedBlock[] blocks) {
    }
}
