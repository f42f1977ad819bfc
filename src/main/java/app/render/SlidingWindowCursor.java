/*
 * Presents a rows × cols window over the rows of a ColumnSet, where each row is a ValueSequence
 * block whose window start may be moved by a per-row offset, and cells outside the stored data
 * read as the bounds value. reset() works out which rows the window overlaps, and computeRange()
 * narrows that lazily to the rows and columns holding non-bounds cells, using findRange when
 * several rows are involved. loadSegment, nextSegment, advanceWithin and isVisible then walk those
 * cells one at a time, sharing currentIndex, currentPos, shift and the startPos/endPos range, and
 * leave the current cell in currentResult. evaluateValues and computeMatrix copy the whole window
 * into a flat array or a matrix, padding with a border value or returning an error constant.
 * createView, offsetRange, trimRange and expandRange build narrower cursors, spans or constant
 * shapes over the same data.
 */
package app.render;

import android.support.v4.media.CueBundleReader;
import java.util.Arrays;

/**
 * Most methods test single first, then empty, because reset marks a one-cell window as both single
 * and empty after storing its one cell in currentResult. The remaining code handles windows with
 * at least two cells.
 */
public final class SlidingWindowCursor extends BoundedRegion {
   public final ColumnSet columns;
   public final int rows;
   public final int cols;
   /**
    * Per-row shift of block indices: in a row, window column 0 sits at block index position minus
    * offsets[row]. It is read only when hasOffsets is true and is indexed by absolute row number.
    */
   public final int[] offsets;
   public final boolean hasOffsets;
   /**
    * Exclusive upper limit for position. reset treats a window whose position reaches extent as
    * empty, and createView, offsetRange and trimRange build a ConstantShape instead of a cursor
    * when the new column reaches it.
    */
   public final int extent;
   /**
    * True when both rows and cols are below 2. reset then stores the one cell in currentResult,
    * and the evaluation methods answer from it directly.
    */
   public final boolean single;
   /**
    * Absolute row of the window's top line. It may be negative, in which case reset clips
    * firstIndex to 0, or it may lie outside the data, in which case the window is empty.
    */
   public int origin;
   /**
    * Absolute column of the window's left edge before any row offset is subtracted.
    * reset(ScriptCursor) moves it with the cursor column when closed is set.
    */
   public int position;
   public final boolean keepBounds;
   /**
    * Inclusive range of absolute rows that may still hold non-bounds cells. reset sets it to the
    * rows the window overlaps, computeRange narrows it, and markEmpty sets both ends to -1.
    */
   public int firstIndex;
   public int lastIndex;
   /**
    * Inclusive window-relative column range of non-bounds cells. Before computeRange it may span
    * the whole width 0..cols-1, and -1 marks an empty window.
    */
   public int minOffset;
   public int maxOffset;
   /**
    * Set once the offsets and first/last rows describe the actual non-bounds cells. reset also
    * sets it for empty and single windows, so the getters never run computeRange for them.
    */
   public boolean computed;
   public boolean empty;
   /**
    * Iteration state: currentIndex is the absolute row being walked, currentPos is the block index
    * in currentSegment, and currentResult is the last non-bounds cell found.
    */
   public int currentIndex;
   public int currentPos;
   public ValueSequence currentSegment;
   public Formattable currentResult;
   /**
    * Half-open block index range [startPos, endPos) that is scanned in the current row.
    */
   public int startPos;
   public int endPos;
   /**
    * Block index of window column 0 in the current row, that is, position minus that row's offset,
    * so a block index minus shift gives the window column. Without offsets it keeps the value
    * position from reset.
    */
   public int shift;

