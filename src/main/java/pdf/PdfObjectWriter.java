package pdf;

import app.io.AbstractByteStream;
import app.render.PdfOptions;

/**
 * Adds an offset table entry for each object header; entry 0 maps to position 0.
 */
public final class PdfObjectWriter extends PdfContentWriter2 {
   public GlyphMaskSource xref;

   public PdfObjectWriter(PdfOptions options) {
      super(options);
      GlyphMaskSource table = new GlyphMaskSource();
      this.xref = table;
      table.put(0, 0);
   }

   /**
    * The position is recorded before writing so it points at the header; positions past the int
    * range wrap.
    */
   public final void writeObjectHeader(FontElement object) {
      GlyphMaskSource table = this.xref;
      int number = object.objectNumber;
      int position = (int)((AbstractByteStream)this.output).getPosition();
      table.put(number, position);
      this.writeString(Integer.toString(object.objectNumber));
      this.writeString(" 0 obj");
      this.newLine();
   }

   public final void writeEndObj() {
      this.writeString("\r\nendobj\r\n");
   }

   /** Opens the indirect object of the element (= writeObjectHeader). */
   public final void visitElement(FontElement object) {
      this.writeObjectHeader(object);
   }

   /** Writes a text string as the object's value; an empty one as (). */
   public final void visitString(String value) {
      if(value == null || value.isEmpty()) {
         this.writeString("()");
      } else {
         this.writeTextString("", value);
      }
   }

   /** Closes the indirect object (= writeEndObj). */
   public final void endElement() {
      this.writeEndObj();
   }
}
