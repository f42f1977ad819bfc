package pdf;

/**
 * Object kind with type code 4.
 */
public class ReservedObject extends PdfObjectBase {
   public ReservedObject(DocumentRegistry registry) {
      super(registry);
   }

   @Override
   public final int getTypeCode() {
      return 4;
   }
}
