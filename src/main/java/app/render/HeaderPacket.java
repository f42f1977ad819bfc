/*
 * Builds a record of type 419 from a ColumnRecord. It lays out a 27-byte header followed by 16
 * bytes of bounds for each entry. The header holds constants, the column index, a flags byte at
 * 14, the parent index at 15, -1 at 19 and a rounded entry count, or -1, at 23.
 */
package app.render;

import java.util.ArrayList;

import app.util.ByteUtil;

public final class HeaderPacket extends BinaryRecord2 {
   public ColumnRecord source;

   public HeaderPacket(ColumnRecord record) {
      super();
      super.recordType = 419;
      this.source = record;
      ArrayList entries = record.entries;
      int offset = 27;
      // For 3 entries the buffer is 3*16+27 = 75 bytes; a null or empty list gives 27.
      byte[] bytes = new byte[entries != null && entries.size() > 0 ? this.source.entries.size() * 16 + 27 : 27];
      super.data = bytes;
      int index = this.source.index;
      System.arraycopy(ByteUtil.fromInt(44), 0, bytes, 0, 4);
      System.arraycopy(ByteUtil.fromInt(0), 0, bytes, 4, 4);
      // Only the first two bytes of the converted int are copied, here and at offsets 10 and 12.
      System.arraycopy(ByteUtil.fromInt(11), 0, bytes, 8, 2);
      System.arraycopy(ByteUtil.fromInt(0), 0, bytes, 10, 2);
      System.arraycopy(ByteUtil.fromInt(index), 0, bytes, 12, 2);
      ColumnRecord current = this.source;
      int flags = 0;
      // Bit 1 means active, and bit 2 is added only when an active column has a value. Locked adds
      // 4, so an active, locked column with no value gives 5, while an inactive column with a
      // value gets neither bit 1 nor bit 2.
      if (current.active) {
         if (current.value != null) {
            flags = 3;
         } else {
            flags = 1;
         }
      }

      if (current.locked) {
         flags |= 4;
      }

      super.data[14] = (byte)flags;
      System.arraycopy(ByteUtil.fromInt(current.parentIndex), 0, super.data, 15, 4);
      System.arraycopy(ByteUtil.fromInt(-1), 0, super.data, 19, 4);
      ArrayList list = this.source.entries;
      byte[] buffer = super.data;
      if (list != null && list.size() != 0) {
         // For example, 17 entries store 32 and 16 entries store 16.
         int size = list.size();
         // entry count rounded up to a multiple of 16
         System.arraycopy(ByteUtil.fromInt(size / 16 * 16 + (size % 16 == 0 ? 0 : 16)), 0, buffer, 23, 4);

         for(int i = 0; i < list.size(); ++i) {
            // Entry bounds land at offsets 27, 43, 59 and so on, matching the allocated size.
            ElementEncoder.writeBounds(offset, (CellArea)list.get(i), buffer);
            offset += 16;
         }
      } else {
         System.arraycopy(ByteUtil.fromInt(-1), 0, buffer, 23, 4);
      }

   }
}
