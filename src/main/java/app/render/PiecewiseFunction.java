/*
 * Chooses one of several StyleSource branches by testing a value against the ThresholdAccumulator
 * at the same index, in order. It formats with the first match, else with fallback, else returns
 * empty text in the inherited buffer. createIndexed dispatches on the hint: numeric hints 9 and 14
 * go through evaluateNumber, and hint 16 turns the ControlPoint into a number. Error strings under
 * hint 18 are echoed. Other hints use testValue through findBranch. branches and conditions are
 * parallel arrays, so conditions needs at least as many entries as branches.
 */
package app.render;

import app.util.StringUtils;

public final class PiecewiseFunction extends FormulaTokenHelper {

   public StyleSource[] branches;
   public ThresholdAccumulator[] conditions;
   public StyleSource fallback;

   public final SpanBuffer evaluateNumber(RenderBinding gather, double value) {
      for (int i = 0; i < branches.length; ++i) {
         if (conditions[i].matches(value)) {
            // Negative values are made positive before formatting, except with a single branch
            // whose condition op is 6. For example, -3 with two branches formats as 3.
            double val = value < 0 ? (branches.length != 1 || conditions[i].op != 6 ? -value : value) : value;
            return evaluateBranch(branches[i], gather, val);
         }
      }
      if (fallback != null) {
         return evaluateBranch(fallback, gather, value);
      }
      // With no branch and no fallback, the shared buffer is reset and handed back holding empty
      // text.
      buffer.reset();
      buffer.setText("", 1);
      return buffer;
   }

   public final StyleSource findBranch(int hint, Object value) {
      switch (hint) {
         // For hints 3 and 18 a present fallback wins outright; without one, they fall through to
         // the condition scan.
         case 3:
         case 18:
            if (fallback != null) return fallback;
         default:
         case 0:
         case 1:
         case 2:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 10:
         case 17:
            for (int i = 0; i < branches.length; ++i) {
               ThresholdAccumulator cond = conditions[i];
               this.buffer.getClass();
               if (cond.testValue(hint, value)) {
                  return branches[i];
               }
            }
            return fallback;
         case 9:
            // Hints 9 and 14 expect an Integer or a Double and test by number only.
            return findBranchFor(((Integer)value).intValue());
         case 14:
            return findBranchFor((Double)value);
         case 16:
            double value2 = getNumericValue((ControlPoint)value);
            for (int i = 0; i < branches.length; ++i) {
               if (conditions[i].matches(value2)) {
                  return branches[i];
               }
            }
            return fallback;
      }
   }

   public PiecewiseFunction(ColorTagParser owner, StyleSource[] branches, ThresholdAccumulator[] conditions, StyleSource fallback) {
      super(owner);
      this.branches = branches;
      this.conditions = conditions;
      this.fallback = fallback;
   }

   public static SpanBuffer evaluateBranch(StyleSource style, RenderBinding gather, Double value) {
      // Count 1 sources are formatted as a PatternTemplate and the rest via createIndexed, both
      // with hint 14.
      return style.getCount() == 1 ? ((PatternTemplate)style).format(gather, 14, value, true) : style.createIndexed(gather, 14, value);
   }

   @Override
   public final int getFontSize() {
      // Prefers the first branch with count 2 to 5, then a fallback whose count is in that range,
      // else the first branch. This needs at least one branch.
      for (int i = 0; i < branches.length; i++) {
         StyleSource result = branches[i];
         if (result.getCount() == 2 || result.getCount() == 3 || result.getCount() == 4 || result.getCount() == 5) {
             return result.getFontSize();
         }
      }
      StyleSource result = fallback != null ? (fallback.getCount() != 2 && fallback.getCount() != 3 && fallback.getCount() != 4 && fallback.getCount() != 5 ? branches[0] : fallback) : branches[0];
      return result.getFontSize();
   }

   public final StyleSource findBranchFor(double value) {
      for (int i = 0; i < branches.length; ++i) {
         if (conditions[i].matches(value)) {
            return branches[i];
         }
      }
      return fallback;
   }

   @Override
   public final int getCount() { return 6; }

   @Override
   public final SpanBuffer createIndexed(RenderBinding gather, int hint, Object value) {
      switch (hint) {
         case 9:
            return evaluateNumber(gather, ((Integer)value).intValue());
         case 14:
            return evaluateNumber(gather, ((Double)value).doubleValue());
         case 16:
            ControlPoint date = (ControlPoint)value;
            double v = getNumericValue(date);
            StyleSource r2 = findBranchFor(v);
            if (r2 != null) {
               // A count 3 branch formats the original ControlPoint as a date; other branches get
               // the numeric value.
               return r2.getCount() == 3 ? ((AbstractDatePattern)r2).formatDate(gather, date, v, true) : evaluateBranch(r2, gather, Double.valueOf(v));
            }
            buffer.reset();
            buffer.setText("", 1);
            return buffer;
         case 18:
            // Error strings are echoed as text; other strings fall through to the general branch
            // search.
            if (AccessFlags.isErrorValue((String)value)) {
               buffer.reset();
               buffer.setText(StringUtils.asString(value), 1);
               return buffer;
            }
         default:
         case 0:
         case 1:
         case 2:
         case 3:
         case 4:
         case 5:
         case 6:
         case 7:
         case 8:
         case 10:
         case 17:
            StyleSource r = findBranch(hint, value);
            if (r != null) {
               // With exactly three branches, a fallback and a count 1 match, the pattern is
               // formatted directly with the caller's hint.
               if (branches.length == 3 && fallback != null && r.getCount() == 1) {
                  return ((PatternTemplate)r).format(gather, hint, value, true);
               }
               return r.createIndexed(gather, hint, value);
            }
            buffer.reset();
            buffer.setText("", 1);
            return buffer;
      }
   }
}
