/*
 * A font entry that also serves as a PositionTracker, keeping the tracked position in cacheKey,
 * and maps its charset to a byte codec.
 */
package pdf;

import app.render.ByteCodec;

/**
 * A font entry of a drawing's command list.
 * Defaults to Arial with size and line height both 10. DEFAULT is one shared mutable instance.
 */
public final class FontSettings implements PositionTracker {
   public int rotation = 0;
   public long cacheKey;
   public int charset;
   public int spacing = 0;
   public String fontName = "Microsoft Sans Serif";
   public boolean bold = false;
   public boolean italic = false;
   public boolean underline = false;
   public boolean strikeOut = false;
   public int weight = 0;
   /**
    * The constructor sets this to 10, because constructor bodies run after field initializers.
    */
   public int size = 0;
   public String family;
   public long lineHeight;

   public static final FontSettings DEFAULT;

   public FontSettings() {
      this.family = "Arial";
      this.size = 10;
      this.lineHeight = 10L;
   }

   static {
      DEFAULT = new FontSettings();
   }

   @Override
   public final int getSize() {
      // The reported size is a fixed 6, whatever the field values are.
      return 6;
   }

   @Override
   public final long getPosition() {
      return this.cacheKey;
   }

   public final ByteCodec getEncoding() {
      // Looks up the code page for the charset; a charset missing from the map falls back to code
      // page 1252.
      Object codePage = CodePageMap.codePages.get(this.charset);
      return ByteCodec.forCodePage(codePage != null ? ((Integer) codePage).intValue() : 1252);
   }

   @Override
   public final void setPosition(long position) {
      this.cacheKey = position;
   }
}