   /**
    * Writes the window into values in row-major order and returns a NumberValue holding how far
    * out advanced. It returns a text result instead when a block or the padding rules report an
    * error. A single window delegates with its stored cell, and an empty one asks fillFirst for
    * rows × cols copies of bounds.
    */
   @Override
   public final Formattable evaluateValues(double[] values, ScriptCursor cursor, CellFlags flags) {
      if (this.single) {
         return AbstractView.findFirst(values, this.currentResult, cursor, flags);
      } else if (this.empty) {
         return AbstractView.fillFirst(values, this.bounds, cursor, flags, this.cols * this.rows);
      } else {
         boolean hasAlign = flags.getHorizontalAlign() != null;
         // The padding value is taken from the previous form of bounds. A non-null border gives
         // padding cells a number, and the first branch below uses it; otherwise padding either
         // raises an error or is skipped.
         Formattable previous = this.bounds.getPrevious(cursor);
         NumberValue border = previous.getBorder(flags.getPatternIndex(), cursor);
         // firstIndex is never below origin, so out starts at the number of window rows above the
         // first data row and becomes a cell count when multiplied by cols. Example: origin 10,
         // firstIndex 12 and cols 4 give 8 leading cells.
         int out = this.firstIndex - this.origin;
         if (border != null) {
            if (out > 0) {
               out *= this.cols;
            }

            double fill = border.value;
            boolean shrink = flags.isShrinkToFit();
            // Padding cells are written only when shrink is set. Otherwise out just steps over
            // them and values keeps whatever was there.
            if (shrink && out > 0) {
               Arrays.fill(values, 0, out, border.value);
            }

            for (int row = this.firstIndex; row <= this.lastIndex; ++row) {
               int count = this.columns.cellCount(row);
               if (count > 0) {
                  ValueSequence block = this.columns.block(row);
                  // offset is the block index where this row's window begins, after the row's own
                  // offset is applied.
                  int offset = this.position;
                  if (this.hasOffsets) {
                     offset -= this.offsets[row];
                  }

                  // The row reaches the window only if some of the block indices [offset, offset +
                  // cols) exist. Otherwise the whole row becomes padding below.
                  if (offset > -this.cols && offset < block.size()) {
                     int first = 0;
                     // A negative offset means the window starts left of the block: -offset
                     // padding cells come first, and copying starts at block index 0.
                     if (offset < 0) {
                        if (shrink) {
                           Arrays.fill(values, out, out - offset, fill);
                        }

                        out += -offset;
                     } else {
                        first = offset;
                     }

                     // remaining counts the block cells from offset to the row's end, and at most
                     // cols of them are requested from computeValues.
                     int remaining = count - offset;
                     Formattable result = block.computeValues(first, values, out, Math.min(remaining, this.cols), cursor, flags);
                     // A text result from the block is an error and ends evaluation at once,
                     // leaving values partly written.
                     if (result.isText()) {
                        return result;
                     }

                     out += (int) ((NumberValue) result).value;
                     // A short row is padded out to the full width with gap = cols - count +
                     // offset cells. Example: cols 4, count 2 and offset 1 copy one cell and add a
                     // gap of 3.
                     if (remaining < this.cols) {
                        int gap = this.cols - count + offset;
                        if (shrink) {
                           Arrays.fill(values, out, out + gap, fill);
                        }

                        out += gap;
                     }
                     continue;
                  }
               }

               // Rows with no cells, or whose block does not reach the window, become a full row
               // of padding.
               if (shrink) {
                  Arrays.fill(values, out, this.cols + out, fill);
               }

               out += this.cols;
            }

            // Window rows below lastIndex are padded too. Example: rows 5, origin 10 and lastIndex
            // 12 leave rows 13 and 14, so tail is 2 × cols.
            if (this.lastIndex - this.origin < this.rows - 1) {
               int tail = (this.rows - 1 - this.lastIndex + this.origin) * this.cols;
               if (shrink) {
                  Arrays.fill(values, out, out + tail, fill);
               }

               out += tail;
            }

            return new NumberValue(out);
         } else {
            // Without a border, padding cells get no number. When leading or trailing rows need
            // padding and previous is text, an indented layout returns the vertical align
            // constant, or previous itself when that is null. When previous is not text, a set
            // horizontal align is returned.
            if (out > 0 || this.lastIndex - this.origin < this.rows - 1) {
               if (previous.isText()) {
                  if (flags.isIndented()) {
                     ErrorConstant vertical = flags.getVerticalAlign();
                     return vertical != null ? vertical : previous;
                  }
               } else if (hasAlign) {
                  return flags.getHorizontalAlign();
               }

               // With wrap text, out restarts at 0 and advance is false, so data values are packed
               // one after another with no room left for padding.
               if (flags.isWrapText()) {
                  out = 0;
               } else if (out > 0) {
                  out *= this.cols;
               }
            }

            boolean advance = !flags.isWrapText();

            for (int row = this.firstIndex; row <= this.lastIndex; ++row) {
               int count = this.columns.cellCount(row);
               if (count > 0) {
                  ValueSequence block = this.columns.block(row);
                  int offset = this.position;
                  if (this.hasOffsets) {
                     offset -= this.offsets[row];
                  }

                  if (offset > -this.cols && offset < block.size()) {
                     int first;
                     if (offset < 0) {
                        // Every place that would need padding repeats the same error checks as the
                        // leading and trailing rows, so a single padding cell anywhere in the
                        // window can end the call.
                        if (previous.isText()) {
                           if (flags.isIndented()) {
                              ErrorConstant vertical = flags.getVerticalAlign();
                              return vertical != null ? vertical : previous;
                           }
                        } else if (hasAlign) {
                           return flags.getHorizontalAlign();
                        }

                        if (advance) {
                           out += -offset;
                        }

                        first = 0;
                     } else {
                        first = offset;
                     }

                     int remaining = count - offset;
                     Formattable result = block.computeValues(first, values, out, Math.min(remaining, this.cols), cursor, flags);
                     if (result.isText()) {
                        return result;
                     }

                     out += (int) ((NumberValue) result).value;
                     if (remaining < this.cols) {
                        if (previous.isText()) {
                           if (flags.isIndented()) {
                              ErrorConstant vertical = flags.getVerticalAlign();
                              return vertical != null ? vertical : previous;
                           }
                        } else if (hasAlign) {
                           return flags.getHorizontalAlign();
                        }

                        if (advance) {
                           out = CueBundleReader.offsetSum(this.cols, count, offset, out);
                        }
                     }
                     continue;
                  }
               }

               if (previous.isText()) {
                  if (flags.isIndented()) {
                     ErrorConstant vertical = flags.getVerticalAlign();
                     return vertical != null ? vertical : previous;
                  }
               } else if (hasAlign) {
                  return flags.getHorizontalAlign();
               }

               if (advance) {
                  out += this.cols;
               }
            }

            // When positions advance, the result is forced to the full window size rows × cols.
            // With wrap text it is the number of values packed.
            if (advance) {
               out = this.cols * this.rows;
            }

            return new NumberValue(out);
         }
      }
   }

