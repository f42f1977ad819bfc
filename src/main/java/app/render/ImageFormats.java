/*
 * Identifies image data by its leading bytes and reads its pixel size and resolution into an
 * ImageSize. detectType tries the signatures in a fixed order and returns an integer type code;
 * readSize, extensionOf and typeFromName work with the same codes, while codeOf and formatOf
 * translate between ImageFormat values and codes. readAndConvert ties these together: it reads a
 * stream, detects the type, falling back to the file extension, and reports the scaled size in a
 * caller-supplied info array, re-encoding unrecognised data to PNG through convertToRaster. Both
 * paths that fill info need an array of at least five slots.
 */
package app.render;

import app.util.ByteUtil;
import app.geometry.ImageDecoder;
import app.geometry.IntRect;
import app.imaging.BigEndianReader;
import app.io.AbstractByteStream;
import app.io.ByteStream;
import app.io.FilePaths;
import app.io.PdfReaderBase;
import app.util.NumberUtil;
import app.util.StringUtil;
import pdf.EmfHeader;
import pdf.ImageParser;
import pdf.ImageSize;
import pdf.MetafileHeader;
import pdf.lookup.StringIndex;

public final class ImageFormats {
   /**
    * typeFromName switches on the position in this list, so entries must keep this order; each is
    * lower case with a leading dot.
    */
   public static final StringIndex IMAGE_EXTENSIONS = new StringIndex(".bmp", ".emf", ".jpg", ".jpeg", ".png", ".wmf", ".pict", ".gif", ".tif", ".tiff", ".svg");

   /**
    * Unlisted formats map to 0. formatOf reverses this mapping and also accepts 71 as EMF.
    */
   public static int codeOf(ImageFormat format) {
      if (format.equals(ImageFormat.JPEG)) {
         return 5;
      } else if (format.equals(ImageFormat.PNG)) {
         return 6;
      } else if (format.equals(ImageFormat.EMF)) {
         return 2;
      } else if (format.equals(ImageFormat.WMF)) {
         return 3;
      } else if (format.equals(ImageFormat.PICT)) {
         return 7;
      } else if (format.equals(ImageFormat.GIF)) {
         return 66;
      } else if (format.equals(ImageFormat.TIFF)) {
         return 67;
      } else {
         return format.equals(ImageFormat.SVG) ? 68 : 0;
      }
   }

   /**
    * Any code outside the listed cases, including 0 and 4, throws IllegalStateException.
    */
   public static ImageFormat formatOf(int type) {
      switch(type) {
      case 2:
      case 71:
         return ImageFormat.EMF;
      case 3:
         return ImageFormat.WMF;
      case 5:
         return ImageFormat.JPEG;
      case 6:
         return ImageFormat.PNG;
      case 7:
         return ImageFormat.PICT;
      case 66:
         return ImageFormat.GIF;
      case 67:
         return ImageFormat.TIFF;
      case 68:
         return ImageFormat.SVG;
      default:
         throw new IllegalStateException("Unexpected image type.");
      }
   }

