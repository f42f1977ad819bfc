/*
 * Turns incoming image bytes into a stored image record, and writes that record to bytes or reads
 * it back. decode runs the input through ImageFormats.readAndConvert, then, by the reported
 * format, deflates the remaining body, copies the stream unchanged, or re-encodes it as a BMP,
 * before rebuilding metaSource, headerBlock, formatCode, size and resolution together. getPixels
 * and getImageType switch on formatCode over headerBlock.data, while toBytes writes the layout
 * that parseHeader reads. reset and the null-input path leave headerBlock null, so getPixels then
 * returns null and getImageType returns 7, but toBytes and getFlag need a non-null headerBlock.
 */
package app.render;

import app.geometry.BitmapBuffer;
import app.io.ByteStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import pdf.ImageParser;
import pdf.StreamWriter;
import android.support.v4.media.d_2;
import androidx.lifecycle.l0_2;
import app.util.ByteUtil;
import lombok.SneakyThrows;

/**
 * Reads, converts and serialises stored image records.
 */
public final class ImageDecoder extends BaseImageDecoder {

    /** Storage format code of the image data. */
    public byte formatCode = 5;

    /** Metadata of the stored image data. */
    public WriterSettings metaSource;

    /** Parsed binary image header and raw data payload. */
    public ImageHeader headerBlock;

    public ImageDecoder() {
      // The same 96 dpi that reset uses; formatCode keeps its field default of 5 until decode,
      // parseHeader or reset changes it.
      resolutionDpi = 96;
      metaSource = new WriterSettings();
      headerBlock = new ImageHeader(this);
    }

    /**
     * Reads image data into this decoder, converting or compressing it depending
     * on the detected format, and updates size, resolution and metadata.
     */
    @Override
    @SneakyThrows
    public void decode(int codePage, int flags, String name, byte[] data) {
      // Null input clears to the empty image instead of failing.
      if (data == null) {
        reset();
        return;
      }
      // rawLen starts as the whole input length, is replaced by the unread body length for formats
      // 2 to 4, and is passed to the new ImageHeader at the end.
      int rawLen = data.length;
      ByteStream inputStream = new ByteStream(data, true);
      // Slots as read below: 0 is the format, 1 and 2 the width and height, 3 the resolution, and
      // 4 decides whether bitmap branches force 96 dpi and recompute the size.
      int[] codecResult = new int[5];
      byte[] decoded = ImageFormats.readAndConvert(name, inputStream, codePage, flags, codecResult);
      // Original bytes stand in when no converted data is returned; only the 66 branch uses this
      // value.
      byte[] converted = decoded != null ? decoded : data;
      byte format = (byte) codecResult[0];
      int recalcWidth = codecResult[1];
      int recalcHeight = codecResult[2];
      byte[] payload;
      switch (codecResult[0]) {
        case 2, 3, 4 -> {
          // Read the remaining body and compress it
          rawLen = (int) (inputStream.size() - inputStream.position());
          byte[] outputRaw = new byte[rawLen];
          inputStream.read(outputRaw, 0, rawLen);

          ByteArrayOutputStream out = new ByteArrayOutputStream();
          DeflateOutputStream deflater = new DeflateOutputStream(out);
          try {
            deflater.write(outputRaw, 0, rawLen);
            deflater.close();
          } catch (IOException e) {
            throw new WorkbookException("Failed to read image data", e);
          }
          payload = out.toByteArray();
        }
        case 5, 6 -> {
          // Copied unchanged
          int fileSize = (int) inputStream.size();
          payload = new byte[fileSize];
          inputStream.read(payload, 0, fileSize);
        }
        case 66 -> {
          // Converted to a bitmap, then written together with the original data
          ByteStream convertedStream = new ByteStream();
          try {
            var bmpDecoder = (BitmapBuffer) app.geometry.ImageDecoder.create(inputStream);
            // With slot 4 at zero the bitmap is forced to 96 dpi here, and its size is measured
            // again below.
            if (codecResult[4] == 0) {
              bmpDecoder.dpiX = 96.0f;
              bmpDecoder.dpiY = 96.0f;
            }
            bmpDecoder.writeTo(convertedStream, ImageFormat.BMP);
            if (codecResult[4] == 0) {
              convertedStream.seek(0);
              var bmpSize = ImageParser.readSize(convertedStream);
              // Width is scaled with codePage and height with flags as the second argument, then
              // truncated to int.
              double wScale = ExportHelper.scaleAndOffset(
                  bmpSize.widthPoints(), codePage, 72.0, 0.5);
              recalcWidth = (int) wScale;
              double hScale = ExportHelper.scaleAndOffset(
                  bmpSize.heightPoints(), flags, 72.0, 0.5);
              recalcHeight = (int) hScale;
            }
            convertedStream.seek(0);
            var bos = new ByteStream();
            var writer = new StreamWriter(bos, converted);
            writer.writeStream(convertedStream);
            payload = bos.toByteArray();
            bos.close();
          } catch (Throwable t) {
            convertedStream.close();
            throw t;
          }
          convertedStream.close();
          format = 6;
        }
        default -> {
          // Converted to a bitmap; unreadable data leaves an empty image
          try {
            ByteStream convertedStream = new ByteStream();
            try {
              var bmpDecoder = (BitmapBuffer) app.geometry.ImageDecoder.create(inputStream);
              if (codecResult[4] == 0) {
                bmpDecoder.dpiX = 96.0f;
                bmpDecoder.dpiY = 96.0f;
              }
              bmpDecoder.writeTo(convertedStream, ImageFormat.BMP);
              // The payload is taken before the stream is rewound to measure the bitmap.
              payload = convertedStream.toByteArray();
              if (codecResult[4] == 0) {
                convertedStream.seek(0);
                var bmpSize = ImageParser.readSize(convertedStream);
                double wScale = ExportHelper.scaleAndOffset(
                    bmpSize.widthPoints(), codePage, 72.0, 0.5);
                double hScale = ExportHelper.scaleAndOffset(
                    bmpSize.heightPoints(), flags, 72.0, 0.5);
                recalcHeight = (int) hScale;
                recalcWidth = (int) wScale;
              }
            } catch (Throwable t) {
              convertedStream.close();
              throw t;
            }
            convertedStream.close();
          } catch (Exception ex) {
            reset();
            return;
          }
          format = 6;
        }
      }
      // Fields are replaced only once a payload exists, so a failure in an earlier branch that is
      // not reset leaves the previous image in place.
      byte[] wrapped = DoubleCodec.ImageCodecs.wrapBytes(payload);
      var meta = new WriterSettings();
      metaSource = meta;
      meta.data = wrapped;
      formatCode = format;
      // Both version fields carry the format code, as in parseHeader and reset.
      meta.majorVersion = format;
      meta.minorVersion = format;
      headerBlock = new ImageHeader(this, payload, rawLen);
      // Taken from the converter even where a bitmap branch forced its own dpi to 96.
      resolutionDpi = codecResult[3];
      height = recalcHeight;
      width = recalcWidth;
    }