   /**
    * Matrix form of evaluateValues: window row r goes into matrix line r, and the method returns
    * null on success or the ErrorConstant that stopped it. A single or empty window fills only
    * matrix[0], through the same helpers as the flat form.
    */
   @Override
   public final ErrorConstant computeMatrix(double[][] matrix, ScriptCursor cursor, CellFlags flags) {
      if (this.single) {
         Formattable result = AbstractView.findFirst(matrix[0], this.currentResult, cursor, flags);
         return result.isText() ? (ErrorConstant) result : null;
      } else if (this.empty) {
         Formattable result = AbstractView.fillFirst(matrix[0], this.bounds, cursor, flags, this.cols * this.rows);
         return result.isText() ? (ErrorConstant) result : null;
      } else {
         Formattable previous = this.bounds.getPrevious(cursor);
         NumberValue border = previous.getBorder(flags.getPatternIndex(), cursor);
         if (border != null) {
            double fill = border.value;
            boolean shrink = flags.isShrinkToFit();
            if (shrink) {
               int leading = this.firstIndex - this.origin;
               if (leading > 0) {
                  for (int line = leading - 1; line > -1; --line) {
                     Arrays.fill(matrix[line], 0, this.cols, fill);
                  }
               }
            }

            for (int row = this.firstIndex; row <= this.lastIndex; ++row) {
               int count = this.columns.cellCount(row);
               if (count > 0) {
                  ValueSequence block = this.columns.block(row);
                  int offset = this.position;
                  if (this.hasOffsets) {
                     offset -= this.offsets[row];
                  }

                  if (offset > -this.cols && offset < block.size()) {
                     // Absolute row row maps to matrix line row - origin, one line per window row.
                     double[] line = matrix[row - this.origin];
                     int column;
                     int first;
                     // column is where copying starts in the line. A negative offset leaves
                     // -offset padding cells at the front, filled only when shrink is set.
                     if (offset < 0) {
                        column = -offset;
                        if (shrink) {
                           Arrays.fill(line, 0, column, fill);
                        }

                        first = 0;
                     } else {
                        first = offset;
                        column = 0;
                     }

                     int remaining = count - offset;
                     Formattable result = block.computeValues(first, line, column, Math.min(remaining, this.cols), cursor, flags);
                     if (result.isText()) {
                        return (ErrorConstant) result;
                     }

                     // The tail after the copied cells is padded. Example: offset 1, count 3 and
                     // cols 4 copy two cells into columns 0 and 1 and fill from column 0 + 3 - 1 =
                     // 2 to 4.
                     if (shrink) {
                        if (remaining < this.cols) {
                           Arrays.fill(line, column + count - first, this.cols, fill);
                        }
                     }
                     continue;
                  }
               }

               // A row that does not reach the window is filled across its whole line only under
               // shrink; otherwise the line is left untouched.
               if (shrink) {
                  Arrays.fill(matrix[row - this.origin], 0, this.cols, fill);
               }
            }

            if (shrink) {
               int lastLine = this.lastIndex - this.origin;
               if (lastLine < this.rows - 1) {
                  for (int line = lastLine + 1; line < this.rows; ++line) {
                     Arrays.fill(matrix[line], 0, this.cols, fill);
                  }
               }
            }

            // null signals that every window row was written or padded without error.
            return null;
         }

         // Without a border nothing is written for padding. The code only checks, at each place a
         // padding cell lies, whether previous or the alignment flags turn it into a returned
         // error, and otherwise leaves those matrix cells as they were.
         boolean hasAlign = flags.getHorizontalAlign() != null;

         if (this.firstIndex - this.origin > 0) {
            if (previous.isText()) {
               if (flags.isIndented()) {
                  ErrorConstant vertical = flags.getVerticalAlign();
                  return vertical == null ? (ErrorConstant) previous : vertical;
               }
            } else if (hasAlign) {
               return flags.getHorizontalAlign();
            }
         }

         for (int row = this.firstIndex; row <= this.lastIndex; ++row) {
            int count = this.columns.cellCount(row);
            if (count > 0) {
               ValueSequence block = this.columns.block(row);
               int offset = this.position;
               if (this.hasOffsets) {
                  offset -= this.offsets[row];
               }

               if (offset > -this.cols && offset < block.size()) {
                  double[] line = matrix[row - this.origin];
                  int column;
                  int first;
                  if (offset < 0) {
                     if (previous.isText()) {
                        if (flags.isIndented()) {
                           ErrorConstant vertical = flags.getVerticalAlign();
                           return vertical == null ? (ErrorConstant) previous : vertical;
                        }
                     } else if (hasAlign) {
                        return flags.getHorizontalAlign();
                     }

                     column = -offset;
                     first = 0;
                  } else {
                     first = offset;
                     column = 0;
                  }

                  int remaining = count - offset;
                  Formattable result = block.computeValues(first, line, column, Math.min(remaining, this.cols), cursor, flags);
                  if (result.isText()) {
                     return (ErrorConstant) result;
                  }

                  if (remaining < this.cols) {
                     if (previous.isText()) {
                        if (flags.isIndented()) {
                           ErrorConstant vertical = flags.getVerticalAlign();
                           return vertical == null ? (ErrorConstant) previous : vertical;
                        }
                     } else if (hasAlign) {
                        return flags.getHorizontalAlign();
                     }
                  }
                  continue;
               }
            }

            if (previous.isText()) {
               if (flags.isIndented()) {
                  ErrorConstant vertical = flags.getVerticalAlign();
                  return vertical == null ? (ErrorConstant) previous : vertical;
               }
            } else if (hasAlign) {
               return flags.getHorizontalAlign();
            }
         }

         if (this.lastIndex - this.origin < this.rows - 1) {
            if (previous.isText()) {
               if (flags.isIndented()) {
                  ErrorConstant vertical = flags.getVerticalAlign();
                  return vertical == null ? (ErrorConstant) previous : vertical;
               }
            } else if (hasAlign) {
               return flags.getHorizontalAlign();
            }
         }

         return null;
      }
   }

   /**
    * Builds a window of rows × cols at row origin and column position, then calls reset to work
    * out which rows it overlaps. hasOffsets is false for a null or zero-length offsets array, so
    * later code never indexes it.
    */
   public SlidingWindowCursor(ColumnSet columns, int origin, int position, int[] offsets, int rows, int cols, int kind, Formattable bounds, int start, int end, boolean fixed, boolean closed, int extent, boolean keepBounds) {
      super(kind, bounds, start, end, fixed, closed);
      this.columns = columns;
      this.rows = rows;
      this.cols = cols;
      this.offsets = offsets;
      this.hasOffsets = offsets != null && offsets.length > 0;
      this.extent = extent;
      boolean singleCell;
      if (rows < 2 && cols < 2) {
         singleCell = true;
      } else {
         singleCell = false;
      }

      this.single = singleCell;
      this.origin = origin;
      this.position = position;
      this.keepBounds = keepBounds;
      // reset reads every field set above, including single, so it must run last.
      this.reset();
   }

   /**
    * Copies configuration and the full iteration state, so the copy resumes at the same cell.
    * columns and offsets are shared references, not copied arrays.
    */
   public SlidingWindowCursor(SlidingWindowCursor other) {
      super(other.kind, other.bounds, other.start, other.end, other.fixed, other.closed);
      this.columns = other.columns;
      this.rows = other.rows;
      this.cols = other.cols;
      this.offsets = other.offsets;
      this.hasOffsets = other.hasOffsets;
      this.extent = other.extent;
      this.single = other.single;
      this.origin = other.origin;
      this.position = other.position;
      this.firstIndex = other.firstIndex;
      this.lastIndex = other.lastIndex;
      this.minOffset = other.minOffset;
      this.maxOffset = other.maxOffset;
      this.computed = other.computed;
      this.empty = other.empty;
      this.currentIndex = other.currentIndex;
      this.currentPos = other.currentPos;
      this.currentSegment = other.currentSegment;
      this.currentResult = other.currentResult;
      this.startPos = other.startPos;
      this.endPos = other.endPos;
      this.shift = other.shift;
      this.keepBounds = other.keepBounds;
   }

