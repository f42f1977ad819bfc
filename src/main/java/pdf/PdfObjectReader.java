package pdf;

import app.io.ByteStream;
import app.io.PdfReaderBase;
import app.geometry.Bounds;
import app.geometry.FloatPoint;
import app.render.ByteCodec;
import app.render.Color2;
import app.brush.AffineMatrix;
import app.util.StringUtil;

public class PdfObjectReader extends PdfReaderBase {
   public PdfObjectReader(ByteStream stream) {
      super(stream);
   }

   public final int[] readIntArray(int count) {
      int[] values = new int[count];

      for(int i = 0; i < count; ++i) {
         values[i] = this.readInt();
      }

      return values;
   }

   public final FloatPoint[] readPoints(int count) {
      FloatPoint[] points = new FloatPoint[count];

      for(int i = 0; i < count; ++i) {
         points[i] = new FloatPoint();
         points[i].xCoord = this.readInt();
         points[i].yCoord = this.readInt();
      }

      return points;
   }

   public final String readString(int length) {
      int byteCount = length * 2;
      byte[] bytes = this.readBytes(byteCount);
      return StringUtil.stripChar('\u0000', ByteCodec.getUnicodeInstance().decode(bytes, 0, byteCount));
   }

   public final FloatPoint readPoint() {
      int x = this.readInt();
      int y = this.readInt();
      return new FloatPoint(x, y);
   }

   public final FloatPoint[] readShortPoints(int count) {
      FloatPoint[] points = new FloatPoint[count];

      for(int i = 0; i < count; ++i) {
         points[i] = new FloatPoint();
         points[i].xCoord = this.readShort();
         points[i].yCoord = this.readShort();
      }

      return points;
   }

   public final Bounds readRectangle() {
      int[] values = this.readIntArray(4);
      return Bounds.fromEdges(values[0], values[1], values[2], values[3]);
   }

   public final Color2 readColor() {
      byte red = this.readByte();
      byte green = this.readByte();
      byte blue = this.readByte();
      this.readByte();
      return Color2.fromArgb(255, red & 255, green & 255, blue & 255);
   }

   public final AffineMatrix readMatrix() {
      float m0 = this.readFloat();
      float m1 = this.readFloat();
      float m2 = this.readFloat();
      float m3 = this.readFloat();
      float m4 = this.readFloat();
      return new AffineMatrix(m0, m1, m2, m3, m4, this.readFloat());
   }

   /** The next 32-bit signed value of the record (an EMF LONG). */
   public final int readNext() {
      return readInt();
   }
}
