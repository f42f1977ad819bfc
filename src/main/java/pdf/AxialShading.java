package pdf;

/**
 * An axial shading (ShadingType 2) along an AxialGradient's two points; its colours are ramped by
 * a ColorRampFunction, written right after it. Painted with the `sh` operator as resource kind 5.
 */
public final class AxialShading extends FontElement {
    public final AxialGradient gradient;
    public final ColorRampFunction function;

    public AxialShading(RenderContext registry, AxialGradient gradient) {
        super(registry);
        this.gradient = gradient;
        // Created with the shading so accept can write it as the next object.
        this.function = new ColorRampFunction(registry, gradient.startColor, gradient.endColor);
    }

    @Override
    public final void accept(PdfObjectWriter writer) {
        writer.writeObjectHeader(this);
        writer.beginDict();
        writer.writeIntEntry("/ShadingType", 2);
        writer.writeEntry("/ColorSpace", "/DeviceRGB");
        StringBuilder coords = new StringBuilder(64).append('[');
        // Coords is [x0 y0 x1 y1], start point first.
        PdfContentWriter2.appendPoint(this.gradient.startPoint, coords);
        coords.append(' ');
        PdfContentWriter2.appendPoint(this.gradient.endPoint, coords);
        writer.writeEntry("/Coords", coords.append(']').toString());
        writer.writeEntry("/Function", this.function.reference());
        // The end colours continue past both points, over the whole clipped path.
        writer.writeEntry("/Extend", "[true true]");
        writer.endDict();
        writer.writeEndObj();
        // Written after writeEndObj, so the two objects do not nest.
        this.function.accept(writer);
    }

    @Override
    public final int resourceType() {
        return 5;
    }
}