   // Finds the first and last rows and the leftmost and rightmost columns that hold a cell other than filler;
   // range receives first row, first column, last row and last column, relative to firstRow and the row start.
   public static boolean findRange(ColumnSet columns, int firstRow, int position, int[] offsets, int rowCount, int width, Formattable filler, int[] range) {
      // Only rows that exist in columns are scanned, and lastRow is inclusive.
      int lastRow = Math.min(columns.size(), firstRow + rowCount) - 1;
      int row = Math.max(0, firstRow);
      // rowStart is the block index of window column 0. It stays at position when offsets is null,
      // and rows past the end of offsets use no offset.
      int rowStart = position;
      int minCol = -1;
      int maxCol = -1;

      // Top-down scan for the first row that has a non-filler cell inside the window's columns;
      // null blocks are skipped.
      for (; row <= lastRow; ++row) {
         ValueSequence block = columns.block(row);
         if (block != null) {
            if (offsets != null) {
               if (row < offsets.length) {
                  rowStart = position - offsets[row];
               } else {
                  rowStart = position;
               }
            }

            // end and col clip the window's block indices [rowStart, rowStart + width) to the
            // block. Example: position 2, width 3 and block size 6 give col 2 and end 4.
            int end = Math.min(rowStart + width, block.size()) - 1;
            int col = Math.max(0, rowStart);
            if (col <= end) {
               scan:
               do {
                  // The first non-filler cell from the left sets minCol, and then the right end is
                  // scanned down toward it for maxCol. In the example, with cells 3 and 4
                  // non-filler, minCol is 1 and maxCol is 2.
                  if (!block.contains(col, filler)) {
                     range[0] = row - firstRow;
                     minCol = col - rowStart;
                     if (end > col) {
                        do {
                           if (!block.contains(end, filler)) {
                              maxCol = end - rowStart;
                              break scan;
                           }
                        } while (--end != col);
                     }

                     // No non-filler cell was found to the right of minCol, so the row holds
                     // exactly one and both ends match.
                     maxCol = minCol;
                     break;
                  }
               } while (++col <= end);
            }

            // maxCol of 0 or more marks the first data row. The search now looks for the last data
            // row, scanning upward from the bottom.
            if (maxCol >= 0) {
               if (lastRow == row) {
                  range[1] = minCol;
                  range[2] = range[0];
                  range[3] = maxCol;
                  return true;
               }

               while (true) {
                  ValueSequence tail = columns.block(lastRow);
                  // A null tail row is skipped. Reaching the first row means the range is that row
                  // alone.
                  if (tail == null) {
                     if (row == --lastRow) {
                        range[1] = minCol;
                        range[2] = range[0];
                        range[3] = maxCol;
                        return true;
                     }
                     continue;
                  }

                  if (offsets != null) {
                     if (lastRow < offsets.length) {
                        rowStart = position - offsets[lastRow];
                     } else {
                        rowStart = position;
                     }
                  }

                  int tailEnd = Math.min(rowStart + width, tail.size()) - 1;
                  int tailCol = Math.max(0, rowStart);
                  if (tailCol <= tailEnd) {
                     found:
                     do {
                        if (!tail.contains(tailCol, filler)) {
                           range[2] = lastRow - firstRow;
                           // Once columns 0 through widest are covered, no other row can widen the
                           // range, so each such check returns early with the full width.
                           int widest = width - 1;
                           if (minCol == 0 && maxCol == widest) {
                              range[1] = 0;
                              range[3] = widest;
                              return true;
                           }

                           // firstCol is the tail row's leftmost data column, and it may widen the
                           // range on either side.
                           int firstCol = tailCol - rowStart;
                           if (firstCol < minCol) {
                              if (firstCol == 0 && maxCol == widest) {
                                 range[1] = 0;
                                 range[3] = widest;
                                 return true;
                              }

                              minCol = firstCol;
                           } else if (firstCol > maxCol) {
                              if (minCol == 0 && firstCol == widest) {
                                 range[1] = 0;
                                 range[3] = widest;
                                 return true;
                              }

                              maxCol = firstCol;
                           }

                           // The right end only needs scanning beyond the current maxCol, because
                           // columns at or left of it cannot widen the range.
                           int stop = Math.max(tailCol, maxCol + rowStart);
                           if (tailEnd > stop) {
                              do {
                                 if (!tail.contains(tailEnd, filler)) {
                                    maxCol = tailEnd - rowStart;
                                    if (minCol == 0 && maxCol == widest) {
                                       range[1] = 0;
                                       range[3] = widest;
                                       return true;
                                    }
                                    break;
                                 }
                              } while (--tailEnd != stop);
                           }

                           // If the tail row sits just below the first row, no rows lie between
                           // them and the range is complete.
                           if (row == --lastRow) {
                              range[1] = minCol;
                              range[3] = maxCol;
                              return true;
                           }

                           // Rows in between can only widen the column range.
                           do {
                              ValueSequence middle = columns.block(lastRow);
                              if (middle != null) {
                                 if (offsets != null) {
                                    if (lastRow < offsets.length) {
                                       rowStart = position - offsets[lastRow];
                                    } else {
                                       rowStart = position;
                                    }
                                 }

                                 int middleEnd = Math.min(rowStart + width, middle.size()) - 1;
                                 int middleCol = Math.max(0, rowStart);
                                 if (middleCol <= middleEnd) {
                                    // Middle rows are scanned only left of minCol and right of
                                    // maxCol, each side stopping at its first non-filler cell.
                                    int leftLimit = rowStart + minCol;
                                    if (middleCol < leftLimit) {
                                       do {
                                          if (!middle.contains(middleCol, filler)) {
                                             minCol = middleCol - rowStart;
                                             if (minCol == 0 && maxCol == widest) {
                                                range[1] = 0;
                                                range[3] = widest;
                                                return true;
                                             }
                                             break;
                                          }
                                       } while (++middleCol != leftLimit);
                                    }

                                    int rightLimit = rowStart + maxCol;
                                    if (middleEnd > rightLimit) {
                                       do {
                                          if (!middle.contains(middleEnd, filler)) {
                                             maxCol = middleEnd - rowStart;
                                             if (minCol == 0 && maxCol == widest) {
                                                range[1] = 0;
                                                range[3] = widest;
                                                return true;
                                             }
                                             break;
                                          }
                                       } while (--middleEnd != rightLimit);
                                    }

                                    if (minCol == 0 && maxCol == widest) {
                                       break found;
                                    }
                                 }
                              }
                           } while (row != --lastRow);

                           range[1] = minCol;
                           range[3] = maxCol;
                           return true;
                        }
                     } while (++tailCol <= tailEnd);
                  }

                  // The tail row held only filler inside the window, so the search moves up one
                  // row. Reaching the first row gives a one-row range.
                  if (--lastRow == row) {
                     range[1] = minCol;
                     range[2] = range[0];
                     range[3] = maxCol;
                     return true;
                  }
               }
            }
         }
      }

      // No row in the window holds a non-filler cell, and range is left unchanged.
      return false;
   }

   /**
    * Returns the current cell's row-major index in the window, or 0 for a single cell. Example in
    * 2D: origin 5, cols 4, currentIndex 7 and currentPos - shift = 1 give 9. A one-row window
    * reports only the column, and a one-column window only the row.
    */
   @Override
   public final int getRowCount() {
      if (this.single) {
         return 0;
      } else if (this.rows >= 2 && this.cols >= 2) {
         return (this.currentIndex - this.origin) * this.cols + this.currentPos - this.shift;
      } else {
         return this.rows < 2 ? this.currentPos - this.shift : this.currentIndex - this.origin;
      }
   }