    /**
     * Returns the stored image data, converted where its format needs it.
     * Returns {@code null} if the header is missing, no data is stored or the
     * format is unknown.
     */
    @Override
    public byte[] getPixels() {
      if (headerBlock == null) {
        return null;
      }
      byte[] data = headerBlock.data;
      if (data == null) {
        return null;
      }
      return switch (formatCode) {
        // These codes are returned exactly as stored.
        case -1, 0, 1, 32 -> data;
        case 5, 6 -> data;
        case 7 -> {
          // Data already starting with "BM" is kept as is
          if (data[0] == 66 && data[1] == 77) {
            yield data;
          }
          try {
            yield ImageParser.toBitmap(data);
          } catch (Exception e) {
            yield data;
          }
        }
        case 64 -> data;
        case 65 -> data;
        case 66 -> data;
        // Codes 2 to 4 are rebuilt from the stored bytes with the current width, height and
        // resolution, so those fields must match the payload.
        case 2 -> l0_2.restoreMetafile(false, false, width, height, resolutionDpi, data);
        case 3 -> l0_2.restoreMetafile(true, false, width, height, resolutionDpi, data);
        case 4 -> l0_2.restoreMetafile(false, true, width, height, resolutionDpi, data);
        default -> null;
      };
    }

    /**
     * Maps the internal storage format code to the corresponding image type
     * code, detecting it from the data for untyped records.
     */
    @Override
    public int getImageType() {
      if (headerBlock == null) {
        // Same result as for an unknown code, so callers cannot tell a missing payload apart.
        return 7;
      }
      byte[] data = headerBlock.data;
      if (data == null) {
        return 7;
      }
      return switch (formatCode) {
        // Untyped codes are detected from the payload bytes; code 4 below reports 2, like code 2.
        case -1, 0, 1, 32 -> ImageFormats.detectType(data);
        case 65 -> 66;
        case 2 -> 2;
        case 3 -> 3;
        case 4 -> 2;
        case 5 -> 5;
        case 6 -> 6;
        default -> 7;
      };
    }
  
