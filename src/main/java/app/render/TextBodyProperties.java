package app.render;

import pdf.lookup.StringIndex;

/**
 * Holds text body settings. A packed config integer is decoded into alignment and cap codes. Flags
 * are paired with a mask recording which bits were explicitly set, so getFlag returns a fallback
 * for bits never set. The header record and border key are created lazily, and the header parses
 * any pending XML text into itself on first read.
 */
public final class TextBodyProperties {
   public RichTextBody owner;
   public int type;
   public int config;
   public int flags;
   public int mask;
   public int offset = 0;
   public int limit = 100000;
   public int count = 0;
   public DataRecord header = null;
   public int marginLeft = 45720;
   public int marginTop = 45720;
   public int marginRight = 91440;
   public int marginBottom = 91440;
   public CacheKey border;

   public final int getLeftMode() {
      // Bits 0 to 2 of config select the code: field values 1 to 4 map to 8, 1, 6 and 3, and
      // anything else, including 0, gives 7.
      switch(this.config & 7) {
      case 1:
         return 8;
      case 2:
         return 1;
      case 3:
         return 6;
      case 4:
         return 3;
      default:
         return 7;
      }
   }

   public final int getRightMode() {
      // Bits 3 to 5 are masked with 56 and shifted down. For example, config 16 gives field 2,
      // which maps to 1; field values 0 and 5 to 7 give 9.
      switch((this.config & 56) >> 3) {
      case 1:
         return 0;
      case 2:
         return 1;
      case 3:
         return 6;
      case 4:
         return 3;
      default:
         return 9;
      }
   }

   public final int getCap() {
      // Bits 6 to 9 are masked with 960 and shifted down by 6. Field values 1 to 6 map to 5, 6, 0,
      // 4, 3 and 2; 0 and 7 to 15 give 1.
      switch((this.config & 960) >> 6) {
      case 1:
         return 5;
      case 2:
         return 6;
      case 3:
         return 0;
      case 4:
         return 4;
      case 5:
         return 3;
      case 6:
         return 2;
      default:
         return 1;
      }
   }

   public final int getTopMode() {
      // The result depends only on config bits 6 to 9, via getCap. For example, field 1 gives cap
      // 5, which gives 3, and the default cap 1 gives 2.
      switch(this.getCap()) {
      case 0:
      case 2:
      case 3:
         return 0;
      case 4:
         return 1;
      case 5:
      case 6:
         return 3;
      default:
         return 2;
      }
   }

   /**
    * The text frame's horizontal alignment code (RichTextBody.findLineHeight's fallback when no
    * paragraph run sets one): the codes of RenderFlags.modeCode, as getLeftMode.
    */
   public final int lineHeight() {
      return this.getLeftMode();
   }

   public TextBodyProperties(RichTextBody owner) {
      this.owner = owner;
   }

   public final boolean isEnabled() {
      // Enabled unless bit 1024 has been explicitly set to false.
      return this.getFlag(1024, true);
   }

   public final void setLocked(boolean locked) {
      // The flag is also mirrored into the first section of the builder, but only when the owner's
      // owner is a SheetShape.
      this.setFlag(128, locked);
      Object shape = this.owner.owner;
      SheetShape sheetShape = shape instanceof SheetShape ? (SheetShape)shape : null;
      if(sheetShape != null) {
         sheetShape.builder.getFirstSection().setFlag(191, 1, locked);
      }

   }

   public final DataRecord getHeader() {
      // The record is created once with count 202, and later calls reuse it.
      if(this.header == null) {
         this.header = new DataRecord();
         this.header.count = 202;
      }

      DataRecord record = this.header;
      String text = (String)record.text;
      // Pending XML in record.text is parsed into the record once. The text is then cleared so
      // later calls skip parsing.
      if(text != null) {
         StringIndex index = RecordCodec.index;
         XmlNodeReader reader = new XmlNodeReader(text);
         reader.setPosition(0);
         reader.advance();
         RecordCodec.parseInto(reader, record);
         record.text = null;
      }

      return this.header;
   }

   public final boolean hasMask(int bits) {
      return (this.mask & bits) != 0;
   }

   public final boolean getFlag(int bits, boolean fallback) {
      // With the bit absent from the mask the fallback is returned. After setFlag(1024, false),
      // isEnabled returns false.
      return this.hasMask(bits)?(this.flags & bits) != 0:fallback;
   }

   public final void setFlag(int bits, boolean value) {
      // Setting a bit always marks it in the mask, even when clearing it, so getFlag stops using
      // its fallback for that bit.
      this.mask |= bits;
      this.flags = value?this.flags | bits:this.flags & ~bits;
   }

   public final void addMask(int bits) {
      this.mask |= bits;
   }

   public final CacheKey getBorder() {
      if(this.border == null) {
         this.border = new CacheKey(this);
      }

      CacheKey key = this.border;
      // The key is registered with BorderPainter on every call while it has a language or title,
      // not only when it is created.
      if(key.language != null || key.title != null) {
         ListUtil.BorderPainter.register(key);
      }

      return this.border;
   }
}