   /**
    * Returns minOffset, the leftmost window column with a non-bounds cell, or -1 when empty,
    * running computeRange first if needed.
    */
   @Override
   public final int getColumnCount() {
      if (!this.computed) {
         this.computeRange();
      }

      return this.minOffset;
   }

   /**
    * Returns maxOffset, the rightmost window column with a non-bounds cell, or -1 when empty,
    * after the same lazy computeRange.
    */
   @Override
   public final int getFirstRow() {
      if (!this.computed) {
         this.computeRange();
      }

      return this.maxOffset;
   }

   /**
    * Reports the computed flag, which reset also sets for empty and single windows, not the empty
    * flag.
    */
   @Override
   public final boolean isEmpty() {
      return this.computed;
   }

   /**
    * First data row relative to origin, or -1 when no non-bounds cell exists.
    */
   @Override
   public final int getStartColumn() {
      if (!this.computed) {
         this.computeRange();
      }

      return this.empty ? -1 : this.firstIndex - this.origin;
   }

   /**
    * Row of the iteration relative to origin. It can be -1 before the first row is loaded, since
    * reset may leave currentIndex at origin - 1.
    */
   @Override
   public final int getEndRow() {
      return this.single ? 0 : this.currentIndex - this.origin;
   }

   /**
    * Makes the block at currentIndex the current segment and positions currentPos on its first
    * non-bounds cell inside the window, storing it in currentResult. It returns false for a null
    * block, a row whose window part lies outside the block, or a row with only bounds cells.
    */
   public final boolean loadSegment() {
      this.currentSegment = this.columns.block(this.currentIndex);
      if (this.currentSegment == null) {
         return false;
      } else {
         // shift is recomputed per row only with offsets; without them it keeps the value reset
         // gave it.
         if (this.hasOffsets) {
            this.shift = this.position - this.offsets[this.currentIndex];
         }

         int begin;
         loaded: {
            // After computeRange the scan uses the narrowed columns. Example: minOffset 1,
            // maxOffset 2 and shift 3 scan block indices 4 to 5, with endPos 6.
            if (this.computed) {
               this.startPos = Math.max(0, this.minOffset + this.shift);
               begin = this.startPos;
               if (begin < this.currentSegment.size()) {
                  this.endPos = Math.min(this.currentSegment.size(), this.maxOffset + this.shift + 1);
                  if (this.endPos > begin) {
                     this.currentPos = begin;
                     break loaded;
                  }
               }
            } else {
               // Before computeRange the whole window width is used. A negative shift means the
               // block starts inside the window, so scanning begins at index 0.
               this.endPos = Math.min(this.currentSegment.size(), this.cols + this.shift);
               if (this.endPos >= 1) {
                  if (this.shift < 0) {
                     this.startPos = 0;
                     this.currentPos = 0;
                     break loaded;
                  }

                  begin = this.shift;
                  this.startPos = begin;
                  if (begin < this.endPos) {
                     this.currentPos = begin;
                     break loaded;
                  }
               }
            }

            return false;
         }

         // The first candidate is bounds, so advanceWithin steps to the next cell; the row fails
         // if none remains before endPos.
         if (this.currentSegment.contains(this.currentPos, this.bounds)) {
            return this.advanceWithin();
         } else {
            this.currentResult = this.currentSegment.getElement(this.currentPos);
            return true;
         }
      }
   }

   /**
    * Steps currentIndex down the rows until one loads. On failure currentIndex is left past
    * lastIndex, which isVisible tests before stepping again.
    */
   public final boolean nextSegment() {
      int index = this.currentIndex;

      do {
         index = this.currentIndex = index + 1;
         if (index > this.lastIndex) {
            return false;
         }
      } while (!this.loadSegment());

      return true;
   }

   /**
    * Moves currentPos forward past bounds cells and stores the first other cell. When endPos is
    * reached it returns false with currentPos at endPos.
    */
   public final boolean advanceWithin() {
      int pos;
      do {
         pos = this.currentPos + 1;
         this.currentPos = pos;
         if (pos >= this.endPos) {
            return false;
         }
      } while (this.currentSegment.contains(pos, this.bounds));

      this.currentResult = this.currentSegment.getElement(this.currentPos);
      return true;
   }

   /**
    * Narrows the window to its non-bounds cells. For one row it trims the current segment's ends
    * in place; for several rows it uses findRange.
    */
   public final void computeRange() {
      this.computed = true;
      if (this.firstIndex == this.lastIndex) {
         // Requires currentSegment, startPos and endPos from reset's one-row path. minOffset moves
         // in step with startPos, so passing maxOffset means every cell was bounds.
         while (this.currentSegment.contains(this.startPos, this.bounds)) {
            if (++this.minOffset > this.maxOffset) {
               this.markEmpty();
               return;
            }

            ++this.startPos;
         }

         int begin = this.startPos;
         this.maxOffset = this.minOffset = begin - this.shift;
         // endPos is made inclusive, then scanned down for the last non-bounds cell. Example:
         // shift 0, cells 1 and 2 non-bounds in range 0..3 end with startPos 1, maxOffset 2 and
         // endPos restored to 3.
         if (begin < --this.endPos) {
            do {
               if (!this.currentSegment.contains(this.endPos, this.bounds)) {
                  this.maxOffset = this.endPos - this.shift;
                  break;
               }
            } while (--this.endPos != this.startPos);
         }

         ++this.endPos;
      } else {
         int[] range = new int[4];
         // Row results from findRange are relative to origin and are converted back to absolute
         // rows here.
         boolean found = findRange(this.columns, this.origin, this.position, this.offsets, this.rows, this.cols, this.bounds, range);
         if (found) {
            this.firstIndex = range[0] + this.origin;
            this.minOffset = range[1];
            this.lastIndex = this.origin + range[2];
            this.maxOffset = range[3];
         } else {
            this.markEmpty();
         }
      }
   }

   /**
    * Sets every range field to -1 and flags the window as empty, so evaluation and iteration treat
    * it as all bounds.
    */
   public final void markEmpty() {
      this.minOffset = this.maxOffset = this.firstIndex = this.lastIndex = -1;
      this.empty = true;
   }