  /**
   * Serialises the record header, the metadata bytes and the payload into a
   * byte array.
   */
  @Override
  public byte[] toBytes() {
      long imageSize = headerBlock.getSize();
      // Getsize is read as unsigned 32-bit plus 8 bytes for the fixed prefix of 2, 2 and 4 bytes;
      // a size of 100 gives a 108-byte array.
      byte[] result = new byte[(int) ((imageSize & 0xFFFFFFFFL) + 8)];
    int offset = 0;
    // Shifted left by 4 so parseHeader can shift it back; headerSize 1130 is written as 18080.
    System.arraycopy(ByteUtil.toLeBytes(headerBlock.headerSize << 4), 0, result, offset, 2);
    offset += 2;
    System.arraycopy(ByteUtil.toLeBytes(headerBlock.marker), 0, result, offset, 2);
    offset += 2;
    System.arraycopy(ByteUtil.toLeBytesLong(imageSize), 0, result, offset, 4);
    offset += 4;
    if (headerBlock.alphaData != null) {
      System.arraycopy(headerBlock.alphaData, 0, result, offset, headerBlock.alphaData.length);
      offset += headerBlock.alphaData.length;
    }
    // Needs at least 16 bytes in metaSource.data; after reset they are all zero.
    System.arraycopy(metaSource.data, 0, result, offset, 16);
    offset += 16;
    if (headerBlock.usesRgb()) {
      int dataOffset = ResultHelper.copyBytes(headerBlock.dataOffset, 0, result, offset, 4, offset, 4);
      System.arraycopy(ByteUtil.toLeBytes(0), 0, result, dataOffset, 4);
      System.arraycopy(ByteUtil.toLeBytes(0), 0, result, dataOffset + 4, 4);
      int scaledWidth = width;
      // Only format 3 away from 96 dpi is scaled; width 200 at 144 dpi gives 200 * 144 / 96 + 0.5
      // = 300.5, written as 300.
      if (formatCode == 3 && resolutionDpi != 96) {
        scaledWidth = (int) (scaledWidth * resolutionDpi / 96f + 0.5);
      }
      System.arraycopy(ByteUtil.toLeBytes(scaledWidth), 0, result, dataOffset + 8, 4);
      int scaledHeight = height;
      if (formatCode == 3 && resolutionDpi != 96) {
        scaledHeight = (int) (scaledHeight * resolutionDpi / 96f + 0.5);
      }
      int nextOffset = d_2.e(dataOffset, 12, ByteUtil.toLeBytes(scaledHeight), 0,
          result, 4, dataOffset, 16);
      // Width 96 gives 96 / 96 * 914400 + 0.5, written as 914400.
      System.arraycopy(ByteUtil.toLeBytes((int) (width / 96f * 914400 + 0.5)), 0, result, nextOffset, 4);
      nextOffset = d_2.e(nextOffset, 4,
          ByteUtil.toLeBytes((int) (height / 96f * 914400 + 0.5)),
          0, result, 4, nextOffset, 8);
      int dataLength = headerBlock.data.length;
      int compressStart = ResultHelper.copyBytes(dataLength, 0, result, nextOffset, 4, nextOffset, 4);
      // The compression and filter bytes follow the length field, and the payload starts after
      // them.
      result[compressStart] = headerBlock.compression;
      result[compressStart + 1] = headerBlock.filterMethod;
      offset = compressStart + 2;
    } else {
      result[offset] = headerBlock.transparentIndex;
      offset++;
    }
    // A null payload leaves the tail of the array zero.
    if (headerBlock.data != null) {
      System.arraycopy(headerBlock.data, 0, result, offset, headerBlock.data.length);
    }
    return result;
  }

