/*
 * Shared base for renderers driven by a list of CellArea ranges, holding a formula cursor, its
 * sheet and an optional formatter. combineRanges and toCellRange turn the ranges into one formula
 * operand. evaluateValue uses that operand to resolve an axis value as a number and caches scanned
 * extremes on the axis. Subclasses supply isValid, getPoints and buildColors. getOrCreateSheet and
 * releaseSheet work as a pair, so only cursors created here get released.
 */
package app.render;

import app.geometry.Bounds;
import java.util.ArrayList;
import pdf.ShapeNode;

public abstract class ChartBase {
   public ScriptCursor context;
   public Worksheet2 sheet;
   public Formattable formatter;

   /**
    * Replaces formatter with one built from the cell read at the cursor's row, or with BlankValue
    * when no cell comes back.
    */
   public void loadFormatting(ScriptCursor cursor) {
      CellValue3 value = cursor.body.readCell(cursor.row, 4, new CellValue3(cursor.column));
      this.formatter = value == null ? BlankValue.INSTANCE : android.support.v4.media.e_2.valueOf(value.type, value.value);
   }

   // Chains the ranges into nested list nodes, built from the last range backwards.
   public static Value combineRanges(ArrayList list) {
      // Null or empty input gives BlankValue and one range gives its reference alone. For A, B, C
      // the result is node(left A, right node(left B, right C)), and for A, B it is node(left A,
      // right B).
      if (list != null && list.size() != 0) {
         if (list.size() == 1) {
            return toCellRange((CellArea)list.get(0));
         } else {
            int listIndex = list.size() - 1;
            BinaryNode prev = new BinaryNode.ListNode();
            prev.right = toCellRange((CellArea)list.get(listIndex--));

            for(prev.left = toCellRange((CellArea)list.get(listIndex--)); listIndex >= 0; prev.left = toCellRange((CellArea)list.get(listIndex--))) {
               BinaryNode next = new BinaryNode.ListNode();
               next.right = prev;
               prev = next;
            }

            return prev;
         }
      } else {
         return BlankValue.INSTANCE;
      }
   }

   /**
    * A one-cell area becomes a plain Reference2 and a larger one an Area; both are wrapped in a
    * BoxNode of code 32.
    */
   public static BoxNode toCellRange(CellArea area) {
      Reference2 reference;
      if (area.isSingleCell()) {
         reference = new Reference2(area.startRow, area.startColumn);
      } else {
         reference = new Reference2.Area(area.startRow, area.startColumn, area.endRow, area.endColumn);
      }

      return new BoxNode(32, reference);
   }

   public final NumberValue evaluateValue(ValueAxis axis, ScriptCursor cursor) {
      // Chooses by axis.type. Type 5 passes the ranges and the formula's percentage to function
      // 328, 4 interpolates between the range's min and max, 1 and 6 give the max, 2 and 7 give
      // the min, and any other type gives the formula's value. Paths that yield no number end at
      // ZERO.
      int kind = axis.type;
      if (kind == 5) {
         NumberValue percent = FormulaParser.parse(cursor, axis.getFormula(), -1).getBorder(0, cursor);
         if (percent != null) {
            // The formula result is a percentage, divided by 100 before it becomes the second
            // argument after the combined ranges.
            Formattable[] args = new Formattable[]{combineRanges(this.ranges), new NumberValue(percent.value / 100.0D)};
            NumberValue result = (new FunctionCall(64, FunctionDef.byIndex(328), args)).getChild(cursor).getBorder(0, cursor);
            if (result != null) {
               return result;
            }
         }
      } else if (kind == 4) {
         double max = axis.cachedMax;
         CellRangeView range;
         // The sentinels -Double.MAX_VALUE for max and Double.MAX_VALUE for min mark an unfilled
         // cache. A scan runs only then and stores its result on the axis, so later calls reuse
         // it.
         if (max != -1.7976931348623157E308D) {
            range = null;
         } else {
            range = combineRanges(this.ranges).getNumFormat(cursor, false);
            MaxTracker maxTracker = new MaxTracker(false, true);
            ArrayFormulaOps.findMatch(range, maxTracker, cursor, true, true);
            max = ((NumberValue)maxTracker.getResult()).value;
            axis.cachedMax = max;
         }

         double min = axis.cachedMin;
         if (min == Double.MAX_VALUE) {
            // Reuses the range view built for the max scan when there was one, otherwise builds
            // its own.
            CellRangeView minRange = range == null ? combineRanges(this.ranges).getNumFormat(cursor, false) : range;
            MinTracker minTracker = new MinTracker(false, true);
            ArrayFormulaOps.findMatch(minRange, minTracker, cursor, true, true);
            min = ((NumberValue)minTracker.getResult()).value;
            axis.cachedMin = min;
         }

         NumberValue percent = FormulaParser.parse(cursor, axis.getFormula(), -1).getBorder(0, cursor);
         if (percent != null) {
            // Linear interpolation: with min 10, max 50 and a formula giving 25, the result is
            // 0.25 * 40 + 10 = 20.
            return new NumberValue(percent.value / 100.0D * (max - min) + min);
         }
      } else {
         if (kind == 1 || kind == 6) {
            if (axis.cachedMax == -1.7976931348623157E308D) {
               CellRangeView range = combineRanges(this.ranges).getNumFormat(cursor, false);
               MaxTracker max = new MaxTracker(false, true);
               ArrayFormulaOps.findMatch(range, max, cursor, true, true);
               axis.cachedMax = ((NumberValue)max.getResult()).value;
            }

            return new NumberValue(axis.cachedMax);
         }

         if (kind == 2 || kind == 7) {
            if (axis.cachedMin == Double.MAX_VALUE) {
               CellRangeView range = combineRanges(this.ranges).getNumFormat(cursor, false);
               MinTracker min = new MinTracker(false, true);
               ArrayFormulaOps.findMatch(range, min, cursor, true, true);
               axis.cachedMin = ((NumberValue)min.getResult()).value;
            }

            return new NumberValue(axis.cachedMin);
         }

         if (axis.getFormula() != null) {
            NumberValue value = FormulaParser.parse(cursor, axis.getFormula(), -1).getBorder(0, cursor);
            if (value != null) {
               return value;
            }
         }
      }

      return NumberValue.ZERO;
   }

   public abstract boolean isValid();

   public final ScriptCursor getOrCreateSheet() {
      ScriptCursor current = this.context;
      // A context that has a frame is reused as is; otherwise a fresh cursor over the sheet is
      // built with auto-calculation on and recalculation off.
      if (current.frame != null) {
         return current;
      } else {
         FormulaSettings options = new FormulaSettings();
         options.autoCalc = true;
         options.autoRecalc = false;
         ScriptCursor created = new ScriptCursor(this.sheet, 3, options);
         created.mode = 8;
         return created;
      }
   }

   public final void releaseSheet(ScriptCursor cursor) {
      // Only cursors created by getOrCreateSheet are released; the shared context stays open.
      if (cursor != this.context) {
         cursor.release();
      }

   }

   public abstract ArrayList getPoints(Bounds bounds);

   public abstract ShapeNode buildColors(Bounds bounds, double[] values, int start, int count);

   public ChartBase(ScriptCursor context, CellValue3 value, ArrayList ranges) {
      this.context = context;
      this.sheet = context.sheetRef;
      if (value != null) {
         this.formatter = android.support.v4.media.e_2.valueOf(value.type, value.value);
      }

      this.ranges = ranges;
   }

   public ArrayList ranges;
}