   /**
    * Rebuilds the iteration state from origin, position and the data, discarding any computed
    * range. A window that misses the data entirely becomes empty.
    */
   public final void reset() {
      this.shift = this.position;
      this.currentIndex = this.origin - 1;
      int limit;
      this.currentPos = limit = this.extent;
      this.computed = false;
      this.empty = false;
      // The window overlaps the data only if position lies in (-cols, extent) and origin in
      // (-rows, columns.size()).
      if (this.position < limit && this.position > -this.cols && this.origin > -this.rows && this.origin < this.columns.size()) {
         // One data row is involved when rows is 1, when origin is the last data row, or when
         // origin + rows is 1 so that only row 0 lies inside. Otherwise currentIndex stays below
         // origin and the multi-row branch is taken.
         if (this.rows != 1 && this.origin != this.columns.size() - 1) {
            if (this.origin + this.rows == 1) {
               this.currentIndex = 0;
            }
         } else {
            this.currentIndex = this.origin;
         }

         // Multi-row start: the full window width and the overlapped rows, with range narrowing
         // left to computeRange. Example: origin -2, rows 5 and 10 data rows give firstIndex 0 and
         // lastIndex 2.
         if (this.currentIndex < this.origin) {
            this.computed = false;
            this.minOffset = 0;
            this.maxOffset = this.cols - 1;
            this.firstIndex = Math.max(0, this.origin);
            this.lastIndex = Math.min(this.origin + this.rows, this.columns.size()) - 1;
         } else {
            this.currentSegment = this.columns.block(this.currentIndex);
            if (this.currentSegment != null) {
               if (this.hasOffsets) {
                  this.shift -= this.offsets[this.currentIndex];
               }

               // This row's window part overlaps the block only when shift lies in (-cols, block
               // size).
               if (this.shift < this.currentSegment.size() && this.shift > -this.cols) {
                  // For a one-cell window the cell is fetched now and the window is marked
                  // computed and empty, so later calls rely on single and currentResult alone.
                  if (this.single) {
                     this.computed = true;
                     this.minOffset = this.maxOffset = this.firstIndex = this.lastIndex = -1;
                     this.empty = true;
                     this.currentResult = this.currentSegment.getElement(this.shift);
                     return;
                  }

                  // One-row start: startPos and endPos clip the window to the block. Example:
                  // shift -1, cols 4 and block size 10 give startPos 0, endPos 3, minOffset 1 and
                  // maxOffset 3.
                  this.computed = false;
                  this.startPos = Math.max(0, this.shift);
                  this.endPos = Math.min(this.currentSegment.size(), this.shift + this.cols);
                  this.minOffset = this.startPos - this.shift;
                  this.maxOffset = this.endPos - this.shift - 1;
                  this.firstIndex = this.currentIndex;
                  this.lastIndex = this.currentIndex;
                  return;
               }
            }

            this.computed = true;
            this.minOffset = this.maxOffset = this.firstIndex = this.lastIndex = -1;
            this.empty = true;
            return;
         }
      } else {
         this.computed = true;
         this.minOffset = this.maxOffset = this.firstIndex = this.lastIndex = -1;
         this.empty = true;
      }
   }

   /**
    * True for a single cell or any one-column window.
    */
   @Override
   public final boolean isSingleCell() {
      return this.single || this.cols < 2;
   }

   /**
    * Returns a copy at the same iteration point.
    */
   @Override
   public final CellRangeView normalize() {
      return new SlidingWindowCursor(this);
   }

   /**
    * Returns the row-major window index of the first cell whose previous form is text, counting
    * bounds padding as cells, or -1 when there is none. Single and empty windows answer with 0 or
    * -1 from one test.
    */
   @Override
   public final int countFormulas(ScriptCursor cursor) {
      int notFound = -1;
      if (this.single) {
         return this.currentResult.getPrevious(cursor).isText() ? 0 : notFound;
      } else if (this.empty) {
         return this.bounds.getPrevious(cursor).isText() ? 0 : notFound;
      } else {
         boolean checkBounds;
         // bounds is tested at most once. Leading rows above firstIndex are checked first, and
         // otherwise the first padding cell met decides.
         if (this.firstIndex > this.origin) {
            if (this.bounds.getPrevious(cursor).isText()) {
               return 0;
            }

            checkBounds = false;
         } else {
            checkBounds = true;
         }

         for (int row = this.firstIndex; row <= this.lastIndex; ++row) {
            int count = this.columns.cellCount(row);
            if (count < 1) {
               if (checkBounds) {
                  if (this.bounds.getPrevious(cursor).isText()) {
                     return (row - this.origin) * this.cols;
                  }

                  checkBounds = false;
               }
            } else {
               int offset = this.position;
               if (this.hasOffsets) {
                  offset -= this.offsets[row];
               }

               if (offset < 0) {
                  if (checkBounds) {
                     if (this.bounds.getPrevious(cursor).isText()) {
                        // The leading padding cell is the first window cell of this row, so its
                        // flat index is the row within the window times cols.
                        return (row - this.origin) * this.cols;
                     }

                     checkBounds = false;
                  }

                  // Rows of type 4 are checked cell by cell across their overlap with the window;
                  // rows of type 3 are checked through a single cell.
                  if (this.columns.typeAt(row) == 4) {
                     if (-offset < this.cols) {
                        int limit = Math.min(this.cols + offset, count);

                        for (int index = 0; index < limit; ++index) {
                           if (this.columns.getCell(row, index).getPrevious(cursor).isText()) {
                              // The window column is index - offset. Example: offset -2 and index
                              // 1 give column 3, because the row's data starts two columns in.
                              return (row - this.origin) * this.cols + index - offset;
                           }
                        }
                     }
                  } else if (this.columns.typeAt(row) == 3 && -offset < this.cols && this.columns.getCell(row, 0).getPrevious(cursor).isText()) {
                     return (row - this.origin) * this.cols - offset;
                  }
               } else if (this.cols + offset <= count) {
                  if (this.columns.typeAt(row) == 4) {
                     for (int index = offset; index < this.cols + offset; ++index) {
                        if (this.columns.getCell(row, index).getPrevious(cursor).isText()) {
                           return (row - this.origin) * this.cols + index - offset;
                        }
                     }
                  } else if (this.columns.typeAt(row) == 3 && this.columns.getCell(row, 0).getPrevious(cursor).isText()) {
                     return (row - this.origin) * this.cols - offset;
                  }
               } else {
                  if (this.columns.typeAt(row) == 4) {
                     for (int index = offset; index < count; ++index) {
                        if (this.columns.getCell(row, index).getPrevious(cursor).isText()) {
                           return (row - this.origin) * this.cols + index - offset;
                        }
                     }
                  } else if (this.columns.typeAt(row) == 3 && this.columns.getCell(row, offset).getPrevious(cursor).isText()) {
                     return (row - this.origin) * this.cols + offset - offset;
                  }

                  if (checkBounds) {
                     if (this.bounds.getPrevious(cursor).isText()) {
                        return (row - this.origin) * this.rows;
                     }

                     checkBounds = false;
                  }
               }
            }
         }

         // Trailing window rows below lastIndex are padding and are checked last.
         if (checkBounds && this.lastIndex - this.origin + 1 < this.rows && this.bounds.getPrevious(cursor).isText()) {
            return (this.lastIndex - this.origin + 1) * this.cols;
         }

         return -1;
      }
   }