   /**
    * Dispatches on a code from detectType; each branch parses just enough of the header for
    * dimensions and dots per inch. Codes with no branch, such as 0 and 67, get a 96 by 96 size at
    * 96 dpi.
    */
   public static ImageSize readSize(int type, byte[] data) {
      switch(type) {
      case 2: {
         ByteStream stream = new ByteStream(data, true);
         try {
            PdfReaderBase reader = new PdfReaderBase(stream);
            EmfHeader header = new EmfHeader();
            header.readFrom(reader);
            IntRect bounds = header.bounds;
            float left = bounds.left;
            float top = bounds.top;
            // Right and bottom are truncated separately from left and top, so the size is the
            // difference of two truncated values.
            int right = (int) (left + bounds.width);
            int bottom = (int) (top + bounds.height);
            // Resolution comes from the reference device: pixels divided by millimetres over 25.4.
            // Example: 1920 pixels across 508 mm is 20 inches, so 96 dpi.
            double dpiX = (float) (header.deviceWidthPixels / (header.deviceWidthMillimeters / 25.4));
            double dpiY = (float) (header.deviceHeightPixels / (header.deviceHeightMillimeters / 25.4));
            return new ImageSize(right - (int) left, bottom - (int) top, dpiX, dpiY);
         } finally {
            stream.close();
         }
      }
      case 3: {
         ImageSize size;
         if (ImageParser.isPlaceableWmf(data)) {
            size = ImageParser.readPlaceableWmfSize(data);
         } else {
            if (!ImageParser.isStandardWmf(data)) {
               throw new IllegalStateException("Unexpected image type.");
            }

            ByteStream stream = new ByteStream(data, true);
            try {
               PdfReaderBase reader = new PdfReaderBase(stream);
               MetafileHeader header = new MetafileHeader();
               header.readFrom(reader);
               int left = header.getBounds().left;
               int top = header.getBounds().top;
               IntRect horizontal = header.getBounds();
               int right = horizontal.left + horizontal.width;
               IntRect vertical = header.getBounds();
               int bottom = vertical.top + vertical.height;
               // The header's reserved value is used as the resolution on both axes.
               double dpi = header.reserved;
               size = new ImageSize(right - left, bottom - top, dpi, dpi);
               // Only when width and height are both nonpositive does the placeable reader take
               // over; a single nonpositive side is kept.
               if (size.width <= 0 && size.height <= 0) {
                  size = ImageParser.readPlaceableWmfSize(data);
               }
            } finally {
               stream.close();
            }
         }

         return size;
      }
      case 4: {
         ByteStream stream = new ByteStream(data, true);
         try {
            PdfReaderBase reader = new PdfReaderBase(stream);
            // The first 16-bit word is read and discarded before the four frame values.
            reader.readUInt16();
            // the picture frame is stored big-endian
            int top = NumberUtil.swapBytes(reader.readUInt16()) & 0xffff;
            int left = NumberUtil.swapBytes(reader.readUInt16()) & 0xffff;
            int bottom = NumberUtil.swapBytes(reader.readUInt16()) & 0xffff;
            int width = (NumberUtil.swapBytes(reader.readUInt16()) & 0xffff) - left;
            double widthValue = width;
            // Converting to EMU at 12700 per point and back to inches at 914400 per inch makes the
            // resolution come out near 72. Example: width 100 gives 1270000 EMU, about 1.389
            // inches, and 100 / 1.389 = 72.
            int widthEmu = (int) NumberUtil.round(widthValue * 12700.0);
            int height = bottom - top;
            double heightValue = height;
            int heightEmu = (int) NumberUtil.round(12700.0 * heightValue);
            return new ImageSize(width, height, widthValue / (widthEmu / 914400.0), heightValue / (heightEmu / 914400.0));
         } finally {
            stream.close();
         }
      }
      case 5: {
         ByteStream stream = new ByteStream(data, true);
         try {
            // Size starts at 96 dpi and zero pixels; the loop only ends by returning at a
            // start-of-frame marker or by an exception from the reader.
            ImageSize size = ImageSize.of(96.0D, 96.0D, 0, 0);
            BigEndianReader reader = new BigEndianReader(stream);
            // Skips the start-of-image marker.
            reader.readShort();
            while (true) {
               int marker = reader.readShort();
               int code = marker & 0xffff;
               // start-of-frame markers carry the image dimensions
               if ((0xfff0 & code) == 65472 && code != 65476 && code != 65484) {
                  // A resolution of zero left by earlier segments falls back to 96.
                  if (size.dpiX == 0.0) {
                     size.dpiX = 96.0;
                  }

                  if (size.dpiY == 0.0) {
                     size.dpiY = 96.0;
                  }

                  // Three bytes after the marker are passed over before reading height and then
                  // width.
                  stream.advance(1, 3);
                  size.height = reader.readShort();
                  size.width = reader.readShort();
                  return size;
               }

               if (!ImageParser.readJpegSegment(marker, reader, size)) {
                  // When readJpegSegment does not take the segment, its length field, which counts
                  // its own two bytes, is read and the rest skipped.
                  stream.advance(1, (reader.readShort() & 0xffff) - 2);
               }
            }
         } finally {
            stream.close();
         }
      }
      case 6:
         return ImageParser.readPngSize(new ByteStream(data, true));
      case 7: {
         ByteStream stream = new ByteStream(data, true);
         ImageSize size;
         try {
            // skip the file header and read the info header
            stream.seek(14L);
            PdfReaderBase reader = new PdfReaderBase(stream);
            // Skips the info header size, reads signed width and height, then skips planes, bit
            // count, compression and image size to reach the pixels-per-metre values.
            reader.readUInt32();
            int width = reader.readInt32();
            int height = reader.readInt32();
            reader.readUInt16();
            reader.readUInt16();
            reader.readUInt32();
            reader.readUInt32();
            int pixelsPerMeterX = reader.readInt32();
            int pixelsPerMeterY = reader.readInt32();
            reader.readUInt32();
            reader.readUInt32();
            // Dividing pixels per metre by 39.37 inches per metre gives dpi; example: 3780 becomes
            // about 96.01. A zero value falls back to 96 below.
            size = ImageSize.of(pixelsPerMeterX / 39.37007874015748, pixelsPerMeterY / 39.37007874015748, width, height);
            if (size.dpiX == 0.0) {
               size.dpiX = 96.0;
            }

            if (size.dpiY == 0.0) {
               size.dpiY = 96.0;
            }
         } finally {
            stream.close();
         }

         return size;
      }
      case 66: {
         ByteStream stream = new ByteStream(data, true);
         try {
            // Width and height are the two 16-bit words right after the six-byte signature.
            stream.seek(6L);
            PdfReaderBase reader = new PdfReaderBase(stream);
            return ImageSize.of(96.0D, 96.0D, reader.readUInt16() & 0xffff, reader.readUInt16() & 0xffff);
         } finally {
            stream.close();
         }
      }
      default:
         return ImageSize.of(96.0D, 96.0D, 96, 96);
      }
   }

