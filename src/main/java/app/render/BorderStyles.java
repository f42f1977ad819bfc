package app.render;

public final class BorderStyles implements LengthInfo {
  public final int packed;
  public final byte typeA;
  public final byte typeB;

  public BorderStyles(int firstStyle, int[] leftStyles, int[] rightStyles, byte typeA, byte typeB, int period) {
    // Two bits per entry: the period in bits 0-1, the first style next, then alternating left and right styles.
    int bits = period - 2;
    // 32 packs as 1 and 96 as 2; anything else packs as 0 and reads back as 64.
    switch(firstStyle) {
      case 32:
        bits |= 1 << 2;
        break;
      case 96:
        bits |= 2 << 2;
    }

    int shift = 4;

    for(int index = 0; index < 6; ++index) {
      // Past the given styles, entries repeat the last period of them; a period larger than the
      // array length indexes out of bounds.
      int style = index < leftStyles.length ? leftStyles[index] : leftStyles[leftStyles.length - (period - ((index - leftStyles.length) % period))];
      switch(style) {
        case 32:
          bits |= 1 << shift;
          break;
        case 96:
          bits |= 2 << shift;
      }

      shift += 2;
      style = index < rightStyles.length ? rightStyles[index] : rightStyles[rightStyles.length - (period - ((index - rightStyles.length) % period))];
      switch(style) {
        case 32:
          bits |= 1 << shift;
          break;
        case 96:
          bits |= 2 << shift;
      }

      shift += 2;
    }

    this.packed = bits;
    this.typeA = typeA;
    this.typeB = typeB;
  }

  public final boolean isClosed() {
    return false;
  }

  public final int getStart() {
    return this.typeA & 255 & 255;
  }

  public final int getEnd() {
    return this.typeB & 255 & 255;
  }

  public final int decodeStyle(int shift) {
    int code = (this.packed & 3 << shift) >> shift;
    switch(code) {
      case 0:
        return 64;
      case 1:
      default:
        return 32;
      case 2:
        return 96;
    }
  }

  public final int size() {
    int shift = 2;
    return this.decodeStyle(shift);
  }

  public final int mapIndex(int index) {
    // Indexes past the stored six repeat with the packed period.
    if (index >= 6) {
      // With period 2, index 7 maps to 6 - (2 - 1 % 2) = 5.
      index = 6 - ((this.packed & 3) + 2 - (index - 6) % ((this.packed & 3) + 2));
    }

    // Each index holds a left and a right pair, four bits apart, after the four header bits.
    index *= 4;
    index += 4;
    return this.decodeStyle(index);
  }

  public final int unmapIndex(int index) {
    if (index >= 6) {
      index = 6 - ((this.packed & 3) + 2 - (index - 6) % ((this.packed & 3) + 2));
    }

    index *= 4;
    index += 6;
    return this.decodeStyle(index);
  }

  /**
   * Drawn width in pixels of a cell border line style (CellFormat.appendBorder's codes): none 0;
   * thin, dashed, dotted, hair, dash-dot, dash-dot-dot 1; the medium kinds and slanted dash-dot 2;
   * thick and double 3.
   */
  public static int width(int lineStyle) {
    switch(lineStyle) {
      case 0:
        return 0;
      case 2:
      case 8:
      case 10:
      case 12:
      case 13:
        return 2;
      case 5:
      case 6:
        return 3;
      default:
        return 1;
    }
  }
}
