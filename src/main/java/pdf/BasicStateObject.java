/*
 * Writes an indirect object whose dictionary is empty, framed by the same header and endobj calls
 * that other elements use.
 */
package pdf;

public final class BasicStateObject extends FontElement {
    public BasicStateObject(RenderContext context) {
        super(context);
    }

    @Override
    public void accept(PdfObjectWriter writer) {
        writer.writeObjectHeader(this);
        writer.beginDict();
        writer.endDict();
        writer.writeEndObj();
    }
}
