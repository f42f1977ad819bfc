/*
 * Represents a rectangular block of spreadsheet cells with inclusive, zero-based start and end row
 * and column indexes held in public mutable fields. parse builds an area from reference text:
 * either a single cell, or two endpoints split by a colon that may describe whole rows or whole
 * columns. toReferenceString and toAddressString write areas back as text, showing rows one-based.
 * The remaining methods compare areas by position, size and overlap, and count their rows, columns
 * and cells. Only parse reorders start and end, so code that sets the fields directly must keep
 * start <= end itself.
 */
package app.render;

import app.text.StringUtil;
import app.util.StringUtils;

public final class CellArea implements Comparable {
   // start row after end row: an area that covers no cell
   public static final CellArea EMPTY = of(1, 1, 0, 0);
   public int startRow;
   public int endRow;
   public int startColumn;
   public int endColumn;

   @Override
   public final String toString() {
      StringBuilder builder = android.support.v4.media.b_2.i("Aspose.Cells.CellArea(");
      StringUtil.appendArea(builder, this.startRow, this.startColumn, this.endRow, this.endColumn);
      // After the formatted area, the raw zero-based indexes follow in start row, start column,
      // end row, end column order.
      return StringUtils.asString(builder.append(")").append("[").append(this.startRow).append(",").append(this.startColumn).append(",").append(this.endRow).append(",").append(this.endColumn).append("]"));
   }

   public static CellArea parse(String text) {
      // Text rejected by StringUtil.isEmpty gives null, while text that fails to parse gives the
      // separate failure area built below.
      if (StringUtil.isEmpty(text)) {
         return null;
      } else {
         char[] chars = text.toCharArray();
         CellArea area = new CellArea();
         // The failure result keeps every field at zero, the same values as a single cell at row
         // 0, column 0.
         CellArea invalid = new CellArea();
         int colon = text.indexOf(':');
         if (colon == -1) {
            // Without a colon the text is one cell: parseRange returns {row, column} or null, and
            // the flag passed is false, unlike the two endpoint calls below.
            int[] cell = StreamCopier.parseRange(chars, 0, chars.length - 1, false);
            if (cell == null) {
               return invalid;
            }

            area.startColumn = area.endColumn = cell[1];
            area.startRow = area.endRow = cell[0];
         } else {
            int[] first = StreamCopier.parseRange(chars, 0, colon - 1, true);
            if (first == null) {
               return invalid;
            }

            area.startColumn = first[1];
            area.startRow = first[0];
            int[] second = StreamCopier.parseRange(chars, colon + 1, chars.length - 1, true);
            if (second == null) {
               return invalid;
            }

            area.endColumn = second[1];
            area.endRow = second[0];
            // A missing column, reported as -1, is allowed only on both endpoints together; the
            // area then spans columns 0..16383, the non-legacy maxColumnIndex used in
            // FormulaParserBase.
            if (area.startColumn == -1) {
               if (area.endColumn != -1) {
                  return invalid;
               }

               area.startColumn = 0;
               area.endColumn = 16383;
            } else if (area.endColumn == -1) {
               return invalid;
            }

            // Whole-column text gets the same treatment for rows: both row parts must be -1, and
            // the area then spans rows 0..1048575, the non-legacy maxRowIndex.
            if (area.startRow == -1) {
               if (area.endRow != -1) {
                  return invalid;
               }

               area.startRow = 0;
               area.endRow = 1048575;
            } else if (area.endRow == -1) {
               return invalid;
            }

            // Endpoints may be written in either order; for example start column 3 and end column
            // 1 are swapped to 1..3, so the area keeps start <= end.
            int swap;
            if (area.startColumn > area.endColumn) {
               swap = area.startColumn;
               area.startColumn = area.endColumn;
               area.endColumn = swap;
            }

            if (area.startRow > area.endRow) {
               swap = area.startRow;
               area.startRow = area.endRow;
               area.endRow = swap;
            }
         }

         return area;
      }
   }

   public CellArea() {
   }

   public static CellArea of(int startRow, int startColumn, int endRow, int endColumn) {
      CellArea area = new CellArea();
      area.startRow = startRow;
      area.startColumn = startColumn;
      area.endRow = endRow;
      area.endColumn = endColumn;
      return area;
   }

   public static CellArea copyOf(CellArea inArea) {
      CellArea copy = new CellArea();
      copy.startRow = inArea.startRow;
      copy.startColumn = inArea.startColumn;
      copy.endRow = inArea.endRow;
      copy.endColumn = inArea.endColumn;
      return copy;
   }

