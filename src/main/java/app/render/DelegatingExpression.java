/*
 * Wraps one inner Formattable and forwards most queries to it. The navigation methods (getParent,
 * getChildAt, findChild, getRelative) wrap the inner result in a fresh copy from newInstance,
 * unless the pos flags say to keep this node. UnaryOperator subclasses (percent, negate) turn the
 * operand's number into a new number. DelegatingOperator subclasses (plus, parentheses) pass the
 * operand's value through and return inner results unwrapped. Text is rendered as operator then
 * operand by default; percent puts the sign after the operand and parentheses wrap it. getCode
 * tells the operators apart in isSameAs.
 */
package app.render;

public abstract class DelegatingExpression extends AbstractExpression {

   /**
    * The wrapped operand. Every forwarding method dereferences it, so it must be set before use;
    * only recalculate tolerates null.
    */
   public Formattable inner;

   /**
    * Must return a fresh instance of the same concrete class; callers then assign its inner field.
    */
   public abstract DelegatingExpression newInstance();

   @Override
   public final int getIndex() {
      return inner.getIndex();
   }

   @Override
   public final Formattable getParent() {
      // The inner's parent is wrapped in a new operator of the same kind rather than being
      // returned bare.
      DelegatingExpression value2 = newInstance();
      value2.inner = inner.getParent();
      return value2;
   }

   @Override
   public int indexOf(ScriptCursor context) {
      // Folds the inner result to two values: 96 stays 96, and anything else becomes 64.
      return inner.indexOf(context) == 96 ? 96 : 64;
   }

   @Override
   public final Formattable mergeWith(Formattable that) {
      // A structurally equal operand returns this; otherwise the merge is left to the inner
      // operand.
      return this.isSameAs(that) ? this : inner.mergeWith(that);
   }

   @Override
   public final boolean isSameAs(Formattable that) {
      // Only kind 13 can match. The operator codes must then be equal (negate 19 never matches
      // percent 20), and the inner operands are compared recursively.
      if (that.getIndex2() != 13) {
         return false;
      } else {
         if (((AbstractExpression)that).getCode() != this.getCode()) {
            return false;
         } else {
            DelegatingExpression ee = (DelegatingExpression)that;
            return inner.isSameAs(ee.inner);
         }
      }
   }

   @Override
   public final void recalculate() {
      if (inner != null) {
         inner.recalculate();
      }
   }

   @Override
   public Formattable getChildAt(ScriptCursor context, int[] pos) {
      Formattable pair = inner.getChildAt(context, pos);
      // When the inner call leaves pos[0] at 1, this node is returned and pair is dropped;
      // otherwise pair is wrapped in a new instance of this operator.
      if (pos[0] == 1) {
         return this;
      } else {
         DelegatingExpression err = newInstance();
         err.inner = pair;
         return err;
      }
   }

   @Override
   public Formattable findChild(ScriptCursor context, int[] pos) {
      Formattable pair = inner.findChild(context, pos);
      if (pos[0] == 1) {
         return this;
      } else {
         DelegatingExpression err = newInstance();
         err.inner = pair;
         return err;
      }
   }

   @Override
   public final int indexOfChild(ScriptCursor context, boolean skip) {
      return inner.indexOfChild(context, skip);
   }

   @Override
   public final void clearCache() {
      inner.clearCache();
   }

   @Override
   public final boolean isChildOf(ScriptCursor context, boolean variable) {
      return inner.isChildOf(context, variable);
   }

   @Override
   public final long getWidth(ScriptCursor context) {
      return inner.getWidth(context);
   }

   @Override
   public final boolean applyTo(int valueTypeCode, int index, ScriptCursor context, boolean extra) {
      return inner.applyTo(valueTypeCode, index, context, extra);
   }

