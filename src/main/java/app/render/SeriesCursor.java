/*
 * Walks the grid row by row with pos, a row index in grid coordinates. clear, isEmpty and
 * isFlagSet move pos, while remove and reset push it forward and write the sentinel into empty
 * slots, counting each write with the factory. Values stored by setItem, insertAt and setCurrent
 * pass through factory.increment. attach shifts the range or the column as the script position
 * moves. createEntry folds the column into a constant view, a single broadcast value, or a span
 * from the first to the last non-sentinel row.
 */
package app.render;

/**
 * Cursor over the first column of a cell grid, limited to the rows in
 * [start, end). Missing rows are created on demand; reads outside the range
 * return a sentinel value that is obtained lazily from the context.
 */
public final class SeriesCursor implements ElementCursor {
   public final Formattable[][] grid;
   public int offset;
   public final int width;
   public int baseWidth;
   public int column;
   public int baseHeight;
   public final int count;
   public final boolean horizontal;
   public final boolean vertical;
   public final ReferenceCounter factory;
   public Formattable sentinel;
   /**
    * size and count both report pos minus offset.
    */
   public int pos;
   public int start;
   public int end;
   public final CellRangeView context;
   public Formattable current;
   public boolean lazy = true;

   public SeriesCursor(Formattable[][] grid, CellRangeView context, Formattable sentinel, int offset, int column, int count, int width, int baseHeight, int baseWidth, boolean horizontal, boolean vertical, ReferenceCounter factory) {
      this.grid = grid;
      this.context = context;
      if (sentinel != null) {
         this.lazy = false;
         this.sentinel = factory.lookupEntry(sentinel);
      } else {
         this.lazy = true;
      }

      this.offset = offset;
      this.column = column;
      this.count = count;
      this.width = width;
      this.baseHeight = baseHeight;
      this.baseWidth = baseWidth;
      this.horizontal = horizontal;
      this.vertical = vertical;
      this.factory = factory;
      // The range is clamped to the grid: offset -2, count 5 and a 10-row grid give start 0 and
      // end 3. A column outside the width empties the range.
      this.start = Math.max(0, this.offset);
      this.end = Math.min(grid.length, this.offset + this.count);
      if (this.column < 0 || this.column >= width) {
         this.end = this.start;
      }
   }

   @Override
   public final Formattable getItemAt(int index) {
      int row = index + this.offset;
      if (row >= this.start && row < this.end) {
         Formattable[] cells;
         // A missing row is allocated and this read returns null; later reads see that row's first
         // slot, which stays null until something is stored.
         if ((cells = this.grid[row]) == null) {
            this.grid[row] = new Formattable[this.width];
            return null;
         } else {
            return cells[0];
         }
      } else {
         // The sentinel is fetched from the context's last cell once; after that, lazy stays
         // false.
         if (this.lazy) {
            Formattable last = this.context.getLastCell();
            this.lazy = false;
            this.sentinel = this.factory.lookupEntry(last);
         }

         return this.sentinel;
      }
   }

   @Override
   public final void remove(int index) {
      int target;
      // Nothing happens when the target row is at or before pos. Otherwise, with pos 3, offset 0
      // and index 6, rows 3 to 5 are handled, pos ends at 6, and current takes row 6's value
      // untouched. These rows must already exist.
      if ((target = index + this.offset) <= this.pos) {
         return;
      }

      if (this.lazy) {
         Formattable last = this.context.getLastCell();
         this.lazy = false;
         this.sentinel = this.factory.lookupEntry(last);
      }

      // The rows from pos up to target are filled only where empty, and each write bumps the
      // pending count once.
      if (this.grid[this.pos][0] == null) {
         this.grid[this.pos][0] = this.sentinel;
         this.factory.incrementPending();
      }

      for(++this.pos; this.pos < target; ++this.pos) {
         Formattable[] cells;
         if ((cells = this.grid[this.pos])[0] == null) {
            cells[0] = this.sentinel;
            this.factory.incrementPending();
         }
      }

      this.current = this.grid[this.pos][0];
   }

   @Override
   public final void reset() {
      // The row at pos is overwritten and counted unconditionally, and later rows only when empty.
      // pos finishes at end, so a second reset does nothing.
      if (this.pos >= this.end) {
         return;
      }

      if (this.lazy) {
         Formattable last = this.context.getLastCell();
         this.lazy = false;
         this.sentinel = this.factory.lookupEntry(last);
      }

      this.grid[this.pos][0] = this.sentinel;
      this.factory.incrementPending();
      if (++this.pos >= this.end) {
         return;
      }

      do {
         Formattable[] cells;
         if ((cells = this.grid[this.pos])[0] == null) {
            cells[0] = this.sentinel;
            this.factory.incrementPending();
         }

         ++this.pos;
      } while (this.pos != this.end);

   }

