package app.render;

public final class TextNode extends XmlNode {
   public TextNode(XmlNode parent) {
      // Node kind 2 is text; its value is both its text and its XML form.
      super(parent, 2);
   }

   /** An attribute of the parent element named prefix:localName (no prefix when null), with no value yet. */
   public TextNode(XmlNode parent, String prefix, String localName) {
      super(parent, 2);
      this.prefix = prefix;
      this.localName = localName;
   }

   @Override
   public final String getText() {
      return this.value;
   }

   @Override
   public final String toXmlString() {
      return this.value;
   }

   @Override
   public final void writeTo(ShapeVisitor visitor) {
      String prefix = this.prefix;
      String localName = this.localName;
      String value = this.value;
      // A null value is emitted as the empty string, so the visitor never receives null.
      if(value == null) {
         value = "";
      }

      visitor.emit(prefix, localName, value);
   }
}
