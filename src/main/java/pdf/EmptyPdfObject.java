package pdf;

/**
 * Object with no underlying value. writeTo always throws.
 */
public final class EmptyPdfObject extends PdfObject {
    protected EmptyPdfObject() {
        super(null);
    }

    public final void writeTo(PdfObject obj) {
        throw null;
    }
}
