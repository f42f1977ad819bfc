/*
 * Flag word attached to one sheet, checked alone or with the owning workbook's protection flags as
 * a fallback.
 */
package app.render;

public final class FlagSet {
   public int flags = 0;
   public final Worksheet2 owner;

   // The low 20 bits are flags; bit 20 lets the workbook's flags satisfy the check too.
   public final boolean hasFlag(int value) {
      int mask = value & 1048575;
      if ((this.flags & mask) == mask) {
         return true;
      } else {
         return (value & 1048576) != 0 && (this.owner.workbook.settings.protection.flags & mask) == mask;
      }
   }

   public final boolean hasExtendedFlag(int value) {
      // The top twelve bits are extended flags, and one shared bit is enough, unlike hasFlag. Bit
      // 0 of value turns on the workbook fallback, so 0x00100001 passes if either word has bit 20.
      if ((this.flags & -1048576 & value) != 0) {
         return true;
      } else {
         return (value & 1) != 0 && (value & this.owner.workbook.settings.protection.flags & -1048576) != 0;
      }
   }

   public final void addFlags(int value) {
      this.flags |= value;
   }

   public FlagSet(Worksheet2 owner) {
      CellArea area = CellArea.EMPTY;
      this.owner = owner;
   }
}