   /**
    * Decodes the source with ImageDecoder, re-encodes it as PNG in memory and returns those bytes,
    * filling info with code 6, width and height scaled from points to resolution, the horizontal
    * dpi and a flag set when that dpi is not 96. Any exception gives null, and info may then be
    * partly filled.
    */
   public static byte[] convertToRaster(ByteStream source, int resolution, int[] info) {
      try {
         ByteStream output = new ByteStream();
         try {
            ImageDecoder decoder = ImageDecoder.create(source);
            try {
               decoder.writeTo(output, ImageFormat.PNG);
            } finally {
               // The decoder is disposed before the output is read back, whether or not writeTo
               // succeeded.
               decoder.dispose();
            }

            // Rewinds so readPngSize parses the PNG just written.
            output.seek(0L);
            byte[] result = output.toByteArray();
            info[0] = 6;
            ImageSize size = ImageParser.readPngSize(output);
            double scale = resolution;
            info[1] = (int) ExportHelper.scaleAndOffset(Math.abs(size.widthPoints()), scale, 72.0D, 0.5D);
            // Height is plain truncation of points times resolution over 72, without the offset
            // the width gets; example: 72 points at resolution 150 gives 150.
            info[2] = (int) (Math.abs(size.heightPoints()) * scale / 72.0D);
            info[3] = (int) size.dpiX;
            info[4] = info[3] != 96 ? 1 : 0;
            return result;
         } finally {
            output.close();
         }
      } catch (Exception e) {
         return null;
      }
   }

   /**
    * Returns PNG bytes only when the data is unrecognised and convertToRaster succeeds. Otherwise
    * it returns null after filling info with type, scaled width and height, dpi and the non-96
    * flag and repositioning stream; a throwing step also gives null, with info possibly partly
    * filled.
    */
   public static byte[] readAndConvert(String fileName, ByteStream stream, int resolution, int options, int[] info) {
      info[0] = 0;

      byte[] data;
      ImageSize size;
      double heightOffset;
      double scale;
      double width;
      try {
         // The whole stream is read into one array, its length cast to int.
         int length = (int) stream.getLength();
         data = new byte[length];
         stream.read(data, 0, length);
         int type = detectType(data);
         // Size is read with the detected code before the file-name fallback, so a type found only
         // from the extension keeps the default 96 by 96 size.
         size = readSize(type, data);
         if (type == 0 && !StringUtil.isNullOrBlank(fileName)) {
            type = typeFromName(FilePaths.getExtension(fileName));
         }

         if (type == 0) {
            data = convertToRaster(stream, resolution, info);
            if (data != null) {
               return data;
            }
         }

         info[0] = type;
         // EMF heights get an offset of 0.9 in scaleAndOffset, every other type 0.5.
         heightOffset = type == 2 ? 0.9D : 0.5D;
         scale = resolution;
         width = ExportHelper.scaleAndOffset(Math.abs(size.widthPoints()), scale, 72.0D, 0.5D);
      } catch (Exception e) {
         return null;
      }

      info[1] = (int) width;

      double height;
      try {
         height = ExportHelper.scaleAndOffset(Math.abs(size.heightPoints()), scale, 72.0D, heightOffset);
      } catch (Exception e) {
         return null;
      }

      info[2] = (int) height;

      try {
         info[3] = (int) size.dpiX;
         info[4] = info[3] == 96 ? 0 : 1;
         // skip the 22-byte header in front of a placeable metafile
         if (info[0] == 3 && (data == null || ByteUtil.readIntAt(0, data) == -1698247209)) {
            stream.advance(0, 22L);
         } else {
            stream.advance(0, 0L);
         }
      } catch (Exception e) {
         // repositioning the stream is best effort
      }

      return null;
   }

