/*
 * Builds typed binary records. The constructor picks type, length and a zeroed buffer by kind,
 * fillRecord writes a name, an offset and an optional payload into the buffer, and two static
 * helpers look up palette indexes for a cell format.
 */
package app.render;

import java.util.Arrays;

public final class DirectoryEntryBuilder extends SizedRecord {

   public DirectoryEntryBuilder (int kind) {
      switch (kind) {
         case 0:
            this.type = 4187;
            this.length = 14;
            this.data = new byte[14];
            return;
         case 1:
            this.type = 224;
            this.length = 20;
            this.data = new byte[20];
            this.initDefaults();
            return;
         // Kind 2 sets only the type and leaves length and data untouched.
         case 2:
            this.type = 35;
            return;
         // Any unknown kind is built like kind 0.
         default:
            this.type = 4187;
            this.length = 14;
            this.data = new byte[14];
      }
   }

   public static int decodeStart (CellFormat format, ColorValue attributes, boolean[] found) {
      // found[0] is set to true before the lookup, which may then change it.
      found[0] = true;
      return attributes.findPaletteIndex(format.owner, 64, true, found);
   }

   public static int decodeEnd (CellFormat format, boolean[] found) {
      found[0] = true;
      // Fill pattern 0 returns 64 without a lookup; pattern 1 falls back to 65, and any other
      // pattern to 64.
      if (format.fillPattern == 0) {
         return 64;
      } else {
         int index;
         if (format.fillPattern == 1) {
            index = format.backgroundColor.findPaletteIndex(format.owner, 65, true, found);
         } else {
            index = format.backgroundColor.findPaletteIndex(format.owner, 64, true, found);
         }

         return index;
      }
   }

   public final void fillRecord (TokenWriter ref) {
      // bit 0 of the flags: a single placeholder byte is stored instead of the name
      boolean placeholder = (ref.writer.length & 0xffff & 1) != 0;
      byte[] nameBytes;
      if (placeholder) {
         nameBytes = new byte[]{0};
      } else {
         nameBytes = AttributeReader.encodeString(ref.writer.name);
      }

      // The length is 8 header bytes plus the name, plus the payload if there is one, or else 2
      // extra bytes when the table type is 0; for example, a 3-byte name with no payload and table
      // type 0 gives 13.
      this.length = (short)(nameBytes.length + 8);
      if (ref.writer.data != null) {
         this.length += (short)ref.writer.data.length;
      } else if (ref.table.type == 0) {
         this.length += 2;
      }

      // Layout: bytes 0–1 hold the flags, 2–5 the offset, 6 the name length in chars, and 7 is 1
      // when the encoded byte count differs from the char count; name bytes start at 8, with any
      // payload after them.
      this.data = new byte[this.length];
      System.arraycopy(app.util.ByteUtil.shortToBytes(ref.writer.length), 0, this.data, 0, 2);
      System.arraycopy(app.util.ByteUtil.intToBytes(ref.writer.offset), 0, this.data, 2, 4);
      if (placeholder) {
         this.data[6] = 1;
      } else {
         this.data[6] = (byte)ref.writer.name.length();
         this.data[7] = (byte)(nameBytes.length == ref.writer.name.length() ? 0 : 1);
      }

      System.arraycopy(nameBytes, 0, this.data, 8, nameBytes.length);
      if (ref.writer.data != null) {
         System.arraycopy(ref.writer.data, 0, this.data, 8 + nameBytes.length, ref.writer.data.length);
      }
   }

   public final void initDefaults () {
      // The whole buffer is zeroed first, so only the six bytes set below are non-zero.
      Arrays.fill(this.data, 0, 0 + this.data.length, (byte)0);
      this.data[4] = -11;
      this.data[5] = -1;
      this.data[6] = 32;
      this.data[9] = -8;
      this.data[18] = -64;
      this.data[19] = 32;
   }
}
