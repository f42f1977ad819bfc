/*
 * Keeps a byte buffer together with a Formattable, name, offset, length and flags byte. The checks
 * judge the buffer by its length, and resetSignature replaces it with a fixed sequence.
 */
package app.render;

public final class EncodedBlob {
   public Formattable format;
   public int offset;
   public byte[] data;
   public String name;
   public int length;
   public byte flags;

   public final boolean needsRefresh(Workbook2 workbook) {
      // Needs a refresh when the buffer is missing or under 3 bytes long, or under 5 when the
      // workbook's host reports the legacy format; a null workbook skips that last test.
      return this.data == null || this.data.length < 3 || workbook != null && workbook.host.isLegacyFormat() && this.data.length < 5;
   }

   public EncodedBlob(boolean enabled) {
      if (enabled) {
         this.flags = 1;
      }

   }

   public final void setReadOnly(boolean readOnly) {
      if (readOnly) {
         this.flags = (byte)(this.flags | 2);
      } else {
         // Masking with 253 clears only bit 2 and leaves the other flag bits as they were.
         this.flags = (byte)(this.flags & 253);
      }

   }

   public final boolean needsRefreshFor(FormulaValue value) {
      return this.data == null || this.data.length < 3 || !value.isValid() && this.data.length <= 5;
   }

   public final void resetSignature(boolean compact) {
      if (compact) {
         this.data = new byte[]{2, 0, 28, 23};
      } else {
         this.data = new byte[]{2, 0, 0, 0, 28, 23};
      }

      this.format = ErrorConstant.ofCode((byte)23);
      this.flags = (byte)(this.flags & 251);
   }

   public final boolean hasBiffMarker(boolean compact) {
      if (this.data == null) {
         return false;
      } else {
         // The marker is looked for 2 bytes in for compact data and 4 bytes in otherwise, and the
         // buffer must reach more than 4 bytes past that point.
         int start = compact ? 2 : 4;
         return this.data.length > start + 4 && this.data[start] == 25 && this.data[start + 1] == 1;
      }
   }
}
