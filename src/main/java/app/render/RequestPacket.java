/*
 * Builds fixed-layout binary records in three ways: a small record chosen by a kind code, a record
 * of type 343 from a Column, and a record of type 478 from a PrintSetup plus an optional name.
 * Integers are converted by ByteUtil.fromInt and copied to fixed offsets, and ranges and strings
 * go through ByteWriter.
 */
package app.render;

import app.bytes.ByteWriter;
import app.util.ByteUtil;
import pdf.lookup.StringIndex;

public final class RequestPacket extends BinaryRecord2 {
   public RequestPacket(int kind) {
      // Kind 3 gives type 35 with 4 bytes whose first two are 2 and 14 and the rest zero. Kind 5
      // gives 171, and any other kind gives 396; those two branches assign no data here.
      switch(kind) {
         case 3:
            super.recordType = 35;
            byte[] bytes = new byte[4];
            super.data = bytes;
            bytes[0] = 2;
            bytes[1] = 14;
            break;
         case 5:
            super.recordType = 171;
            break;
         default:
            super.recordType = 396;
      }

   }

   public RequestPacket(Column column) {
      super();
      super.recordType = 343;
      byte[] marker = new byte[]{(byte) -1, (byte) -1, (byte) -1, (byte) -1};
      // An 88-byte body; it starts with an all-zero cell range written at offset 0.
      super.data = new byte[88];
      CellArea range = new CellArea();
      range.startRow = 0;
      range.startColumn = 0;
      range.endRow = 0;
      range.endColumn = 0;
      ByteWriter.writeRange(0, range, super.data);
      StringIndex names = BuiltinStyles.BUILTIN_NAMES;
      System.arraycopy(ByteUtil.fromInt(0), 0, super.data, 16, 4);
      System.arraycopy(ByteUtil.fromInt(0), 0, super.data, 20, 4);
      System.arraycopy(ByteUtil.fromInt(0), 0, super.data, 24, 4);
      byte bitMask = 0;
      // An enabled column sets bit 1 and also writes 1 at offset 28.
      if (column.isEnabled()) {
         bitMask = (byte)1;
         System.arraycopy(ByteUtil.fromInt(1), 0, super.data, 28, 4);
      }

      int options = column.options;
      // Option bits map as 0x200 to 2, 0x10 to 8 and 0x1000000 to 16. For example, an enabled
      // column with options 0x210 gives 1|2|8 = 11.
      if ((options & 0x200) != 0) {
         bitMask = (byte)(bitMask | 2);
      }

      if ((options & 0x1000000) != 0) {
         bitMask = (byte)(bitMask | 16);
      }

      if ((options & 0x10) != 0) {
         bitMask = (byte)(bitMask | 8);
      }

      super.data[32] = bitMask;
      System.arraycopy(ByteUtil.fromInt(0), 0, super.data, 36, 4);
      System.arraycopy(ByteUtil.fromInt(0), 0, super.data, 40, 4);
      System.arraycopy(ByteUtil.fromInt(0), 0, super.data, 44, 4);
      System.arraycopy(ByteUtil.fromInt(0), 0, super.data, 48, 4);
      System.arraycopy(ByteUtil.fromInt(0), 0, super.data, 52, 4);
      System.arraycopy(ByteUtil.fromInt(0), 0, super.data, 56, 4);
      System.arraycopy(ByteUtil.fromInt(0), 0, super.data, 60, 4);
      // Three empty strings are written one after another from offset 64, each call returning the
      // offset after what it wrote, and three 4-byte -1 markers follow them.
      int offset = ByteWriter.writeString(64, (String)null, super.data);
      offset = ByteWriter.writeString(offset, (String)null, super.data);
      offset = ByteWriter.writeString(offset, (String)null, super.data);
      System.arraycopy(marker, 0, super.data, offset, 4);
      offset += 4;
      System.arraycopy(marker, 0, super.data, offset, 4);
      System.arraycopy(marker, 0, super.data, offset + 4, 4);
   }

   public RequestPacket(PrintSetup setup, String name) {
      super();
      super.recordType = 478;
      int length;
      if (name == null) {
         length = 0;
      } else {
         // The name takes two bytes per character, so "Sheet1" gives 12 + 38 = 50 bytes and a null
         // name gives 38.
         length = name.length() * 2;
      }

      length += 38;
      super.data = new byte[length];
      int flags;
      // Only with custom flags are paper size, scale, both DPI values and copies written at
      // offsets 0 to 16. Without them those bytes stay zero and the flags start at 4.
      if (setup.hasCustomFlags()) {
         if (setup.isLandscape()) {
            flags = 2;
         } else {
            flags = 0;
         }

         System.arraycopy(ByteUtil.fromInt(setup.paperSize), 0, super.data, 0, 4);
         System.arraycopy(ByteUtil.fromInt(setup.scale), 0, super.data, 4, 4);
         System.arraycopy(ByteUtil.fromInt(setup.horizontalDpi), 0, super.data, 8, 4);
         System.arraycopy(ByteUtil.fromInt(setup.verticalDpi), 0, super.data, 12, 4);
         System.arraycopy(ByteUtil.fromInt(setup.copies), 0, super.data, 16, 4);
      } else {
         flags = 4;
      }

      // The first page number at 20 and bit 128 appear only when the setup is not auto-fit.
      if (!setup.isAutoFit()) {
         System.arraycopy(ByteUtil.fromInt(setup.firstPageNumber), 0, super.data, 20, 4);
         flags |= 128;
      }

      System.arraycopy(ByteUtil.fromInt(setup.fitWidth), 0, super.data, 24, 4);
      System.arraycopy(ByteUtil.fromInt(setup.fitHeight), 0, super.data, 28, 4);
      if (setup.draft == 1) {
         flags |= 1;
      }

      if (setup.printGridlines) {
         flags |= 8;
      }

      if (setup.printHeadings) {
         flags |= 16;
      }

      // Any order other than 1 sets 32, and order 2 also sets 256.
      if (setup.order != 1) {
         flags |= 32;
         if (setup.order == 2) {
            flags |= 256;
         }
      }

      switch(setup.printErrors) {
         case 0:
            // 256 can also be set by order 2 above; the OR keeps whichever is set.
            flags |= 256;
            break;
         case 1:
            flags |= 512;
            break;
         case 3:
            // 768 covers both 256 and 512, and values other than 0, 1 and 3 add nothing. For
            // example, custom portrait, auto-fit, gridlines, order 1 and printErrors 1 give 8|512
            // = 520.
            flags |= 768;
      }

      // Only the low two bytes of flags are stored, and the name follows at 34.
      System.arraycopy(ByteUtil.fromInt(flags), 0, super.data, 32, 2);
      ByteWriter.writeString(34, name, super.data);
   }
}
