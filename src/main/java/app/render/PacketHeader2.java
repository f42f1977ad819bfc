/*
 * Sets the type code of a SizedRecord; two constructors also fill a zero-initialised payload at
 * fixed offsets.
 */
package app.render;

import app.util.ByteUtil;

public final class PacketHeader2 extends SizedRecord {
   public PacketHeader2() {
      super.type = 446;
   }

   public PacketHeader2(int variant) {
      // Only variant 2 gets a 14-byte payload; variant 1 and any other value set just a type.
      switch(variant) {
         case 1:
            super.type = 545;
            return;
         case 2:
            super.type = 4154;
            super.length = 14;
            super.data = new byte[super.length];
            super.data[0] = 20;
            super.data[2] = 15;
            super.data[4] = 30;
            super.data[6] = 100;
            super.data[8] = 100;
            super.data[10] = -106;
            return;
         default:
            super.type = 2138;
      }
   }

   public PacketHeader2(boolean flag) {
      super.type = 2188;
      super.length = 16;
      super.data = new byte[super.length];
      super.data[0] = -116;
      super.data[1] = 8;
      // Offsets 2 and 3 get the first two bytes of the encoded zero.
      byte[] bytes = ByteUtil.toBytes(0);
      System.arraycopy(bytes, 0, super.data, 2, 2);
      if (!flag) {
         super.data[12] = 1;
      }
   }
}