   @Override
   public Formattable getRelative(int[] pos, ScriptCursor context, boolean expanded) {
      Formattable pair = inner.getRelative(pos, context, expanded);
      // Reusing this node requires both pos[0] and pos[1] to be 1 after the inner call.
      if (pos[0] == 1 && pos[1] == 1) {
         return this;
      } else {
         DelegatingExpression err = newInstance();
         err.inner = pair;
         return err;
      }
   }

   @Override
   public CellRangeView getNumFormat(ScriptCursor sub, boolean extra) {
      // Unless the cursor is narrowed or the inner index is 96, the inner is marked not dirty and
      // the whole expression is viewed as one value.
      if (!sub.narrowed && inner.getIndex() != 96) {
         inner.setDirty(false);
         return new SingleValueCursor(this);
      } else {
         CellRangeView e1 = inner.getNumFormat(sub, false);
         // A non-empty inner range is paired with an ExprRange at the cursor's row and column. An
         // empty one falls back to the single-value view.
         if (!e1.isEmptyRow()) {
            ExprRange e2 = new ExprRange(sub, this, sub.row, sub.column);
            return new WrappedRange(e1, e2, sub);
         } else {
            inner.setDirty(false);
            return new SingleValueCursor(this);
         }
      }
   }

   @Override
   public final boolean isReferenced(ScriptCursor context) {
      return inner.isReferenced(context);
   }

   @Override
   public void appendTo(StringBuilder buffer, FormulaTextBuilder localizer) {
      // Prefix form: the operator text comes first, then the operand's text.
      this.appendOperator(buffer);
      inner.appendTo(buffer, localizer);
   }

   @Override
   public final boolean isLeaf() {
      return true;
   }

   @Override
   public final boolean hasValue(ScriptCursor from) {
      return inner.hasValue(from);
   }

   @Override
   public final int getLengthAt(int appendTo, ScriptCursor from) {
      return inner.getLengthAt(appendTo, from);
   }

   @Override
   public final boolean isErrored(ScriptCursor context) {
      return inner.isErrored(context);
   }

   @Override
   public final boolean isMarked(ScriptCursor context) {
      return inner.isMarked(context);
   }

   public static final class PercentOperator extends UnaryOperator {
      public PercentOperator() {}

      public PercentOperator(int i) {}

      @Override
      public final DelegatingExpression newInstance() {
         return new DelegatingExpression.PercentOperator();
      }

      @Override
      public final double apply(double value) {
         // Divides by 100, so 50 becomes 0.5.
         return value / 100.0;
      }

      @Override
      public final byte getCode() {
         // isSameAs compares this code, so each operator keeps a distinct value: 18 plus, 19
         // negate, 20 percent, 21 parentheses.
         return 20;
      }

      @Override
      public final void appendOperator(StringBuilder buffer) {
         buffer.append("%");
      }

      @Override
      public final String getSymbol() {
         return "%";
      }

      @Override
      public final void appendTo(StringBuilder buffer, FormulaTextBuilder localizer) {
         // Postfix form: the operand's text first, then "%".
         inner.appendTo(buffer, localizer);
         this.appendOperator(buffer);
      }
   }

   public static final class NegateOperator extends UnaryOperator {
      public NegateOperator() {}

      public NegateOperator(int i) {}

      @Override
      public final DelegatingExpression newInstance() {
         return new DelegatingExpression.NegateOperator();
      }

      @Override
      public final double apply(double value) {
         return -value;
      }

      @Override
      public final byte getCode() {
         return 19;
      }

      @Override
      public final void appendOperator(StringBuilder buffer) {
         buffer.append("-");
      }

      @Override
      public final String getSymbol() {
         return "-";
      }
   }

   /**
    * Base for operators that compute a number from the operand's value through apply.
    */
   public abstract static class UnaryOperator extends DelegatingExpression {
      public abstract double apply(double value);

