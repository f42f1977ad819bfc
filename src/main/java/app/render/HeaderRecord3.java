/*
 * Builds small fixed-layout records by setting type, length and data bytes according to the
 * constructor called, with one method that can later set a flag bit.
 */
package app.render;

import app.util.ByteUtil;

public final class HeaderRecord3 extends SizedRecord {
   /**
    * A byte argument selects this constructor and an int selects the two-byte one below, so the
    * argument's static type decides the record.
    */
   public HeaderRecord3(byte highByte) {
      type = 4146;
      length = 4;
      data = new byte[4];
      data[2] = highByte;
   }

   public final void applyHeaderFlag(ItemState state) {
      if (state.dirty) {
         // Sets the bit of value 4 in the first byte when the state is dirty; nothing here ever
         // clears it.
         data[0] |= 4;
      }
   }

   public HeaderRecord3(int format) {
      type = 4134;
      length = 2;
      data = new byte[2];
      // Only the first two bytes that ByteUtil.toBytes returns are kept.
      System.arraycopy(ByteUtil.toBytes(format), 0, data, 0, 2);
   }

   public HeaderRecord3(int sheetType, int visible) {
      switch (sheetType) {
         case 3:
            type = 4099;
            length = 12;
            data = new byte[12];
            data[0] = 1;
            data[2] = 1;
            data[8] = 1;
            break;
         case 4:
            type = 2134;
            length = 12;
            data = new byte[12];
            break;
         case 5:
            type = 549;
            length = 4;
            data = new byte[]{0, 0, -1, 0};
            break;
         // Other sheet types set only the type and assign neither length nor data in this
         // constructor.
         default:
            type = 28;
      }
   }
}
