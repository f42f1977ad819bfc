/*
 * Writes a PDF graphics-state dictionary (/Type /ExtGState) that carries constant stroke and fill
 * opacity for content that references it.
 */
package pdf;

public final class AlphaStateObject extends FontElement {
    /**
     * Both alphas start at 1.0, fully opaque; PDF reads these entries as values from 0 to 1.
     */
    public float strokeAlpha = 1.0F;
    public float fillAlpha = 1.0F;

    public AlphaStateObject(RenderContext context) {
        super(context);
    }

    @Override
    public void accept(PdfObjectWriter writer) {
        writer.writeObjectHeader(this);
        writer.beginDict();
        writer.writeEntry("/Type", "/ExtGState");
        this.registry.getOptions();
        // PDF defines /CA as the stroking alpha and lowercase /ca as the non-stroking, or fill,
        // alpha.
        writer.writeFloatEntry("/CA", this.strokeAlpha);
        writer.writeFloatEntry("/ca", this.fillAlpha);
        writer.endDict();
        writer.writeEndObj();
    }

    @Override
    public int resourceType() {
        return 3;
    }
}
