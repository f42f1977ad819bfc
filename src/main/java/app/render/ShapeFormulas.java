/*
 * Evaluates one guide formula of an autoshape from a table of GuideDef records by resolving its
 * three operands and applying the operation selected by the low byte of its flags. Flagged
 * operands reference another guide, the width or height, a zero constant or an adjustment value;
 * the rest are literals. Guide references recurse, and a pending array makes any reference back
 * into the current chain read as 0. Reads of the four bound codes are reported as bits in
 * usedBounds[0], which must hold at least one element.
 */
package app.render;

import app.geometry.IntPoint;

import common.Listener;

import pdf.GuideTriple;

public final class ShapeFormulas {
   public final int[] adjustments;
   public final GuideDef[] formulas;
   public final int[] formulaIndices;
   public final int height;
   public final IntPoint[] handles;
   public final int width;

   public ShapeFormulas(IntPoint[] handles, int[] adjustments, GuideDef[] formulas, int[] formulaIndices, GuideTriple[] triples, int width, int height, int extra1, int extra2, IntPoint[] extraHandles) {
      this(handles, adjustments, formulas, formulaIndices, width, height);
   }

   public ShapeFormulas(IntPoint[] handles, int[] adjustments, GuideDef[] formulas, int[] formulaIndices, int width, int height) {
      this.handles = handles;
      this.adjustments = adjustments;
      this.formulas = formulas;
      this.formulaIndices = formulaIndices;
      this.width = width;
      this.height = height;
   }

   public final float evaluate(short index, int[] adjustValues, byte[] usedBounds) {
      GuideDef[] formulas = this.formulas;
      // A fresh pending array per call means no guide starts as pending; a null table gives a
      // zero-length array, and the overload then throws.
      return this.evaluate(index, adjustValues, usedBounds, new boolean[formulas != null ? formulas.length : 0]);
   }