   @Override
   public final int compareTo(Object other) {
      CellArea area = (CellArea)other;
      if (this.startRow > area.startRow) {
         return 1;
      } else if (this.startRow < area.startRow) {
         return -1;
      } else if (this.startColumn > area.startColumn) {
         return 1;
      } else {
         return this.startColumn < area.startColumn ? -1 : 0;
      }
   }

   /**
    * The layout is chosen in a fixed order: single cell, then whole columns (start row 0 and end
    * row at or past maxRow), then whole rows (start column 0 and end column at or past maxColumn),
    * then a general range. An area that fills the sheet therefore prints in the column form.
    */
   public final String toReferenceString(int maxRow, int maxColumn, boolean absolute) {
      if (absolute) {
         StringBuilder builder = new StringBuilder();
         if (this.startRow == this.endRow && this.startColumn == this.endColumn) {
            builder.append("$");
            StreamCopier.appendColumn(this.startColumn, builder);
            builder.append("$");
            builder.append(this.startRow + 1);
         } else if (this.startRow == 0 && this.endRow >= maxRow) {
            builder.append("$");
            StreamCopier.appendColumn(this.startColumn, builder);
            builder.append(":$");
            StreamCopier.appendColumn(this.endColumn, builder);
         } else {
            // Both remaining branches stop just before the end row number, which the shared append
            // below adds; for example, whole rows 2..4 produce "$3:$5".
            if (this.startColumn == 0 && this.endColumn >= maxColumn) {
               builder.append("$");
               builder.append(this.startRow + 1);
               builder.append(":$");
            } else {
               builder.append("$");
               StreamCopier.appendColumn(this.startColumn, builder);
               builder.append("$");
               builder.append(this.startRow + 1);
               builder.append(":");
               builder.append("$");
               StreamCopier.appendColumn(this.endColumn, builder);
               builder.append("$");
            }

            builder.append(this.endRow + 1);
         }

         return StringUtils.asString(builder);
      } else if (this.startRow == this.endRow && this.startColumn == this.endColumn) {
         return StreamCopier.toCellRef(this.startRow, this.startColumn);
      } else if (this.startRow == 0 && this.endRow >= maxRow) {
         StringBuilder builder = new StringBuilder();
         StreamCopier.appendColumn(this.startColumn, builder);
         builder.append(":");
         StreamCopier.appendColumn(this.endColumn, builder);
         return StringUtils.asString(builder);
      } else if (this.startColumn == 0 && this.endColumn >= maxColumn) {
         // Java evaluates startRow + 1 as an integer before joining the strings, so rows 2..4 give
         // "3:5".
         return this.startRow + 1 + ":" + (this.endRow + 1);
      } else {
         return StringUtil.formatArea(this.startRow, this.startColumn, this.endRow, this.endColumn);
      }
   }

   public final boolean equalsArea(CellArea other) {
      // Compares all four bounds; it does not override equals, and a null argument throws
      // NullPointerException.
      if (this.startRow != other.startRow) {
         return false;
      } else if (this.endRow != other.endRow) {
         return false;
      } else if (this.startColumn != other.startColumn) {
         return false;
      } else {
         return this.endColumn == other.endColumn;
      }
   }

   // 0: disjoint, 1: equal, 2: partial overlap, 3: inside other, 4: contains other
   public final int compareRelation(CellArea other) {
      // Bounds are inclusive, so areas that only share an edge row or column still pass these four
      // tests and count as overlapping.
      if (this.endRow < other.startRow) {
         return 0;
      } else if (this.startRow > other.endRow) {
         return 0;
      } else if (this.endColumn < other.startColumn) {
         return 0;
      } else if (this.startColumn > other.endColumn) {
         return 0;
      } else {
         // Once overlap is known, the start rows decide which containment is possible; for
         // example, rows 0..5 and columns 0..5 against rows 2..3 and columns 1..2 starts higher
         // and covers the other, giving 4.
         if (this.startRow < other.startRow) {
            if (this.endRow >= other.endRow && this.startColumn <= other.startColumn && this.endColumn >= other.endColumn) {
               return 4;
            } else {
               return 2;
            }
         } else if (this.startRow == other.startRow) {
            if (this.endRow < other.endRow) {
               if (this.startColumn >= other.startColumn && this.endColumn <= other.endColumn) {
                  return 3;
               } else {
                  return 2;
               }
            } else if (this.endRow == other.endRow) {
               if (this.startColumn < other.startColumn) {
                  return this.endColumn >= other.endColumn ? 4 : 2;
               } else if (this.startColumn == other.startColumn) {
                  if (this.endColumn < other.endColumn) {
                     return 3;
                  } else {
                     return this.endColumn == other.endColumn ? 1 : 4;
                  }
               } else {
                  return this.endColumn <= other.endColumn ? 3 : 2;
               }
            } else if (this.startColumn <= other.startColumn && this.endColumn >= other.endColumn) {
               return 4;
            } else {
               return 2;
            }
         } else if (this.endRow <= other.endRow && this.startColumn >= other.startColumn && this.endColumn <= other.endColumn) {
            return 3;
         } else {
            return 2;
         }
      }
   }

