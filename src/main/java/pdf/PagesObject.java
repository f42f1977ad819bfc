/*
 * Writes a page-tree node as a /Pages dictionary whose /Count is the number of kids, followed by
 * its resource object.
 */
package pdf;

public final class PagesObject extends FontElement {
   public PdfArray kids;
   public ResourceCache resources;

   public PagesObject(RenderContext registry) {
      super(registry);
      this.kids = new PdfArray();
      this.resources = new ResourceCache(registry);
   }

   @Override
   public final void accept(PdfObjectWriter writer) {
      writer.writeObjectHeader(this);
      writer.beginDict();
      writer.writeEntry("/Type", "/Pages");
      writer.writeIntEntry("/Count", this.kids.size());
      writer.writeString("/Kids");
      this.kids.writeTo(writer);
      writer.endDict();
      writer.writeEndObj();
      // Resources are written only after this object's endobj, so the two objects never nest.
      this.resources.writeObject(writer);
   }
}