   // pending marks the guides being evaluated, so a guide that refers back to one of them reads as 0
   private float evaluate(short index, int[] adjustValues, byte[] usedBounds, boolean[] pending) {
      GuideDef[] formulas = this.formulas;
      if (formulas != null) {
         if (index < 0 || index >= formulas.length) {
            throw new WorkbookException("Autoshape haven't calculation data", 6);
         }

         // Set before the operands are resolved, so a reference that cycles back here reads 0
         // instead of recursing without end.
         pending[index] = true;
         GuideDef guide = formulas[index];
         int flags = guide.flags;
         int[] operands = new int[]{guide.arg1, guide.arg2, guide.arg3};
         double[] values = new double[]{(double)operands[0], (double)operands[1], (double)operands[2]};

         // a set bit 13 + slot marks an operand that is a reference instead of a literal
         for(int slot = 0; slot < 3; ++slot) {
            if ((8192 << slot & flags) != 0) {
               int operand = operands[slot];
               // Bit 10 set means the low byte names a guide: operand 1027 refers to guide 3,
               // which is evaluated recursively unless it is out of range or pending, in which
               // case the operand is 0.
               if ((operand & 1024) != 0) {
                  int ref = operand & 255;
                  values[slot] = ref < formulas.length && !pending[ref] ? (double)this.evaluate((short)ref, adjustValues, usedBounds, pending) : 0.0D;
               } else {
                  // Codes 320 and 321 give 0, 322 gives the width and 323 the height; each also
                  // sets its own bit (1, 4, 2, 8) in usedBounds[0].
                  switch(operand) {
                     case 320:
                        values[slot] = 0.0D;
                        usedBounds[0] = (byte)(usedBounds[0] | 1);
                        break;
                     case 321:
                        values[slot] = 0.0D;
                        usedBounds[0] = (byte)(usedBounds[0] | 4);
                        break;
                     case 322:
                        values[slot] = (double)this.width;
                        usedBounds[0] = (byte)(usedBounds[0] | 2);
                        break;
                     case 323:
                        values[slot] = (double)this.height;
                        usedBounds[0] = (byte)(usedBounds[0] | 8);
                        break;
                     case 324:
                     case 325:
                     case 326:
                     default:
                        values[slot] = 0.0D;
                        break;
                     case 327:
                     case 328:
                     case 329:
                     case 330:
                     case 331:
                     case 332:
                     case 333:
                     case 334:
                     case 335:
                     case 336:
                        // adjustment values; a missing one keeps the literal operand
                        try {
                           values[slot] = (double)adjustValues[operand - 327];
                        } catch (IndexOutOfBoundsException ignored) {
                        }
                  }
               }
            }
         }

         // The low byte picks the operation and values[0] holds the result; case 0 gives a + b -
         // c, so 10, 4, 3 yields 11.
         switch(flags & 255) {
            case 0:
               values[0] += values[1] - values[2];
               break;
            case 1:
               // A zero multiplier or divisor is skipped and acts as 1: operands 10, 0, 5 give 2.
               if (values[1] != 0.0D) {
                  values[0] *= values[1];
               }

               if (values[2] != 0.0D) {
                  values[0] /= values[2];
               }
               break;
            case 2:
               values[0] = (values[0] + values[1]) / 2.0D;
               break;
            case 3:
               values[0] = Math.abs(values[0]);
               break;
            case 4:
               // Cases 4 and 5 clamp values[0] to at most, or at least, values[1].
               if (values[0] > values[1]) {
                  values[0] = values[1];
               }
               break;
            case 5:
               if (values[0] < values[1]) {
                  values[0] = values[1];
               }
               break;
            case 6:
               if (values[0] > 0.0D) {
                  values[0] = values[1];
               } else {
                  values[0] = values[2];
               }
               break;
            case 7:
               values[0] = Math.sqrt(values[0] * values[0] + values[1] * values[1] + values[2] * values[2]);
               break;
            case 8:
               // 57.29577951308232 is 180/π, so the vector's angle is taken in degrees and then
               // multiplied by 65536.
               values[0] = Math.atan2(values[1], values[0]) * 57.29577951308232D * 65536.0D;
               break;
            case 9:
               // Cases 9, 10 and 16 divide the Listener.convert result by the same 65536 that case
               // 8 multiplies by, then take its sine, cosine or tangent.
               values[0] *= Math.sin(Listener.convert(values[1]) / 65536.0D);
               break;
            case 10:
               values[0] *= Math.cos(Listener.convert(values[1]) / 65536.0D);
               break;
            case 11:
               // Scales by the cosine (or, in case 12, the sine) of the angle of (values[1],
               // values[2]): 10 with 3, 4 gives 6 here and 8 in case 12.
               values[0] *= Math.cos(Math.atan2(values[2], values[1]));
               break;
            case 12:
               values[0] *= Math.sin(Math.atan2(values[2], values[1]));
               break;
            case 13:
               values[0] = Math.sqrt(values[0]);
               break;
            case 14:
               values[0] = android.support.v4.media.c_2.b(values[1], values[2], 65536.0D, values[0]);
               break;
            case 15:
               if (values[1] != 0.0D) {
                  values[0] /= values[1];
                  // With 3, 5, 10 the ratio 0.6 gives sqrt(0.64) * 10 = 8; a zero values[1] leaves
                  // values[0] unchanged.
                  values[0] = Math.sqrt(1.0D - values[0] * values[0]) * values[2];
               }
               break;
            case 16:
               values[0] *= Math.tan(Listener.convert(values[1]) / 65536.0D);
               break;
            default:
               // Codes outside 0 to 16 and 128 to 130 leave values[0] as its first operand.
               switch(flags & 255) {
                  case 128:
                     // With values[2] zero this is the length of (a, b); otherwise it is sqrt(c² -
                     // a²), using b for a when a is 0, so 3, any, 5 gives 4.
                     if (values[2] == 0.0D) {
                        values[0] = Math.sqrt(values[0] * values[0] + values[1] * values[1]);
                     } else {
                        if (values[0] == 0.0D) {
                           values[0] = values[1];
                        }

                        values[0] = Math.sqrt(values[2] * values[2] - values[0] * values[0]);
                     }
                     break;
                  case 129: {
                     // Scaling by π/1800 turns 900 into π/2 before its cosine and sine are taken.
                     values[2] *= 0.0017453292519943296D;
                     double rotated = android.support.v4.media.c_2.b(values[0], 10800.0D, Math.cos(values[2]), 10800.0D);
                     values[0] = android.support.v4.media.c_2.b(values[1], 10800.0D, Math.sin(values[2]), rotated);
                     break;
                  }
                  case 130: {
                     values[2] *= 0.0017453292519943296D;
                     double base = 10800.0D - (values[0] - 10800.0D) * Math.sin(values[2]);
                     values[0] = android.support.v4.media.c_2.b(values[1], 10800.0D, Math.cos(values[2]), base);
                     break;
                  }
               }
            }

            // Clearing the mark lets another guide reach this one later and get its real value, so
            // only true cycles read 0.
            pending[index] = false;
            return (float)values[0];
         } else {
            throw new WorkbookException("Autoshape haven't calculation data", 6);
         }
      }
}
