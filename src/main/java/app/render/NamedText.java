package app.render;

/**
 * A text node of kind 3 whose text, XML form and visit all use the raw value as it is, with no
 * escaping.
 */
public final class NamedText extends XmlNode {
    public NamedText(XmlNode nl) {
        super(nl, 3);
    }
    @Override
    public final void writeTo(final ShapeVisitor onFootnote) {
        onFootnote.visitText(this.value);
    }
    @Override
    public final String getText() {
        return this.value;
    }
    @Override
    public final String toXmlString() {
        return this.value;
    }
}
