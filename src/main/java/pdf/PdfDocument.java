/*
 * Starts a PDF document. The constructor builds the registry, the object writer, the content
 * buffer, the trailer and the catalog, and writes the "%PDF-1.4" header line before anything else.
 * It then requests three objects from the registry, one before the trailer setup and two after it.
 * The trailer takes its info, encryption, file id and version from the settings, a new timestamp
 * value box, and an id built from the current time. Two random file ids are generated. toHex
 * renders bytes as uppercase hex text.
 */
package pdf;

import app.render.PdfOptions;
import app.render.ControlPoint;
import app.convert.ConversionUtils;
import app.util.StringUtils;
import app.util.StringUtil;
import values.ValueBox;
import random.RandomSource;

public final class PdfDocument {
   public TrailerWriter trailer;
   public byte[] firstFileId;
   public RenderContext registry;
   public byte[] secondFileId;
   public DocumentCatalog catalog;
   public Item currentPage;
   public ObjectBuffer content;
   public boolean finished = false;
   public PdfSettings settings;
   public PdfObjectWriter writer;

   public PdfDocument(PdfOptions options, PdfSettings settings) {
      this.settings = settings;
      this.registry = new RenderContext(this);
      this.writer = new PdfObjectWriter(options);
      this.content = new ObjectBuffer();
      this.trailer = new TrailerWriter(this.registry);
      this.catalog = new DocumentCatalog(this.registry);
      PdfObjectWriter writer = this.writer;
      writer.writeString("%PDF-1.4");
      writer.newLine();
      // This request comes after the header is written and before the trailer fields are filled;
      // two more follow below.
      this.registry.getAvailableObject();
      TrailerWriter trailer = this.trailer;
      trailer.info = settings.info;
      trailer.encryption = settings.encryption;
      trailer.fileId = settings.fileId;
      trailer.timestamp = ValueBox.create();
      // The current time is converted with ControlPoint.fromMillis, and bit 62 of the result is
      // set before it is stored as the trailer id.
      long ticks = ControlPoint.fromMillis(System.currentTimeMillis()) | 0x4000000000000000L;
      ControlPoint date = new ControlPoint();
      date.data = ticks;
      this.trailer.id = date;
      this.trailer.version = settings.version;
      this.registry.getAvailableObject();
      this.registry.getAvailableObject();
      // generateBytes must return at least 11 bytes, because five bytes are copied in at offset 6.
      byte[] fileId = this.firstFileId = RandomSource.getInstance().generateBytes();
      // Marks the first file id with a fixed byte sequence.
      System.arraycopy(new byte[]{(byte)99, (byte)101, (byte)108, (byte)108, (byte)115}, 0, fileId, 6, 5);
      this.secondFileId = RandomSource.getInstance().generateBytes();
   }

   /**
    * Each byte is converted with ConversionUtils.toHexString, left-padded to two characters,
    * appended in order, and the whole string is uppercased.
    */
   public static String toHex(byte[] bytes) {
      StringBuilder builder = new StringBuilder(bytes.length);
      int length = bytes.length;

      for(int i = 0; i < length; ++i) {
         byte value = bytes[i];
         builder.append(StringUtil.padLeft(ConversionUtils.toHexString(value), 2));
      }

      return StringUtils.build(builder).toUpperCase();
   }
}