   @Override
   public final void clear() {
      // Putting pos one before start makes the next isEmpty land on start.
      this.pos = this.start - 1;
   }

   @Override
   public final boolean isEmpty() {
      // Advances pos and returns true when it stops on a row to visit, or false at end. A missing
      // row is allocated and visited with current null. Once lazy is false, rows holding the
      // sentinel are skipped: with rows sentinel, x and pos at -1, it passes row 0 and stops at
      // row 1 with current x.
      if (++this.pos >= this.end) {
         return false;
      }

      Formattable[] cells;
      if ((cells = this.grid[this.pos]) != null) {
         this.current = cells[0];
         if (this.lazy || this.current != this.sentinel) {
            return true;
         }

         if (++this.pos >= this.end) {
            return false;
         }

         do {
            if ((cells = this.grid[this.pos]) == null) {
               this.grid[this.pos] = new Formattable[this.width];
               this.current = null;
               return true;
            }

            this.current = cells[0];
            if (this.lazy || this.current != this.sentinel) {
               return true;
            }

            ++this.pos;
         } while (this.pos != this.end);

         return false;
      } else {
         this.grid[this.pos] = new Formattable[this.width];
         this.current = null;
         return true;
      }
   }

   @Override
   public final Formattable current() {
      return this.current;
   }

   /**
    * Seeks to a relative index. A row past end parks pos at end, a row before start restarts the
    * scan, and the current row answers without moving. Any other row resumes the scan one row
    * back, and the scan may skip sentinel rows past the requested one. A row equal to end returns
    * false.
    */
   @Override
   public final boolean isFlagSet(int index) {
      int row;
      if ((row = index + this.offset) > this.end) {
         this.pos = this.end;
         return false;
      } else if (row < this.start) {
         this.pos = this.start - 1;
         return this.isEmpty();
      } else if (row == this.pos) {
         return this.pos < this.end;
      } else {
         this.pos = row - 1;
         return this.isEmpty();
      }
   }

   @Override
   public final void insertAt(int index, int columnIndex, Formattable value) {
      // The column index is ignored. The row must already exist, and the result of
      // factory.increment is what gets stored.
      this.grid[index + this.offset][0] = this.factory.increment(value);
   }

   @Override
   public final void swap(int index, int columnIndex) {
      this.remove(index);
   }

   @Override
   public final void setItem(int index, Formattable value) {
      this.grid[index + this.offset][0] = this.factory.increment(value);
   }

   @Override
   public final void setCurrent(Formattable value) {
      this.current = this.factory.increment(value);
      this.grid[this.pos][0] = this.current;
   }

   @Override
   public final Formattable get(int index, int columnIndex) {
      return this.getItemAt(index);
   }

   @Override
   public final int size() {
      return this.pos - this.offset;
   }

   @Override
   public final int count() {
      return this.pos - this.offset;
   }

   @Override
   public final int position() {
      return 0;
   }

   @Override
   public final void attach(ScriptCursor context) {
      // A horizontal shift moves offset by the change in row and recomputes the range: baseHeight
      // 10, offset 2 and row 13 give offset 5 and baseHeight 13. A vertical shift moves column the
      // same way and empties the range when it leaves the width.
      if (this.horizontal && context.row != this.baseHeight) {
         this.offset = context.row - this.baseHeight + this.offset;
         this.baseHeight = context.row;
         this.start = Math.max(0, this.offset);
         this.end = Math.min(this.grid.length, this.offset + this.count);
      }

      if (this.vertical && context.column != this.baseWidth) {
         this.column = context.column - this.baseWidth + this.column;
         this.baseWidth = context.column;
         if (this.column < 0 || this.column >= this.width) {
            this.end = this.start;
         }
      }

   }

   @Override
   public final ElementCursor advance(int offset) {
      return this;
   }

   @Override
   public final ElementCursor skip(int index) {
      // An in-range row gets an ItemCursor over that row's cells. Any other index gets a 1 by 1
      // constant holding the sentinel, which is null while still lazy.
      int row;
      return (row = index + this.offset) >= this.start && row < this.end ? new ItemCursor(this.grid[row], this.context, this.sentinel, this.column, 1, this.baseWidth, false, this.vertical, this.factory) : new ConstantRowSet(1, 1, this.sentinel);
   }

   @Override
   public final boolean isRangeValid(int index, int columnIndex) {
      return this.isFlagSet(index);
   }

