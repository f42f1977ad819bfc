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
}
