package app.render;

public final class CustomXmlPart extends SheetShape {
   public String relationshipType = "http://schemas.openxmlformats.org/officeDocument/2006/relationships/customXml";
   public byte[] customXmlBytes;

   public CustomXmlPart(SheetShapeList part) {
      super(part, 34, part);
      // Each construction records usage code 201.
      DocumentContext.usage.record((short)201);
   }

   public final int getCustomXmlPartId() {
      // Returns 0 when the shape's property table holds no value under 16644.
      return this.builder.getFirstSection().getInt(16644, 0);
   }
}
