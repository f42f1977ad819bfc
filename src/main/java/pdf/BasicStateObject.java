package pdf;

/**
 * Writes an empty dictionary object.
 */
public final class BasicStateObject extends PdfObject {
    public BasicStateObject(RenderContext context) {
        super(context);
    }

    @Override
    public void writeTo(PdfObjectWriter writer) {
        writer.writeObjectHeader(this);
        writer.beginDict();
        writer.endDict();
        writer.writeEndObj();
    }
}