   public final boolean isReversed() {
      return this.endRow < this.startRow;
   }

   public final boolean contains(int row, int column) {
      // Because the bounds are inclusive, an area with endRow < startRow contains no cell.
      if (row < this.startRow) {
         return false;
      } else if (row > this.endRow) {
         return false;
      } else if (column < this.startColumn) {
         return false;
      } else {
         return column <= this.endColumn;
      }
   }

   public final boolean isSingleCell() {
      if (this.startRow != this.endRow) {
         return false;
      } else {
         return this.startColumn == this.endColumn;
      }
   }

   public final boolean isSingleRow() {
      return this.startRow == this.endRow;
   }

   public final boolean encloses(CellArea other) {
      // The test is inclusive, so two equal areas enclose each other.
      if (this.startRow > other.startRow) {
         return false;
      } else if (this.endRow < other.endRow) {
         return false;
      } else if (this.startColumn > other.startColumn) {
         return false;
      } else {
         return this.endColumn >= other.endColumn;
      }
   }

   public final boolean isSingleColumn() {
      return this.startColumn == this.endColumn;
   }

   public final int rowCount() {
      return this.endRow - this.startRow + 1;
   }

   public final int compareSize(CellArea other) {
      // rowDiff and columnDiff are this area's row and column counts minus the other's, found
      // without building either product.
      int rowDiff = this.endRow - this.startRow - other.endRow + other.startRow;
      int columnDiff = this.endColumn - this.startColumn - other.endColumn + other.startColumn;
      int result = 0;
      if (rowDiff > 0) {
         if (columnDiff >= 0) {
            return 1;
         } else {
            // With more rows but fewer columns, the sign of this area's cell count minus the
            // other's equals the sign of columnDiff × other rows + rowDiff × this columns. For 3×2
            // against 1×4: -2×1 + 2×2 = 2, so the result is 1 (6 cells against 4). Long arithmetic
            // keeps whole-sheet sizes from overflowing.
            long delta = (long)columnDiff * (long)other.rowCount() + (long)rowDiff * ((long)(this.endColumn - this.startColumn) + 1L);
            if (delta > 0L) {
               result = 1;
            } else if (delta < 0L) {
               result = -1;
            }

            return result;
         }
      } else if (rowDiff == 0) {
         if (columnDiff > 0) {
            result = 1;
         } else if (columnDiff < 0) {
            result = -1;
         }

         return result;
      } else {
         if (columnDiff <= 0) {
            result = -1;
         } else {
            // This is the mirrored case with fewer rows but more columns: the difference is
            // rowDiff × other columns + columnDiff × this rows.
            long delta = (long)rowDiff * (long)other.columnCount() + (long)columnDiff * ((long)(this.endRow - this.startRow) + 1L);
            if (delta > 0L) {
               result = 1;
            } else if (delta < 0L) {
               result = -1;
            }
         }

         return result;
      }
   }

   public final int columnCount() {
      return this.endColumn - this.startColumn + 1;
   }

   public final int cellCount() {
      // A single row or a single column returns its length directly, without a multiplication.
      if (this.startRow == this.endRow) {
         return this.endColumn - this.startColumn + 1;
      } else {
         int rows = this.endRow - this.startRow + 1;
         return this.startColumn == this.endColumn ? rows : rows * (this.endColumn - this.startColumn + 1);
      }
   }

   public final long cellCountLong() {
      // This is the same count in long arithmetic; a whole-sheet area of 1048576 × 16384 cells
      // exceeds the int range, so it needs this form.
      if (this.startRow == this.endRow) {
         return this.endColumn - this.startColumn + 1L;
      } else {
         long rows = this.endRow - this.startRow + 1L;
         return this.startColumn == this.endColumn ? rows : rows * (this.endColumn - this.startColumn + 1L);
      }
   }

   public final String toAddressString() {
      // Always uses the general range form, never the whole-row or whole-column forms of
      // toReferenceString.
      return StringUtil.formatArea(this.startRow, this.startColumn, this.endRow, this.endColumn);
   }
}
