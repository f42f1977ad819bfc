/*
 * Wraps a string value that, when visited, is written as begin-element, string, end-element,
 * always in that order.
 */
package pdf;

public final class StringOperand extends FontElement {
    public String value;

    public StringOperand(RenderContext registry, String value) {
        super(registry);
        this.value = value;
    }

    @Override
    public final void accept(PdfObjectWriter visitor) {
        visitor.visitElement(this);
        visitor.visitString(this.value);
        visitor.endElement();
    }
}
