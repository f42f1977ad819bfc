/*
 * Wraps one double as a formula value and derives its text, encoding code and truth value from it.
 * Text comes from a supplied formatter when there is one. Otherwise it is a plain rendering inside
 * a magnitude band and Double.toString outside it. Magnitudes below Double.MIN_NORMAL count as
 * zero for signum and for the truth value.
 */
package app.render;

import app.chart.ChartUtils;

public final class NumberValue extends Value {
   public static final NumberValue ZERO = new NumberValue(0.0D);
   public static final NumberValue ONE = new NumberValue(1.0D);
   public double value;

   @Override
   public final MutableNode getBorderStyle(ScriptCursor cursor) {
      return new MutableNode(ChartUtils.formatDouble(this.value, cursor.frame.body.format));
   }

   @Override
   public final String describe() {
      // Plain form unless the value is at least 1e21 or its magnitude is at most 1e-21: 1e22 gives
      // "1.0E22", and 0 also takes the Double.toString path, giving "0.0".
      return !(this.value >= 1.0E21D) && !(Math.abs(this.value) <= 1.0E-21D) ? DoubleFormatter.toPlainString(this.value) : Double.toString(this.value);
   }

   @Override
   public final void appendTo(StringBuilder builder, FormulaTextBuilder formatter) {
      double number = this.value;
      if (formatter != null) {
         formatter.appendNumber(number, builder);
      } else {
         builder.append(!(number >= 1.0E21D) && !(Math.abs(number) <= 1.0E-21D) ? DoubleFormatter.toPlainString(this.value) : Double.toString(this.value));
      }
   }

   public NumberValue(double value) {
      this.value = value;
   }

   public final boolean isInteger() {
      // The cast truncates and saturates: 3.0 is whole and 3.5 is not, and 1e10 is not whole
      // because it casts to Integer.MAX_VALUE.
      return (int)this.value == this.value;
   }

   public final int signum() {
      return this.value < 2.2250738585072014E-308D && this.value > -2.2250738585072014E-308D ? 0 : (this.value > 0.0D ? 1 : -1);
   }

   @Override
   public final NumberValue getBorder(int index, ScriptCursor cursor) {
      return this;
   }

   @Override
   public final Object getValue() {
      return this.value;
   }

   @Override
   public final boolean isSameAs(Formattable other) {
      // Assumes any Formattable whose isHidden is true is a NumberValue; the double comparison
      // makes 0.0 equal to -0.0 and NaN unequal to NaN.
      return other == this || other.isHidden() && ((NumberValue)other).value == this.value;
   }

   @Override
   public final int getIndex2() {
      return 1;
   }

   @Override
   public final byte getCode() {
      double number = this.value;
      int whole = (int)number;
      // Code 30 for whole numbers from 0 to 65535, else 31: 42.0 gives 30, while 70000, -1 and 2.5
      // give 31.
      return number == whole && whole >= 0 && whole <= 65535 ? (byte)30 : (byte)31;
   }

   @Override
   public final BooleanNode getRange(ScriptCursor cursor) {
      return !(this.value >= 2.2250738585072014E-308D) && !(this.value <= -2.2250738585072014E-308D) ? BooleanNode.FALSE : BooleanNode.TRUE;
   }

   @Override
   public final String toString() {
      return Double.toString(this.value);
   }

   public final double doubleValue() {
      return this.value;
   }

   public final int intValue() {
      return (int)this.value;
   }

   public final boolean isZero() {
      return this.value == 0.0D;
   }
}
