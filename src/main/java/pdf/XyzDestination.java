/*
 * A page destination of the XYZ form. destination() builds "[name /XYZ x y 0]", where name is the
 * entry at pageIndex in the catalog's destination names and x y is the location written by
 * appendPoint. The final 0 is the zoom field of a PDF XYZ destination.
 */
package pdf;

import app.geometry.FloatPoint;
import app.util.StringUtils;

public final class XyzDestination extends DestinationBase {
   public FloatPoint location;
   public int pageIndex;

   public XyzDestination(int pageIndex, FloatPoint location, RenderContext registry) {
      super(registry);
      this.pageIndex = pageIndex;
      this.location = location;
   }

   @Override
   public final String destination() {
      StringBuilder builder = new StringBuilder(32);
      builder.append('[');
      // registry.document must be a PdfDocument, and names must have an entry at pageIndex, or the
      // get call throws.
      DestinationMap destinations = ((PdfDocument)this.registry.document).catalog.destinations;
      int index = this.pageIndex;
      builder.append((String)destinations.names.get(index));
      builder.append(" /XYZ ");
      PdfContentWriter2.appendPoint(this.location, builder);
      builder.append(" 0]");
      return StringUtils.build(builder);
   }
}
