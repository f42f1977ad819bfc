/*
 * Holds two shorts that setValue sets together (truncating to short), a limit and a flag word; bit
 * 64 means hidden, bit 128 enabled, both clear in the default 2560.
 */
package app.render;

public final class StateFlags {
   public short primary;
   public short secondary;
   public int lowLimit;
   public int flags;

   public StateFlags() {
      this.primary = 4095;
      this.secondary = 4095;
      this.lowLimit = 1025;
      this.flags = 2560;
   }

   public final boolean isHidden() {
      return (this.flags & 64) != 0;
   }

   public final boolean isEnabled() {
      return (this.flags & 128) != 0;
   }

   public final void setValue(int value) {
      this.secondary = this.primary = (short)value;
   }
}