   /**
    * Follows the cursor: when fixed, a row move shifts origin by the same amount, and when closed,
    * a column move shifts position. Either change rebuilds the state. Example: start 3, origin 10
    * and cursor row 5 give origin 12.
    */
   @Override
   public final void reset(ScriptCursor cursor) {
      if (this.fixed && cursor.row != this.start) {
         this.origin = cursor.row - this.start + this.origin;
         this.start = cursor.row;
         if (this.closed && cursor.column != this.end) {
            this.position = cursor.column - this.end + this.position;
            this.end = cursor.column;
            this.reset();
            return;
         }

         this.reset();
         return;
      }

      if (this.closed && cursor.column != this.end) {
         this.position = cursor.column - this.end + this.position;
         this.end = cursor.column;
         this.reset();
      }

   }

   /**
    * Returns rows.
    */
   @Override
   public final int getColumnIndex() {
      return this.rows;
   }

   /**
    * Compares value with the stored cell for a single window, and with bounds otherwise.
    */
   @Override
   public final boolean containsCell(Formattable value) {
      Formattable reference;
      if (this.single) {
         reference = this.currentResult;
      } else {
         reference = this.bounds;
      }

      return AbstractView.sameOrCovers(value, reference);
   }

   /**
    * Returns a copy at the same iteration point, whatever the cursor.
    */
   @Override
   public final CellRangeView resolveRange(ScriptCursor cursor) {
      return new SlidingWindowCursor(this);
   }

   /**
    * Rewinds iteration so the next isVisible call returns the first non-bounds cell. Multi-row
    * windows reload from firstIndex; if no row yields a cell, the window is marked empty.
    */
   @Override
   public final void clearCache() {
      if (!this.single && !this.empty) {
         int pos;
         if (this.lastIndex == this.firstIndex) {
            pos = this.startPos;
         } else {
            this.currentIndex = this.firstIndex - 1;
            if (!this.nextSegment()) {
               this.computed = true;
               this.minOffset = this.maxOffset = this.firstIndex = this.lastIndex = -1;
               this.empty = true;
               return;
            }

            pos = this.currentPos;
         }

         // currentPos is set one before the first candidate because isVisible increments before
         // reading.
         this.currentPos = pos - 1;
      }

   }

   /**
    * Last data row relative to origin, or -1 when empty, running computeRange first if needed.
    */
   @Override
   public final int getCellCount() {
      if (!this.computed) {
         this.computeRange();
      }

      return this.empty ? -1 : this.lastIndex - this.origin;
   }

   /**
    * Positions the iteration at flat window index index, or at the first non-bounds cell after it,
    * and reports whether one was found. One-row windows work on block positions directly.
    */
   @Override
   public final boolean isRowVisible(int index) {
      if (!this.single && !this.empty) {
         if (this.rows < 2) {
            index += this.shift;
            // If the cell is already current and inside the range, nothing moves. Otherwise
            // currentPos backs up so isVisible lands on the first non-bounds cell at or after
            // max(index, startPos).
            if (index != this.currentPos || this.currentPos >= this.endPos) {
               this.currentPos = Math.max(index, this.startPos) - 1;
               return this.isVisible();
            }

            return true;
         } else {
            // 2D indexes are split by cols. Example: cols 4 and index 9 give row 2, column 1.
            return this.cols < 2 ? this.containsIndex(index, 0) : this.containsIndex(index / this.cols, index % this.cols);
         }
      } else {
         return false;
      }
   }

   /**
    * Returns cols.
    */
   @Override
   public final int getSheetIndex() {
      return this.cols;
   }

   /**
    * True only for a single-cell window.
    */
   @Override
   public final boolean isEmptyRow() {
      return this.single;
   }

   /**
    * True for a single cell or a one-row window.
    */
   @Override
   public final boolean hasContent() {
      return this.single || this.rows < 2;
   }

   /**
    * Returns window row rowOffset as a full-width span.
    */
   @Override
   public final CellRangeView shiftRows(int rowOffset) {
      return this.expandRange(rowOffset, 0, this.cols, this.kind);
   }

   /**
    * Number of window cells: 1, cols, rows or rows × cols according to the shape.
    */
   @Override
   public final int getLength() {
      int length;
      if (this.single) {
         length = 1;
      } else if (this.rows < 2) {
         length = this.cols;
      } else if (this.cols < 2) {
         length = this.rows;
      } else {
         length = this.rows * this.cols;
      }

      return length;
   }

   /**
    * Builds a height × width view at (rowOffset, columnOffset) from the window's corner. Example:
    * origin 10, position 2, rowOffset 1 and columnOffset 3 start at row 11, column 5. Views
    * outside the data become a ConstantShape of bounds.
    */
   @Override
   public final CellRangeView createView(int rowOffset, int columnOffset, int height, int width, int viewKind) {
      int row = rowOffset + this.origin;
      if (row + height >= 1 && row < this.columns.size()) {
         int column = columnOffset + this.position;
         // A one-row view applies that row's offset itself and reads the block through a
         // SpanCursor. Multi-row views leave offsets to the new cursor.
         if (height == 1) {
            if (this.hasOffsets) {
               column -= this.offsets[row];
            }

            if (column > -width && column < this.columns.cellCount(row)) {
               ValueSequence block = this.columns.block(row);
               if (block != null && block.size() >= 1) {
                  return new SpanCursor(block, false, column, width, viewKind, this.bounds, this.end, this.closed, this.keepBounds);
               }

               return new ConstantShape(this.bounds, viewKind, 1, width);
            }

            return new ConstantShape(this.bounds, viewKind, height, width);
         }

         // Multi-row views are new cursors sharing columns and offsets, accepted only while the
         // column lies in (-width, extent).
         if (column < this.extent && column > -width) {
            return new SlidingWindowCursor(this.columns, row, column, this.offsets, height, width, viewKind, this.bounds, this.start, this.end, this.fixed, this.closed, this.extent, this.keepBounds);
         }

         return new ConstantShape(this.bounds, viewKind, height, width);
      }

      return new ConstantShape(this.bounds, viewKind, height, width);
   }

