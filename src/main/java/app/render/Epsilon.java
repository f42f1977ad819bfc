/*
 * Computes, once at class load, the gap between 1.0 and the largest double below it by stepping
 * the raw bit pattern, then derives a wider tolerance from that gap.
 */
package app.render;

/**
 * 浮点容差常量.
 *
 * <p>{@code epsilon}：1.0 与其相邻可表示数之差（2^-53，约 1.11e-16）。
 *
 * <p>{@code tolerance}：{@code epsilon} 的 20 倍。
 */
public final class Epsilon
{
  public static final double epsilon = ((NumberValue) computeEpsilon()).value;

  public static final double tolerance;

  static
  {
    Formattable value = computeEpsilon();
    // Doubling then scaling by ten yields the factor of twenty; computeEpsilon is called a second
    // time rather than reading epsilon.
    tolerance = ((NumberValue) (!value.isText() ? new NumberValue(((NumberValue) value).value * 2.0) : value)).value * 10.0;
  }

  public static Value computeEpsilon()
  {
    if (Double.isInfinite(1.0) || Double.isNaN(1.0))
    {
      return ErrorConstant.NA;
    }
    // The raw bits of 1.0 are positive, so only the last branch runs for it.
    long probeBits = Double.doubleToRawLongBits(1.0);
    double delta;
    if (probeBits == 0L)
    {
      delta = Double.longBitsToDouble(probeBits + 1L) - 1.0;
    }
    else if (probeBits < 0L)
    {
      // 符号位为 1：位模式减一得到绝对值更小的相邻数。
      delta = Double.longBitsToDouble(probeBits - 1L) - 1.0;
    }
    else
    {
      // 正数：位模式减一得到前一个可表示数。
      delta = 1.0 - Double.longBitsToDouble(probeBits - 1L);
    }
    return new NumberValue(delta);
  }
}