      @Override
      public final Formattable getChild(ScriptCursor context) {
         Formattable pair = inner.getPrevious(context);
         // Text from the operand is returned untouched, and a blank becomes zero. Otherwise
         // getBorder(7, …) supplies the number to transform, and a null from it gives the VALUE
         // error; for example, negating 5 yields -5.
         if (pair.isText()) {
            return pair;
         } else if (pair == BlankValue.INSTANCE) {
            return NumberValue.ZERO;
         } else {
            NumberValue en = pair.getBorder(7, context);
            return en != null ? new NumberValue(this.apply(en.value)) : ErrorConstant.VALUE;
         }
      }
   }

   /**
    * Operators that pass the operand's value through. Their navigation returns the inner result
    * itself instead of a wrapped copy.
    */
   public abstract static class DelegatingOperator extends DelegatingExpression {
      @Override
      public final boolean isMerged() {
         return inner.isMerged();
      }

      @Override
      public Formattable getChild(ScriptCursor context) {
         return inner.getChild(context);
      }

      @Override
      public final Formattable getChildAt(ScriptCursor context, int[] pos) {
         Formattable pair = inner.getChildAt(context, pos);
         return pos[0] == 1 ? this : pair;
      }

      @Override
      public final Formattable findChild(ScriptCursor context, int[] pos) {
         Formattable pair = inner.findChild(context, pos);
         return pos[0] == 1 ? this : pair;
      }

      @Override
      public final Formattable getRelative(int[] pos, ScriptCursor context, boolean expanded) {
         Formattable pair = inner.getRelative(pos, context, expanded);
         return pos[0] == 1 && pos[1] == 1 ? this : pair;
      }
   }

   public static final class PlusOperator extends DelegatingOperator {
      public PlusOperator() {}

      public PlusOperator(int i) {}

      @Override
      public final DelegatingExpression newInstance() {
         return new DelegatingExpression.PlusOperator();
      }

      @Override
      public final byte getCode() {
         return 18;
      }

      @Override
      public final CellRangeView getNumFormat(ScriptCursor sub, boolean extra) {
         // Uses the operand's number format directly, bypassing the base class's single-value and
         // wrapped-range logic.
         return inner.getNumFormat(sub, extra);
      }

      @Override
      public final void appendOperator(StringBuilder buffer) {
         buffer.append("+");
      }

      @Override
      public final String getSymbol() {
         return "+";
      }

      @Override
      public final void appendTo(StringBuilder buffer, FormulaTextBuilder localizer) {
         buffer.append("+");
         inner.appendTo(buffer, localizer);
      }
   }

   public static final class ParenthesesOperator extends DelegatingOperator {
      public ParenthesesOperator() {}

      public ParenthesesOperator(int i) {}

      @Override
      public final DelegatingExpression newInstance() {
         return new DelegatingExpression.ParenthesesOperator();
      }

      @Override
      public final int indexOf(ScriptCursor context) {
         // Unlike the base class, the inner index is returned as is, not folded to 96 or 64.
         return inner.indexOf(context);
      }

      @Override
      public final Formattable getChild(ScriptCursor context) {
         // canLoop is cleared only for the inner evaluation and set back to true afterwards.
         // Nested parentheses inside therefore see it already false and leave it alone.
         if (context.canLoop) {
            context.canLoop = false;
            Formattable pair = inner.getChild(context);
            context.canLoop = true;
            return pair;
         } else {
            return inner.getChild(context);
         }
      }

      @Override
      public final byte getCode() {
         return 21;
      }

      @Override
      public final CellRangeView getNumFormat(ScriptCursor sub, boolean extra) {
         return inner.getNumFormat(sub, extra);
      }

      @Override
      public final void appendOperator(StringBuilder buffer) {
         buffer.append("()");
      }

      @Override
      public final String getSymbol() {
         return "()";
      }

      @Override
      public final void appendTo(StringBuilder buffer, FormulaTextBuilder localizer) {
         // Renders as "(" + operand + ")"; the "()" text from appendOperator is not used here.
         buffer.append('(');
         inner.appendTo(buffer, localizer);
         buffer.append(')');
      }
   }
}
