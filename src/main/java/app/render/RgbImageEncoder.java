/*
 * Bridges a BitmapBuffer and raw pixel bytes. drawPixel writes one ARGB colour into the source
 * bitmap. toRgbBytes reads the source's size, prepares it, then fills pixels with three bytes per
 * pixel in row-major order. It sets width, height and bitsPerPixel as it goes.
 */
package app.render;

import app.geometry.BitmapBuffer;
import app.geometry.ImageDecoder;

public final class RgbImageEncoder {
   public byte[] pixels;
   public int bitsPerPixel;
   public int width;
   public int height;
   public BitmapBuffer source;

   public final void drawPixel(int x, int y, int alpha, int red, int green, int blue) {
      ImageDecoder decoder = this.source;
      Color2 color = Color2.fromArgb(alpha, red, green, blue);
      decoder.bitmap.setPixel(x, y, color.argb);
   }

   public final void toRgbBytes() {
      this.width = this.source.getWidth();
      this.height = this.source.getHeight();
      this.source.prepare();
      this.bitsPerPixel = 24;
      // The buffer holds three bytes per pixel, so an empty source yields an empty array and each
      // pixel's bytes are the low byte of argb, green, then red.
      this.pixels = new byte[this.height * this.width * 3];

      for(int column = this.width - 1; column >= 0; --column) {
         for(int row = this.height - 1; row >= 0; --row) {
            // Row-major offset: with width 4, the pixel at column 1, row 2 starts at (4 * 2 + 1) *
            // 3 = 27. Walking backwards still writes each offset exactly once.
            int offset = (this.width * row + column) * 3;
            Color2 color = this.source.getPixel(column, row);
            if (this.bitsPerPixel == 32) {
               this.pixels[offset] = (byte)(color.argb & 255);
               this.pixels[offset + 1] = color.getGreen();
               this.pixels[offset + 2] = color.getRed();
               this.pixels[offset + 3] = color.getAlpha();
            }

            if (this.bitsPerPixel == 24) {
               this.pixels[offset] = (byte)(color.argb & 255);
               this.pixels[offset + 1] = color.getGreen();
               this.pixels[offset + 2] = color.getRed();
            }

            if (this.bitsPerPixel == 8) {
               this.pixels[offset] = (byte)(color.argb & 255);
            }
         }
      }

   }

   public RgbImageEncoder(BitmapBuffer source) {
      this.source = source;
   }
}
