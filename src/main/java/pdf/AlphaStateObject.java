package pdf;

public final class AlphaStateObject extends PdfObject {
    /**
     * Both alphas default to 1, which is fully opaque.
     */
    public float strokeAlpha = 1.0F;
    public float fillAlpha = 1.0F;

    public AlphaStateObject(RenderContext context) {
        super(context);
    }

    @Override
    public void writeTo(PdfObjectWriter writer) {
        writer.writeObjectHeader(this);
        writer.beginDict();
        writer.writeEntry("/Type", "/ExtGState");
        this.context.getOptions();
        // CA is the stroke alpha and ca is the fill alpha. The keys are case-sensitive.
        writer.writeFloatEntry("/CA", this.strokeAlpha);
        writer.writeFloatEntry("/ca", this.fillAlpha);
        writer.endDict();
        writer.writeEndObj();
    }

    @Override
    public int getType() {
        return 3;
    }
}
