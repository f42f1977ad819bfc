/*
 * Wraps either a bitmap image, which it can save in a few formats and dispose, or an 8-byte
 * scratch buffer used to read length-prefixed integers from a ByteReader. The image field holds
 * whichever object the constructor chose. format holds the image's format code for bitmaps but a
 * running count of consumed bytes for readVarLong. Each method casts image to its own type, so it
 * needs the matching constructor.
 */
package ads.internal;

import ads.ByteReader;
import ads.ByteScratch;

import app.chart.ChartBase;

import app.util.ErrorCodes;

import pdf.ImageParser;

import app.io.ByteStream;

import pdf.lookup.StringIndex;

import app.geometry.BitmapBuffer;
import app.geometry.ImageDecoder;
import raster.ImageHolder;

import app.render.ImageFormat;
import app.render.ImageFormats;

public final class ImageEncoder implements ChartBase {
   public Object image;
   public int format;

   public ImageEncoder(ImageHolder holder) {
      ImageDecoder image = (BitmapBuffer)holder.image;
      this.image = image;
      this.format = ImageFormats.codeOf(image.format);
   }

   public ImageEncoder(byte[] data) {
      ImageDecoder image = new BitmapBuffer(new ByteStream(data, true));
      this.image = image;
      this.format = ImageFormats.codeOf(image.format);
   }

   public ImageEncoder(int mode) {
      StringIndex index = ImageParser.DEFAULT_INDEX;
      // Builds a blank 8 by 8 bitmap, with both axes then set to 96 dpi.
      ImageDecoder image = new BitmapBuffer(8, 8, 2498570);
      image.dpiX = 96.0F;
      image.dpiY = 96.0F;
      this.image = image;
      this.format = ImageFormats.codeOf(image.format);
   }

   /**
    * Code 5 writes through ImageParser and code 6 writes raw bitmap data; any code other than 5, 6
    * or 67 throws IllegalStateException. Exceptions from the writes are caught and not rethrown,
    * so a failed write returns normally.
    */
   public final void save(int formatCode, ByteStream stream) {
      if (formatCode != 5) {
         if (formatCode != 6) {
            if (formatCode != 67) {
               IllegalStateException error = new IllegalStateException("Cannot save in this image format.");
               throw error;
            }
         } else {
            ImageDecoder image = (BitmapBuffer)this.image;

            try {
               image.writeTo(stream, ImageFormat.RAW);
            } catch (Exception e) {
               int code = ErrorCodes.code;
            }
         }
      } else {
         BitmapBuffer image = (BitmapBuffer)this.image;

         try {
            ImageParser.write(image, stream);
         } catch (Exception e) {
            int code = ErrorCodes.code;
         }
      }

   }

   /**
    * A second call finds image null and does nothing.
    */
   public final void recycle() {
      Object current;
      if ((BitmapBuffer)(current = this.image) != null) {
         ((BitmapBuffer)current).dispose();
         this.image = null;
      }

   }

   // Reads a variable-length integer whose first byte's leading bit marks the length
   public final long readVarLong(ByteReader reader) {
      // Needs the no-argument constructor's ByteScratch; the first byte is read back from
      // buffer[0] and the extra bytes from the slots after it.
      byte[] scratch = ((ByteScratch)this.image).buffer;
      int index = 0;
      reader.readBytes(0, 1, false, scratch);
      int firstByte = ((ByteScratch)this.image).buffer[0] & 0xff;
      // A zero first byte has no marker bit, so it yields Long.MIN_VALUE and nothing is added to
      // format.
      if (firstByte != 0) {
         int mask = 128;
         int extraBytes = 0;
         int length;
         // Scans from bit 7 downward, so extraBytes ends as the number of zero bits above the
         // marker and length is one more. With an 8-byte scratch the widest case is first byte
         // 0x01: seven extra bytes and length 8.
         while (true) {
            length = extraBytes + 1;
            if ((firstByte & mask) != 0) {
               break;
            }

            mask >>= 1;
            extraBytes = length;
         }

         // Example: first byte 0x41 has its marker at bit 6, so one more byte follows and the
         // value starts at 0x01 before it is shifted in.
         long value = firstByte & ~mask;
         reader.readBytes(1, extraBytes, false, ((ByteScratch)this.image).buffer);

         // Each pass shifts in eight bits; with first byte 0x41 and next byte 0x23 the value goes
         // from 0x01 to 0x0123, which is 291.
         while (index < extraBytes) {
            ByteScratch bytes = (ByteScratch)this.image;
            index++;
            value = (bytes.buffer[index] & 0xff) + (value << 8);
         }

         // Format here counts consumed bytes, so the example above adds 2.
         this.format += length;
         return value;
      } else {
         return Long.MIN_VALUE;
      }
   }

   /**
    * Reader form: save and recycle fail their casts on this instance, and format starts at 0 as
    * the byte counter.
    */
   public ImageEncoder() {
      this.image = new ByteScratch(8);
   }
}