  /**
   * Populates the image decoder from a serialised image record, reading the
   * header, the size fields and the pixel payload.
   */
  public void parseHeader(int dpi, byte[] data) {
      // State starts fresh as in the constructor, but with the given dpi.
      resolutionDpi = dpi;
      metaSource = new WriterSettings();
      headerBlock = new ImageHeader(this);
      // Masked to unsigned 16 bits and shifted right by 4, the inverse of toBytes; 18080 becomes
      // 1130 and selects format 5.
      short headerSize = (short) ((ByteUtil.readShort(0, data) & 65535) >> 4);
      headerBlock.headerSize = headerSize;
      headerBlock.marker = ByteUtil.readShort(2, data);
      // Other record types keep the current format
      byte formatCodeType = formatCode;
      switch (headerBlock.headerSize) {
        case 534:
        case 535:
          formatCodeType = 3;
          break;
        case 980:
        case 981:
          formatCodeType = 2;
          break;
        case 1130:
        case 1131:
          formatCodeType = 5;
          break;
        case 1346:
        case 1347:
        case 1760:
        case 1761:
        case 1960:
        case 1961:
          formatCodeType = 6;
          break;
        default:
          break;
      }
      formatCode = formatCodeType;
      metaSource.majorVersion = formatCode;
      metaSource.minorVersion = formatCode;
      // The value read here is discarded.
      ByteUtil.readInt(4, data);
      boolean hasAlpha = false;
      switch (formatCode) {
        case 4:
          // The XOR is 1 only for the odd partner of the pair: 1347 ^ 1346 = 1 sets alpha, while
          // 1346 ^ 1346 = 0 does not.
          hasAlpha = (headerBlock.headerSize ^ 1346) == 1;
          break;
        case 6:
          hasAlpha = (headerBlock.headerSize ^ 1760) == 1;
          break;
        case 7:
          hasAlpha = (headerBlock.headerSize ^ 1960) == 1;
      }
      // pos is the read cursor: the RGB layout starts at 24, or at 40 after 16 alpha bytes.
      int pos = 24;
      if (headerBlock.usesRgb()) {
        if (hasAlpha) {
          headerBlock.alphaData = new byte[16];
          System.arraycopy(data, 24, headerBlock.alphaData, 0, 16);
          pos = 40;
        }

        headerBlock.dataOffset = ByteUtil.readInt(pos, data);
        // Used only for format 3 below, to derive the resolution from the width.
        var extent = ByteUtil.readInt(pos + 12, data)
            - ByteUtil.readInt(pos + 4, data);
        // The product is divided as an int before 0.5 is added; 914400 at 96 dpi gives 96 + 0.5,
        // stored as 96.
        var scaledWidth = ByteUtil.readInt(pos + 20, data)
            * resolutionDpi / 914400 + 0.5;
        width = (int) scaledWidth;
        var scaledHeight = ByteUtil.readInt(pos + 24, data)
            * resolutionDpi / 914400 + 0.5;
        height = (int) scaledHeight;
        if (formatCode == 3 && width != 0) {
          // The width here was already scaled with the given dpi; extent 300 and width 200 give
          // 150.
          resolutionDpi = extent * 96 / width;
        }

        // Compression and filter sit at pos + 32 and pos + 33, and the cursor then moves 34 bytes.
        int flagsPos = pos + 20 + 8;
        headerBlock.compression = data[flagsPos + 4];
        headerBlock.filterMethod = data[flagsPos + 5];
        pos += 34;
      } else {
        // With alpha the cursor stays at 24, otherwise it moves to 8; the index byte is 16 further
        // on, so the payload starts at 41 or 25.
        if (hasAlpha) {
          headerBlock.alphaData = new byte[16];
          System.arraycopy(data, 8, headerBlock.alphaData, 0, 16);
        } else {
          pos = 8;
        }

        headerBlock.transparentIndex = data[pos + 16];
        pos += 17;
      }

      // Everything after the header is the payload, so the data must be at least as long as pos.
      headerBlock.data = new byte[data.length - pos];
      System.arraycopy(data, pos, headerBlock.data, 0, headerBlock.data.length);
      byte[] wrapped = DoubleCodec.ImageCodecs.wrapBytes(headerBlock.data);
      metaSource.data = wrapped;
      if (!headerBlock.usesRgb()) {
        if (formatCode != 7) {
          boolean isType64 = formatCode == 64;

          try {
            // Format 64 is passed as a flag; if reading fails, the width and height from before
            // this call remain.
            int[] sz = DoubleCodec.ImageMetrics.readSizes(dpi, isType64, headerBlock.data);
            width = sz[0];
            height = sz[1];
          } catch (Exception e) {
            // Size stays unchanged when it can't be read
          }
        } else {
          // Format 7 reads its size from payload offsets 4 and 8.
          width = ByteUtil.readInt(4, headerBlock.data);
          height = ByteUtil.readInt(8, headerBlock.data);
        }
      }

  }

  /**
   * This method, advance and getPosition share metaSource.count as a cursor, so each new
   * metaSource from decode, parseHeader or reset brings its own cursor.
   */
  @Override
  public void setPosition(int pos) {
      metaSource.count = pos;
  }

  @Override
  public byte[] getData() {
      return metaSource.data;
  }

  @Override
  public int advance(int amount) {
      metaSource.count += amount;
      return metaSource.count;
  }

  @Override
  public int getPosition() {
      return metaSource.count;
  }

  @Override
  public boolean isReady() {
      // Always reports ready, whatever the state.
      return true;
  }

  @Override
  public byte getFlag() {
      // Needs a non-null headerBlock, which reset and null input do not provide.
      return headerBlock.transparentIndex;
  }

  /**
   * Resets to an empty image with zero-filled metadata bytes and a default size
   * and resolution of 96.
   */
  public void reset() {
    // With headerBlock null afterwards, getPixels returns null and getImageType returns 7, while
    // metaSource still offers 16 zero bytes for getData.
    metaSource = new WriterSettings();
    metaSource.data = new byte[16];
    formatCode = 0;
    metaSource.majorVersion = 0;
    metaSource.minorVersion = 0;
    resolutionDpi = 96;
    height = 96;
    width = 96;
    headerBlock = null;
  }
}
