/*
 * Evaluates a cell as a boolean condition. apply and applyWith do the same work and ignore the
 * flag: each fetches the Formattable that value.getPrevious returns for cellRef and lets evaluator
 * decide.
 */
package app.render;

/**
 * Tests a cell reached through cellRef against evaluator; the result is always BooleanNode.TRUE or
 * BooleanNode.FALSE.
 */
public final class CellCriterion implements Condition, Measurable {
   public final ScriptCursor cellRef;
   public final CriterionMatcher evaluator;
   public final int       row;
   public final int       col;
   public final boolean   absolute;
   /**
    * Taken from evaluator.getKind() in the constructor, so evaluator must be non-null.
    */
   public final int       expectedType;

   @Override
   public final Measurable copyWith(ScriptCursor context) {
      ScriptCursor target = context == null?this.cellRef:context;
      CriterionMatcher matcher = this.evaluator;
      return new CellCriterion(this.row, this.col, target, matcher, this.absolute);
   }

   @Override
   public final Value apply(Value value) {
      // Absolute mode first requires the fetched value's getIndex2 to equal expectedType, and only
      // then asks evaluator.matches.
      if (this.absolute) {
         Formattable previous = value.getPrevious(this.cellRef);
         return previous.getIndex2() == this.expectedType && this.evaluator.matches(previous) ? BooleanNode.TRUE : BooleanNode.FALSE;
      } else {
         // Otherwise evaluator.canApply decides, given both the reference and the fetched value.
         CriterionMatcher matcher = this.evaluator;
         Formattable previous = value.getPrevious(this.cellRef);
         return matcher.canApply(this.cellRef, previous) ? BooleanNode.TRUE : BooleanNode.FALSE;
      }
   }

   @Override
   public final void attach(ScriptCursor context) {}

   @Override
   public final int getIndex() {
      return 15;
   }

   @Override
   public final void reset() {}

   @Override
   public final boolean isValid() {
      return false;
   }

   public CellCriterion(int row, int col, ScriptCursor cellRef, CriterionMatcher evaluator, boolean absolute) {
      this.cellRef = cellRef;
      this.evaluator = evaluator;
      this.row = row;
      this.col = col;
      this.absolute = absolute;
      this.expectedType = evaluator.getKind();
   }

   @Override
   public final Value applyWith(Value value, boolean flag) {
      if (this.absolute) {
         Formattable previous = value.getPrevious(this.cellRef);
         return previous.getIndex2() == this.expectedType && this.evaluator.matches(previous) ? BooleanNode.TRUE : BooleanNode.FALSE;
      } else {
         CriterionMatcher matcher = this.evaluator;
         Formattable previous = value.getPrevious(this.cellRef);
         return matcher.canApply(this.cellRef, previous) ? BooleanNode.TRUE : BooleanNode.FALSE;
      }
   }
}