   @Override
   public final ElementCursor withEntry(CellRangeView context) {
      // The current sentinel is passed on; if it is still null, the new cursor starts lazy and
      // fetches its own from the new context.
      return new SeriesCursor(this.grid, context, this.sentinel, this.offset, this.column, this.count, this.width, this.baseHeight, this.baseWidth, this.horizontal, this.vertical, this.factory);
   }

   @Override
   public final CellRangeView createEntry(int index, ScriptCursor context) {
      // Once the factory's totalCount reaches capacity, the column is not scanned and a segment
      // view over the grid is built instead.
      if (this.factory.totalCount >= this.factory.capacity) {
         return GridCursor.buildSegment(index, this.grid, this.width, this.sentinel, this.offset, this.column, this.count, 1, this.baseHeight, this.baseWidth, this.horizontal, this.vertical);
      }

      // Every row in range must already hold a value.
      int row = this.start;
      while (row < this.end) {
         Formattable[] cells = this.grid[row];
         if (cells == null || cells[0] == null) {
            return null;
         }

         ++row;
      }

      int first = this.start;
      // An empty range gives a constant view of the sentinel, and so does a range where every row
      // holds the sentinel.
      if (first >= this.end) {
         return new ConstantShape(this.sentinel, index, this.count, 1);
      }

      do {
         Formattable head = this.grid[first][0];
         if (head != this.sentinel) {
            // last scans back from end for the last non-sentinel row. With start 0, end 5 and rows
            // s, a, b, s, s, first is 1, last is 2, and values holds a and b.
            int last = this.end - 1;
            // When the first non-sentinel row is the last row in range, that value is broadcast at
            // position first minus offset.
            if (first == last) {
               return new BroadcastView(head, this.sentinel, index, this.count, 1, first - this.offset, 0, this.baseHeight, this.baseWidth, this.horizontal, this.vertical, false);
            }

            do {
               if (this.grid[last][0] != this.sentinel) {
                  int lastIndex = last - first;
                  int length = lastIndex + 1;
                  Formattable[] values = new Formattable[length];
                  Formattable firstValue = this.grid[first][0];
                  values[0] = firstValue;
                  int type = firstValue.getIndex2();
                  boolean sameType;
                  boolean integral;
                  // Type 1 values are read as NumberValue. integral starts true only when
                  // lastValue.isHidden() holds and both ends are whole, as with 2.0 and 5.0, while
                  // 2.5 at either end clears it. Type 3 keeps sameType only when the last value is
                  // type 3 too.
                  if (type == 1) {
                     double number = ((NumberValue) firstValue).value;
                     Formattable lastValue = this.grid[last][0];
                     values[lastIndex] = lastValue;
                     if (lastValue.isHidden()) {
                        sameType = true;
                        integral = number == (int) number && ((NumberValue) lastValue).value == (int) ((NumberValue) lastValue).value;
                     } else {
                        sameType = false;
                        integral = false;
                     }
                  } else if (type == 3) {
                     values[lastIndex] = this.grid[last][0];
                     sameType = values[lastIndex].getIndex2() == 3;
                     integral = false;
                  } else {
                     values[lastIndex] = this.grid[last][0];
                     sameType = false;
                     integral = false;
                  }

                  // Fill the values in between, tracking whether they all share the type.
                  if (--last > first) {
                     // Rows run from last minus 1 down to first plus 1. In integral mode each
                     // value must be type 1 and whole to keep the flag; once it drops, sameType
                     // still checks each value against type.
                     do {
                        if (integral) {
                           Formattable value = this.grid[last][0];
                           values[last - first] = value;
                           if (value.getIndex2() != 1) {
                              sameType = false;
                              integral = false;
                           } else {
                              double number = ((NumberValue) value).value;
                              if (number != (int) number) {
                                 integral = false;
                              }
                           }
                        } else if (sameType) {
                           Formattable value = this.grid[last][0];
                           values[last - first] = value;
                           if (value.getIndex2() != type) {
                              sameType = false;
                           }
                        } else {
                           values[last - first] = this.grid[last][0];
                        }
                     } while (--last != first);
                  }

                  // The span covers rows first to last only, and offset minus first and count are
                  // passed with the packed values.
                  return new SpanCursor(android.support.v4.media.e_2.packedSequence(values, 0, length, null, type, integral), true, this.offset - first, this.count, index, this.sentinel, this.baseHeight, this.horizontal, false);
               }
            } while (--last != first);

            // Only the row at first is non-sentinel, so its value is broadcast alone.
            return new BroadcastView(this.grid[first][0], this.sentinel, index, this.count, 1, first - this.offset, 0, this.baseHeight, this.baseWidth, this.horizontal, this.vertical, false);
         }

         ++first;
      } while (first != this.end);

      return new ConstantShape(this.sentinel, index, this.count, 1);
   }
}
