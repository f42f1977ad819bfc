/*
 * Content stream that reports resource type 4 and passes the registry on to ContentStream.
 */
package pdf;

public class ReservedObject extends ContentStream {
   public ReservedObject(RenderContext registry) {
      super(registry);
   }

   @Override
   public final int resourceType() {
      return 4;
   }
}
