/*
 * Leaf nodes for numeric literals. of() picks IntegerValue or DoubleValue, and lookup turns the
 * literal into a NumberValue. parseNext writes the encoded bytes into an EncodedBlock, while
 * parseWithOptions only advances the offset by the same byte count, so the two must stay in step.
 * The nodes accept no children: matches reports an error through the parser.
 */
package app.render;

import ads.internal.NumberFormatter;
import pdf.EncodedBlock;

/**
 * Numeric literal of a parsed formula, kept as an int when the value is integral
 * and as a double otherwise.
 */
public abstract class NumericConstant implements SegmentNode {

  public abstract NumericConstant negate();

  public abstract int intValue();

  public abstract double doubleValue();

  /**
   * Always reports through throwWith; false is reached only if throwWith returns normally.
   */
  @Override
  public final boolean matches(SegmentNode child, FormulaParser ctx) {
    ctx.throwWith("Simple double should not have child.");
    return false;
  }

  @Override
  public final boolean isComplete() {
    return false;
  }

  @Override
  public final boolean isEmpty() {
    return true;
  }

  @Override
  public final int getIndex() {
    return 64;
  }

  /**
   * A literal is a leaf, so moving on from it yields the node itself.
   */
  @Override
  public final SegmentNode next(char[] opChars, FormulaParser ctx) {
    return this;
  }

  /**
   * Both rendering methods append toString(), the integer digits or the NumberFormatter text.
   */
  @Override
  public final void render(char[] opChars, FormulaParser ctx, StringBuilder builder) {
    builder.append(this);
  }

  @Override
  public final void appendTo(StringBuilder builder) {
    builder.append(this);
  }

  /**
   * Returns an int-backed instance when the value is integral, a double-backed one otherwise.
   */
  public static NumericConstant of (double val) {
    // The int cast truncates, so 3.0 becomes IntegerValue(3) while 2.5 casts to 2, compares
    // unequal and becomes DoubleValue. NaN and values beyond the int range also compare unequal.
    // -0.0 casts to 0, compares equal and loses its sign.
    final int val0 = (int) val;
    if (val0 == val)
      return new IntegerValue(val0);
    return new DoubleValue(val);
  }

  /**
   * Integer implementation, used for integral values.
   */
  public static final class IntegerValue extends NumericConstant {
    public final int value;

    public IntegerValue(int val) {
      value = val;
    }

    @Override
    public final byte getCode() {
      return 30;
    }

    @Override
    public final Value lookup(char[] opChars, FormulaParser ctx) {
      return new NumberValue(value);
    }

    @Override
    public final double doubleValue() {
      return value;
    }

    /**
     * Writes a two-byte integer when the magnitude fits, a double otherwise.
     */
    @Override
    public final SegmentNode parseNext(final char[] arr, final FormulaParser ctx, final EncodedBlock block) {
      final int val = value;
      int idx = block.offset;
      if (val < 0 && val > -65536) {
        final byte[] data = (byte[]) block.data;
        data[idx++] = 30;
        final int val2 = -val;
        data[idx++] = (byte) (val2 & 0xff);
        data[idx++] = (byte) (val2 >> 8);
        data[idx++] = 0x13; // unary negation
        block.offset = idx;
        return this;
      } else if (val < 65536 && val >= 0) {
        final byte[] data = (byte[]) block.data;
        data[idx++] = 30;
        data[idx++] = (byte) (val & 0xff);
        data[idx++] = (byte) (val >> 8);
        block.offset = idx;
        return this;
      }
      final byte[] data = (byte[]) block.data;
      data[idx++] = 31;
      block.offset = idx;
      app.util.MathUtil.writeDouble(data, idx, val);
      // The offset ends past the code byte and the 8 double bytes.
      block.offset = idx + 8;
      return this;
    }

    @Override
    public final int intValue() {
      return value;
    }

    /**
     * Advances by the same 4, 3 or 9 bytes that parseNext would write for this value, without
     * writing anything.
     */
    @Override
    public final SegmentNode parseWithOptions(final char[] arr, final FormulaParser ctx, final EncodedBlock block) {
      final int val = value;
      int offset;
      if (val < 0 && val > -65536) {
        offset = block.offset + 4;
      } else if (val < 65536 && val >= 0) {
        offset = block.offset + 3;
      } else {
        offset = block.offset + 9;
      }
      block.offset = offset;
      return this;
    }

    @Override
    public final String toString() {
      return Integer.toString(value);
    }

    /**
     * Only positive values are negated; zero or a negative value returns null, which callers must
     * handle.
     */
    @Override
    public final NumericConstant negate() {
      if (value > 0) {
        return new IntegerValue(-value);
      }
      return null;
    }
  }

  public static final class DoubleValue extends NumericConstant {

    public final double value;

    public DoubleValue(double val) {
      value = val;
    }

    @Override
    public final byte getCode() {
      return 31;
    }

    @Override
    public final Value lookup(char[] opChars, FormulaParser ctx) {
      return new NumberValue(value);
    }

    @Override
    public final SegmentNode parseNext(final char[] arr, final FormulaParser ctx, final EncodedBlock block) {
      int idx = block.offset;
      final byte[] data = (byte[]) block.data;
      data[idx++] = 31;
      block.offset = idx;
      app.util.MathUtil.writeDouble(data, idx, value);
      block.offset = idx + 8;
      return this;
    }

    @Override
    public final double doubleValue() {
      return value;
    }

    /**
     * A double-backed literal cannot be read as an int; callers use doubleValue() or check the
     * type first.
     */
    @Override
    public final int intValue() {
      throw new WorkbookException("Should not use double as int directly", 5);
    }

    @Override
    public final SegmentNode parseWithOptions(final char[] arr, final FormulaParser ctx, final EncodedBlock block) {
      // 9 bytes: one code byte plus the 8-byte double that parseNext writes.
      block.offset += 9;
      return this;
    }

    @Override
    public final String toString() {
      return NumberFormatter.formatDouble(value);
    }

    /**
     * As with IntegerValue, zero, negative values and NaN all return null.
     */
    @Override
    public final NumericConstant negate() {
      if (value > 0.0) {
        return new DoubleValue(-value);
      }
      return null;
    }

  }

}
