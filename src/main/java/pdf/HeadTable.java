/*
 * Reads a record from a PdfReaderBase into bounds and four short fields, rescales the bounds by
 * those fields through scale, and then returns the stream to a position taken from the record.
 */
package pdf;

import app.draw.ImageCodecs;
import app.geometry.Bounds;
import app.io.PdfReaderBase;

public final class HeadTable {
   /**
    * Computes value*factor/(100*divisor) in float before ImageCodecs.round; 500, 1000, 2000 gives
    * 10. A zero divisor makes the quotient infinite or NaN.
    */
   public static int scale(float value, int divisor, int factor) {
      return (int)ImageCodecs.round(value * (float)factor / (100.0F * (float)divisor));
   }

   public final void read(PdfReaderBase reader) {
      reader.readUnsignedInt();
      long returnPosition = reader.readUnsignedInt();
      reader.readShort();
      reader.readShort();
      reader.readShort();
      reader.readShort();
      this.bounds = Bounds.fromEdges(reader.readShort(), reader.readShort(), reader.readShort(), reader.readShort());
      reader.readUnsignedInt();
      reader.readUnsignedInt();
      reader.readUnsignedInt();
      reader.readUnsignedInt();
      reader.readLong();
      reader.readLong();
      reader.readUnsignedInt();
      reader.readUnsignedInt();
      reader.readUnsignedInt();
      this.xMin = reader.readShort();
      this.yMin = reader.readShort();
      this.xMax = reader.readShort();
      this.yMax = reader.readShort();
      // Horizontal edges use xMax as divisor and xMin as factor; vertical edges use yMax and yMin.
      this.bounds = Bounds.fromEdges(scale(this.bounds.getLeft(), this.xMax, this.xMin), scale(this.bounds.getTop(), this.yMax, this.yMin), scale(this.bounds.getRight(), this.xMax, this.xMin), scale(this.bounds.getBottom(), this.yMax, this.yMin));
      // The stream is left at the second unsigned int read above, not at the end of the record.
      reader.stream.seek(returnPosition);
   }

   public Bounds bounds;
   public int xMin;
   public int yMin;
   public int xMax;
   public int yMax;
}