   /**
    * Builds a one-column view of the given height at a column inside [0, extent). It is never
    * closed, and it keeps this cursor's kind rather than viewKind.
    */
   @Override
   public final CellRangeView offsetRange(int columnOffset, int rowOffset, int height, int viewKind) {
      if (this.empty) {
         return new ConstantShape(this.bounds, viewKind, height, 1);
      } else {
         columnOffset += this.position;
         if (columnOffset >= 0 && columnOffset < this.extent) {
            rowOffset += this.origin;
            return (CellRangeView) (rowOffset + height >= 1 && rowOffset < this.columns.size() ? new SlidingWindowCursor(this.columns, rowOffset, columnOffset, this.offsets, height, 1, this.kind, this.bounds, this.start, this.end, this.fixed, false, this.extent, this.keepBounds) : new ConstantShape(this.bounds, viewKind, height, 1));
         } else {
            return new ConstantShape(this.bounds, viewKind, height, 1);
         }
      }
   }

   /**
    * Returns the cell at (rowOffset, columnOffset) from the window's corner, or bounds outside the
    * data rows, the block or firstIndex..lastIndex.
    */
   @Override
   public final Formattable getCell(int rowOffset, int columnOffset) {
      if (this.single) {
         return this.currentResult;
      } else if (this.empty) {
         return this.bounds;
      } else {
         rowOffset += this.origin;
         if (rowOffset >= this.firstIndex && rowOffset <= this.lastIndex) {
            int count = this.columns.cellCount(rowOffset);
            if (count > 0) {
               // A one-column window ignores columnOffset and always reads its own column.
               if (this.cols == 1) {
                  columnOffset = this.position;
               } else {
                  columnOffset += this.position;
               }

               int column = columnOffset;
               if (this.hasOffsets) {
                  column = columnOffset - this.offsets[rowOffset];
               }

               if (column >= 0 && column < count) {
                  return this.columns.getCell(rowOffset, column);
               }

               return this.bounds;
            } else {
               return this.bounds;
            }
         } else {
            return this.bounds;
         }
      }
   }

   /**
    * One column of the window at full height, or a ConstantShape of bounds when the column falls
    * outside [0, extent).
    */
   @Override
   public final CellRangeView trimRange(int columnOffset) {
      if (this.empty) {
         return new ConstantShape(this.bounds, this.kind, this.rows, 1);
      } else {
         columnOffset += this.position;
         return (CellRangeView) (columnOffset >= 0 && columnOffset < this.extent ? new SlidingWindowCursor(this.columns, this.origin, columnOffset, this.offsets, this.rows, 1, this.kind, this.bounds, this.start, this.end, this.fixed, false, this.extent, this.keepBounds) : new ConstantShape(this.bounds, this.kind, this.rows, 1));
      }
   }

   /**
    * Moves the iteration to window cell (rowOffset, columnOffset), or the first non-bounds cell
    * after it, and reports whether one exists, leaving it in currentResult.
    */
   @Override
   public final boolean containsIndex(int rowOffset, int columnOffset) {
      if (!this.single && !this.empty) {
         rowOffset += this.origin;
         if (rowOffset > this.lastIndex) {
            return false;
         } else {
            // Rows above the first data row start from that row's column 0.
            if (rowOffset < this.firstIndex) {
               rowOffset = this.firstIndex;
               columnOffset = 0;
            }

            if (this.currentIndex != rowOffset) {
               this.currentIndex = rowOffset;
               // If that row yields nothing, the next row with data is taken and columnOffset no
               // longer applies.
               if (!this.loadSegment()) {
                  return this.nextSegment();
               }
            }

            // pos is the block index. When it is not the current cell, currentPos backs up to one
            // before max(pos, startPos) so isVisible lands on the next non-bounds cell.
            int pos = columnOffset + this.shift;
            if (pos != this.currentPos || this.currentPos >= this.endPos) {
               this.currentPos = Math.max(pos, this.startPos) - 1;
               return this.isVisible();
            }

            return true;
         }
      } else {
         return false;
      }
   }

   /**
    * Returns one window row as a span of the given width. A one-row window returns itself, and an
    * empty one returns a ConstantShape of bounds.
    */
   @Override
   public final CellRangeView expandRange(int rowOffset, int columnOffset, int width, int viewKind) {
      if (this.empty) {
         return new ConstantShape(this.bounds, viewKind, 1, width);
      } else if (this.rows < 2) {
         return this;
      } else {
         int row = this.origin + rowOffset;
         if (row >= 0 && row < this.columns.size()) {
            int column = this.position + columnOffset;
            int offset = this.hasOffsets ? column - this.offsets[row] : column;
            if (offset > -width && offset < this.columns.cellCount(row)) {
               ValueSequence block = this.columns.block(row);
               if (block != null && block.size() >= 1) {
                  return new SpanCursor(block, false, offset, width, viewKind, this.bounds, this.end, this.closed, this.keepBounds);
               }

               return new ConstantShape(this.bounds, viewKind, 1, width);
            }

            return new ConstantShape(this.bounds, viewKind, 1, width);
         } else {
            return new ConstantShape(this.bounds, viewKind, 1, width);
         }
      }
   }

   /**
    * The cell the iteration last stopped on, or the one cell of a single window.
    */
   @Override
   public final Formattable getFirstMatched() {
      return this.currentResult;
   }

   /**
    * Returns keepBounds, which views built from this one inherit.
    */
   @Override
   public final boolean isBoundary() {
      return this.keepBounds;
   }

   /**
    * Window column of the current cell: currentPos minus shift, or 0 for a single cell.
    */
   @Override
   public final int getStyleIndex() {
      return this.single ? 0 : this.currentPos - this.shift;
   }

   /**
    * Advances to the next non-bounds cell and stores it in currentResult, returning false when
    * none remain. Single-row windows stop at endPos, while multi-row windows move on through
    * nextSegment.
    */
   @Override
   public final boolean isVisible() {
      if (!this.single && !this.empty) {
         int pos;
         if (this.firstIndex != this.lastIndex) {
            // A currentIndex past lastIndex means an earlier nextSegment ran out of rows.
            if (this.currentIndex > this.lastIndex) {
               return false;
            }

            this.currentPos = pos = this.currentPos + 1;
            // Running off this row's range hands over to the next row, whose loadSegment finds its
            // first cell.
            if (pos >= this.endPos) {
               return this.nextSegment();
            }

            if (this.currentSegment.contains(pos, this.bounds)) {
               if (this.advanceWithin()) {
                  return true;
               }

               return this.nextSegment();
            }
         } else {
            this.currentPos = pos = this.currentPos + 1;
            if (pos >= this.endPos) {
               return false;
            }

            if (this.currentSegment.contains(pos, this.bounds)) {
               return this.advanceWithin();
            }
         }

         this.currentResult = this.currentSegment.getElement(this.currentPos);
         return true;
      } else {
         return false;
      }
   }
}