   /**
    * Tests signatures in a fixed order and returns the first match, so an earlier test wins on
    * data that would pass two; null gives 0. Each test reads from a fresh stream over the whole
    * array.
    */
   public static int detectType(byte[] data) {
      if (data == null) {
         return 0;
      } else if (ImageParser.isPlaceableWmf(data)) {
         return 3;
      } else if (ImageParser.isStandardWmf(data)) {
         return 3;
      } else if (ImageParser.isEmf(data)) {
         return 2;
      }

      // JPEG start-of-image marker
      ByteStream stream = new ByteStream(data, true);
      int signature;
      try {
         signature = new PdfReaderBase(stream).readUInt16();
      } finally {
         stream.close();
      }

      if ((signature & 0xffff) == 55551) {
         return 5;
      }

      // PNG signature
      stream = new ByteStream(data, true);
      boolean png = false;
      try {
         PdfReaderBase reader = new PdfReaderBase(stream);
         if ((reader.readUInt32() & 0xffffffffL) == 1196314761L) {
            // Both 32-bit words must match; the second is read only when the first does.
            png = (reader.readUInt32() & 0xffffffffL) == 169478669L;
         }
      } finally {
         stream.close();
      }

      if (png) {
         return 6;
      }

      // BMP file and info headers
      stream = new ByteStream(data, true);
      boolean bitmap = false;
      try {
         PdfReaderBase reader = new PdfReaderBase(stream);
         if ((reader.readUInt16() & 0xffff) == 19778) {
            long fileSize = reader.readUInt32();
            reader.readUInt32();
            long dataOffset = reader.readUInt32();
            // A declared file size of zero skips the offset check; otherwise the pixel-data offset
            // must not exceed it.
            long declaredSize = fileSize & 0xffffffffL;
            if (declaredSize == 0L || (dataOffset & 0xffffffffL) <= declaredSize) {
               long headerSize = reader.readUInt32();
               // A 12-byte core header holds width and height in one 32-bit word; headers of 16
               // bytes or more hold two 32-bit values, and any other size is rejected.
               boolean coreHeader = headerSize == 12L;
               if (coreHeader || (headerSize & 0xffffffffL) >= 16L) {
                  if (coreHeader) {
                     reader.readUInt32();
                  } else {
                     reader.readInt32();
                     reader.readInt32();
                  }

                  // The plane count must be 1 and the bit count one of 1, 4, 8, 16, 24 or 32.
                  if ((reader.readUInt16() & 0xffff) == 1) {
                     long bitCount = reader.readUInt16() & 0xffff;
                     bitmap = bitCount == 1L || bitCount == 4L || bitCount == 8L || bitCount == 16L || bitCount == 24L || bitCount == 32L;
                  }
               }
            }
         }
      } finally {
         stream.close();
      }

      if (bitmap) {
         return 7;
      }

      // PICT version opcode
      stream = new ByteStream(data, true);
      boolean pict = false;
      try {
         PdfReaderBase reader = new PdfReaderBase(stream);
         // Five words, the leading 16-bit field and the four frame values, are skipped before the
         // version opcode.
         reader.readUInt16();
         reader.readUInt16();
         reader.readUInt16();
         reader.readUInt16();
         reader.readUInt16();
         int version = NumberUtil.swapBytes(reader.readUInt16()) & 0xffff;
         if (version == 273) {
            pict = true;
         } else if (version == 17 && (0xffff & NumberUtil.swapBytes(reader.readUInt16())) == 767) {
            pict = true;
         }
      } finally {
         stream.close();
      }

      if (pict) {
         return 4;
      }

      // GIF signature
      stream = new ByteStream(data, true);
      boolean gif;
      try {
         // Only the low three bytes of the first 32-bit word are compared.
         gif = (new PdfReaderBase(stream).readInt32() & 0xffffff) == 4606279;
      } finally {
         stream.close();
      }

      if (gif) {
         return 66;
      }

      // TIFF byte order mark
      stream = new ByteStream(data, true);
      boolean tiff;
      try {
         byte[] header = new byte[16];
         int total = 0;
         do {
            // Reads until two bytes are in; a read returning 0 throws IllegalStateException out of
            // this method.
            int read = stream.read(header, total, 2 - total);
            if (read == 0) {
               throw new IllegalStateException("End of file reached.");
            }

            total += read;
         } while (total < 2);

         short byteOrder = (short) ((header[1] & 0xff) << 8 | header[0] & 0xff);
         // Either byte order is accepted.
         tiff = byteOrder == 18761 || byteOrder == 19789;
      } finally {
         stream.close();
      }

      if (tiff) {
         return 67;
      }

      // SVM signature
      if (data.length > 6 && data[0] == 86 && data[1] == 67 && data[2] == 76 && data[3] == 77 && data[4] == 84 && data[5] == 70) {
         // Needs more than six bytes, so an array of exactly the six signature bytes is not
         // matched.
         return 69;
      }

      stream = new ByteStream(data, true);
      int subtype;
      try {
         PdfReaderBase reader = new PdfReaderBase(stream);
         long offset = reader.readOffset();
         // The stream is stepped back eight bytes after readOffset before detectSubtype gets the
         // stream, reader and offset; subtype 6 maps to 68 and 7 to 69.
         stream.advance(1, -8L);
         subtype = Checks.detectSubtype(stream, reader, offset);
      } finally {
         stream.close();
      }

      if (subtype == 6) {
         return 68;
      } else if (subtype == 7) {
         return 69;
      }

      // glTF binary magic
      stream = new ByteStream(data, true);
      long magic;
      try {
         magic = new PdfReaderBase(stream).readUInt32();
      } finally {
         stream.close();
      }

      // Data matching no test gives 0.
      return magic == 1179937895L ? 70 : 0;
   }

