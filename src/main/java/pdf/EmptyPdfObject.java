package pdf;

/**
 * Object with no underlying value. writeTo always throws.
 */
public final class EmptyPdfObject extends FontElement {
    protected EmptyPdfObject() {
        super(null);
    }

    public final void writeTo(FontElement obj) {
        throw null;
    }

    /** There is nothing to write: like writeTo, this always throws. */
    @Override
    public void accept(PdfObjectWriter writer) {
        throw new UnsupportedOperationException("An empty object has no value to write.");
    }
}
