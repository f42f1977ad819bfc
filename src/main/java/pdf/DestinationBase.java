/*
 * Serializes a PDF indirect object whose dictionary is a GoTo action; subclasses supply only the
 * /D destination string, while the write order stays fixed.
 */
package pdf;

public abstract class DestinationBase extends FontElement {

    public DestinationBase(RenderContext registry) {
        super(registry);
    }

    @Override
    public final void accept(PdfObjectWriter writer) {
        writer.writeObjectHeader(this);
        writer.beginDict();
        writer.writeEntry("/D", this.destination());
        writer.writeEntry("/S", "/GoTo");
        writer.endDict();
        writer.writeEndObj();
    }

    public abstract String destination();
}