   public static int detectFromStream(AbstractByteStream stream) {
      // Only the first 64 bytes are tested, and any of them not filled by the read stay zero. The
      // stream is rewound before and after, so callers find it at position 0.
      stream.seek(0L);
      byte[] header = new byte[64];
      stream.read(header, 0, header.length);
      stream.seek(0L);
      return detectType(header);
   }

   public static int typeFromName(String extension) {
      // Expects the extension with its leading dot; case is ignored by lowering it. Example:
      // ".JPG" becomes ".jpg", position 2, code 5. Null or an unlisted extension gives 0.
      if (extension == null) {
         return 0;
      } else {
         switch(IMAGE_EXTENSIONS.indexOf(extension.toLowerCase())) {
         case 0:
            return 7;
         case 1:
            return 2;
         case 2:
         case 3:
            return 5;
         case 4:
            return 6;
         case 5:
            return 3;
         case 6:
            return 4;
         case 7:
            return 66;
         case 8:
         case 9:
            return 67;
         case 10:
            return 68;
         default:
            return 0;
         }
      }
   }

   public static ImageSize readSizeOf(byte[] data) {
      // Unrecognised data gives the 96 by 96, 96 dpi default, since code 0 reaches the default
      // branch of readSize.
      int type = detectType(data);
      return readSize(type, data);
   }

   public static String extensionOf(int type) {
      // Codes 69 and 70 have extensions here but no typeFromName entry; every code not listed,
      // including 0 and 7, yields ".bmp".
      switch(type) {
      case 2:
         return ".emf";
      case 3:
         return ".wmf";
      case 4:
         return ".pict";
      case 5:
         return ".jpeg";
      case 6:
         return ".png";
      case 66:
         return ".gif";
      case 67:
         return ".tif";
      case 68:
         return ".svg";
      case 69:
         return ".svm";
      case 70:
         return ".glb";
      default:
         return ".bmp";
      }
   }
}
