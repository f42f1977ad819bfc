/*
 * Packed width codes that also carry two bytes, given back unsigned as start and end; it never
 * reports itself closed.
 */
package app.render;

public final class PairedCodec extends PackedWidthCodes {
  public final byte firstBits,
    secondBits;
  public PairedCodec (int type, int width1, int width2, byte firstBits, byte secondBits) {
    super(type, width1, width2);
    this.firstBits = firstBits;
    this.secondBits = secondBits;
  }
  public PairedCodec (int type, int[] widths1, int[] widths2, byte firstBits, byte secondBits) {
    super(type, widths1, widths2);
    this.firstBits = firstBits;
    this.secondBits = secondBits;
  }
  @Override
  public final int getEnd () {return secondBits & 255;}
  @Override
  public final boolean isClosed () {return false;}
  @Override
  public final int getStart () {return firstBits & 255;}
}
