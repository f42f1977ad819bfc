/*
 * Holds an embedded image's bytes as a drawable object. The constructor wraps the bytes in a
 * ByteStream inside a StreamObject and records their CRC32, and accept hands the object to a
 * PathVisitor. Length detection and decoding run only when first requested, and their results are
 * cached in public fields.
 */
package pdf;

import app.geometry.FloatPoint;
import app.geometry.Size;
import app.io.ByteStream;
import app.render.ImageFormats;
import app.render.ImageUtils;
import app.render.Resizable;

import java.util.HashMap;
import java.util.zip.CRC32;

public final class ImageStream extends Drawable {
   /**
    * CRC32 of the raw bytes, fixed once at construction.
    */
   public final long crc;
   public final FloatPoint origin;
   public Size size;
   public StreamObject reader;
   public int decodedLength = 0;
   public PointF decoded = null;

   public ImageStream(FloatPoint origin, Size size, byte[] data) {
      this.origin = origin;
      this.size = size;
      HashMap cache = ResourceCache.entries;
      (this.reader = new StreamObject()).data = new ByteStream(data, 0, data.length, true);
      CRC32 checksum = new CRC32();
      checksum.update(data);
      this.crc = checksum.getValue();
   }

   public final int getLength() {
      // Zero means not yet detected, so a detector result of zero is recomputed on every call.
      if (this.decodedLength == 0) {
         ((ByteStream)this.reader.data).position = 0;
         this.decodedLength = ImageFormats.detectFromStream((ByteStream)this.reader.data);
      }

      return this.decodedLength;
   }

   public static ImageStream fromStream(FloatPoint origin, Size size, ByteStream source) {
      byte[] data = Resizable.getBytes(source, false);
      return new ImageStream(origin, size, data);
   }

   public final byte[] getBytes() {
      return this.reader.toBytes();
   }

   public final PointF getDecoded() {
      // Parsed once from the stream's bytes and then reused by later calls.
      if (this.decoded == null) {
         this.decoded = PointF.read(this.reader.toBytes());
      }

      return this.decoded;
   }

   @Override
   public final void accept(PathVisitor visitor) {
      visitor.visitImage(this);
   }
}
