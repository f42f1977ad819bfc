/*
 * BoxNode is a formula value that holds a rectangular cell reference (`bounds`) together with flag
 * bits and a lazily created `EvalState` cache. It serves row, column and single-cell indexing into
 * the range, and it resolves cells through `resolveTarget` and `lookupCell`. It builds iterators
 * over one or several sheets through `sheetIterator` and `matchIterator`, and it shifts its bounds
 * when the owning formula moves (`applyTo`). Every path that reads cells first passes the resolved
 * sheet entry to `isPending`, which turns unresolvable sheets into REF. The `cache.value` slot
 * holds the last resolved target and `cache.leftCache` a pending series; resolving methods fill
 * them, and `applyTo` and `recalculate` clear them.
 */
package app.render;

/**
 * A reference to a cell range. Bits 0x3fff of bounds.col hold the first column. In flags,
 * bit 1 marks a derived node (every slice gets it) and bits 96 mark a fixed reference. cache holds
 * the last resolved target together with any pending iterator.
 */
public final class BoxNode extends Value {
   /**
    * The referenced range; `normalize` and `applyTo` replace it with a new object rather than
    * editing it in place, and `applyTo` uses that object identity to tell whether a shift changed
    * anything.
    */
   public Reference2 bounds;
   /**
    * Stored as a byte, so the int passed to a constructor keeps only its low 8 bits; readers apply
    * `& 255` before testing bits, so a set high bit does not sign-extend into the tested mask.
    */
   public byte flags;
   /**
    * Created on demand by several methods; its `value` slot holds a resolved `Formattable` or the
    * REF error, and its `leftCache` slot holds either a `Series` or the `SingleValueCursor` stored
    * for a pending sheet.
    */
   public EvalState cache;


   /**
    * Same effect as the other constructor, with the arguments in the opposite order; no cache is
    * created until a method needs one.
    */
   public BoxNode(int flags, Reference2 bounds) {
      this.bounds = bounds;
      this.flags = (byte)flags;
   }

   /**
    * Counterpart of the constructor above with `bounds` first; flags are truncated to a byte in
    * the same way.
    */
   public BoxNode(Reference2 bounds, int flags) {
      this.bounds = bounds;
      this.flags = (byte)flags;
   }

   /**
    * Sets the lowest bit (value 1), the same bit that `getChildAt`, `findChild` and `getRelative`
    * put on every slice they create.
    */
   public final void markDerived() {
      this.flags = (byte)(this.flags | 1);
   }

   /** An area whose corners are reversed is turned so its first row and column come first. */
   public final void normalize() {
      if(this.bounds instanceof Reference2.Area) {
         this.bounds = ((Reference2.Area)this.bounds).normalize();
      }
   }

   /**
    * Returns one row of the range as a one-row `BoxNode`. `offsets[0]` is read as the requested
    * 0-based row offset, where a negative value counts back from the end, and is overwritten with
    * the range height. For rows 5..9 (height 5), -1 gives 4+5=9, 2 gives 7, while 5 (row 10) and
    * -6 (row -1) give NA. A one-row range returns itself with a count of 1, whatever was
    * requested.
    */
   @Override
   public final Formattable getChildAt(ScriptCursor cursor, int[] offsets) {
      int row;
      Reference2 ref;
      if(this.bounds.isSingleRow()) {
         offsets[0] = 1;
         return this;
      }

      int requested = offsets[0];
      int count = this.bounds.getHeight();
      offsets[0] = count;
      if(requested < 0) {
         row = requested + count;
         if(row < 0) {
            return ErrorConstant.NA;
         }

         row += this.bounds.row;
      } else {
         ref = this.bounds;
         row = requested + ref.row;
         if(row > ref.getLastRowIndex()) {
            return ErrorConstant.NA;
         }
      }

      ref = this.bounds;
      // The slice keeps the full column span; the first column is masked with 0x3fff so only the
      // column index, not the bits above it, reaches `withLastCell`.
      Reference2 slice = ref.withLastCell(row, ref.col & 0x3fff, row, ref.getLastColIndex());
      // The slice keeps this node's flags plus the derived bit, but starts with no cache, so it
      // resolves its own cells independently of this node.
      return new BoxNode(slice, this.flags & 255 | 1);
   }

   /**
    * Column counterpart of `getChildAt`: `offsets[0]` comes in as a column offset and goes out as
    * the range width. For columns 2..4 (width 3), -3 gives 0+2=2 and 1 gives 3, while 3 gives 5,
    * which is past 4, so NA. A one-column range returns itself with a count of 1.
    */
   @Override
   public final Formattable findChild(ScriptCursor cursor, int[] offsets) {
      int column;
      Reference2 ref;
      if(this.bounds.isSingleCol()) {
         offsets[0] = 1;
         return this;
      }

      int requested = offsets[0];
      int count = this.bounds.getWidth();
      offsets[0] = count;
      if(requested < 0) {
         column = requested + count;
         if(column < 0) {
            return ErrorConstant.NA;
         }

         column += this.bounds.col & 0x3fff;
      } else {
         ref = this.bounds;
         column = requested + (ref.col & 0x3fff);
         if(column > ref.getLastColIndex()) {
            return ErrorConstant.NA;
         }
      }

      ref = this.bounds;
      Reference2 slice = ref.withLastCell(ref.row, column, ref.getLastRowIndex(), column);
      return new BoxNode(slice, this.flags & 255 | 1);
   }

   /**
    * Picks a single cell using two in/out offsets: `offsets[0]` for the row and `offsets[1]` for
    * the column. Both are replaced by the range's height and width, or by 1 along a dimension of
    * size one. Even when the row is out of range, `offsets[1]` is still set to the width, so the
    * caller always receives both dimensions. With `asReference` the result is a derived one-cell
    * `BoxNode`; otherwise it is the cell's value.
    */
   @Override
   public final Formattable getRelative(int[] offsets, ScriptCursor cursor, boolean asReference) {
      int row;
      int column;
      if(this.bounds.isSingleCell()) {
         offsets[0] = 1;
         offsets[1] = 1;
         return this;
      }

      if(this.bounds.isSingleRow()) {
         offsets[0] = 1;
         row = this.bounds.row;
      } else {
         int requested = offsets[0];
         row = this.bounds.getHeight();
         offsets[0] = row;
         if(requested < 0) {
            row = requested + row;
            if(row < 0) {
               offsets[1] = this.bounds.getWidth();
               return ErrorConstant.NA;
            }

            row += this.bounds.row;
         } else {
            Reference2 ref = this.bounds;
            row = requested + ref.row;
            if(row > ref.getLastRowIndex()) {
               offsets[1] = this.bounds.getWidth();
               return ErrorConstant.NA;
            }
         }
      }

      // The column is chosen with the same rule as the row; for columns 4..7, offset -2 gives
      // 4-2+4=6.
      if(this.bounds.isSingleCol()) {
         offsets[1] = 1;
         column = this.bounds.col & 0x3fff;
      } else {
         int requested = offsets[1];
         column = this.bounds.getWidth();
         offsets[1] = column;
         if(requested < 0) {
            column += requested;
            if(column < 0) {
               return ErrorConstant.NA;
            }

            column += this.bounds.col & 0x3fff;
         } else {
            Reference2 ref = this.bounds;
            column = requested + (ref.col & 0x3fff);
            if(column > ref.getLastColIndex()) {
               return ErrorConstant.NA;
            }
         }
      }

      if(asReference) {
         Reference2 single = this.bounds.withRowCol(row, column);
         return new BoxNode(single, this.flags & 255 | 1);
      } else {
         if(cursor.frame.recordDependencies && cursor.type == 1) {
            Entry entry = this.bounds.getExternalSheet();
            if(entry == null) {
               MatchState frame = cursor.frame;
               int sheetIndex = cursor.baseIndex;
               frame.addDependency(sheetIndex, this.bounds.row, this.bounds.col & 0x3fff, cursor);
            } else if(cursor.frame.isLocalLink(entry.linkIndex & '\uffff')) {
               cursor.frame.addDependency(entry.firstSheet & '\uffff', this.bounds.row, this.bounds.col & 0x3fff, cursor);
            }
         }

         // The sheet entry is resolved again here. A null entry makes `resolveTarget` read from
         // the cursor's own sheet, and the cell is evaluated immediately with dependency recording
         // enabled.
         return resolveTarget(cursor, this.bounds.resolveExternalSheet(cursor), row, column, true, true);
      }
   }

   /**
    * Builds a true/false view of which cells of the range satisfy `operand`. An unresolvable sheet
    * gives a constant shape the size of the range, filled with the result of testing the REF
    * error. A single cell gives one `SingleValueCursor`. A larger range gives one `matchIterator`
    * per sheet, and several sheets are chained into a `SpanChain`.
    */
   public final CellRangeView iterateMatching(ScriptCursor cursor, Operand operand, boolean strict) {
      Entry entry = this.bounds.resolveExternalSheet(cursor);
      if(isPending(entry, cursor)) {
         if(this.cache == null) {
            this.cache = new EvalState();
         }

         // REF is also written to the cache, so later calls on this node see the error without
         // resolving the sheet again.
         ErrorConstant.RefError error = ErrorConstant.REF;
         this.cache.value = error;
         // With `strict`, a match requires the operand's kind to be 4 and an exact match against
         // the error; otherwise `isNullable` decides whether the error counts as a match.
         return new ConstantShape(strict && operand.getKind() == 4 && operand.matches(error) || operand.isNullable(error)?BooleanNode.TRUE:BooleanNode.FALSE, 13, this.bounds.getHeight(), this.bounds.getWidth());
      } else if(this.bounds.isSingleCell()) {
         if(cursor.frame.recordDependencies && cursor.type == 1) {
            if(entry == null) {
               cursor.frame.addDependency(cursor.baseIndex, this.bounds.row, this.bounds.col & 0x3fff, cursor);
            } else if(cursor.frame.isLocalLink(entry.linkIndex & '\uffff')) {
               cursor.frame.addDependency(entry.firstSheet & '\uffff', this.bounds.row, this.bounds.col & 0x3fff, cursor);
            }
         }

         // While the cursor has a pending state, an absolute row clears mode bit value 1 (`&=
         // -2`), and an absolute column clears bit value 2 (`&= -3`).
         if(cursor.hasPending && cursor.mode != 0) {
            if(this.bounds.isRowAbsolute()) {
               cursor.mode &= -2;
            }

            if(this.bounds.isColAbsolute()) {
               cursor.mode &= -3;
            }
         }

         // A target cached by an earlier call is reused. It is evaluated twice: first to the
         // target's value, and then that value is evaluated again.
         Formattable target = null;
         if(this.cache != null) {
            target = (Formattable)this.cache.value;
         }

         if(target != null) {
            Formattable value = target.evaluate(cursor).evaluate(cursor);
            return new SingleValueCursor(strict && operand.getKind() == value.getIndex2() && operand.matches(value) || operand.canApply(cursor, value)?BooleanNode.TRUE:BooleanNode.FALSE);
         }

         // An entry that is neither null nor the cursor's own slot points elsewhere. An entry in
         // another book goes through `externalCellValue`; an entry in this workbook reads the
         // sheet numbered `firstSheet`. Otherwise the cursor's own sheet body is read.
         if(entry != null && entry != cursor.resultSlot) {
            if(!cursor.frame.isLocalLink(entry.linkIndex & '\uffff')) {
               target = android.support.v4.media.e_2.externalCellValue(cursor, entry.linkIndex & '\uffff', entry.firstSheet & '\uffff', this.bounds.row, this.bounds.col & 0x3fff, true);
            } else {
               Worksheet sheet = cursor.frame.workbook.getSheet(entry.firstSheet & '\uffff').cells;
               target = android.support.v4.media.e_2.cellResultAt(sheet, this.bounds.row, this.bounds.col & 0x3fff, true, cursor);
            }
         } else {
            Worksheet sheet = cursor.body;
            target = android.support.v4.media.e_2.cellResultAt(sheet, this.bounds.row, this.bounds.col & 0x3fff, true, cursor);
         }

         // The unevaluated target is stored rather than its value, so the next call re-evaluates
         // it against the cursor of that call.
         if(this.cache == null) {
            this.cache = new EvalState();
         }

         this.cache.value = target;
         Formattable value = target.evaluate(cursor);
         return new SingleValueCursor(strict && operand.getKind() == value.getIndex2() && operand.matches(value) || operand.canApply(cursor, value)?BooleanNode.TRUE:BooleanNode.FALSE);
      }

      MatchState frame = cursor.frame;
      if(frame.recordDependencies && cursor.type == 1 && (entry == null || frame.isLocalLink(entry.linkIndex & '\uffff'))) {
         cursor.body.sheet.getClass();
         int cellIndex = ((Cell2)cursor.value).sharedIndex;
         this.bounds.getLastRowIndex();
         this.bounds.getLastColIndex();
         throw null;
      }

      // Any pending cursor state is brought up to date before per-sheet iterators are built from
      // the cursor's mode and anchor.
      if(cursor.hasPending) {
         cursor.updateState();
      }

      // A null entry means the reference names no sheet, so the cursor's result slot supplies the
      // sheet span instead.
      Entry target = entry == null?cursor.resultSlot:entry;
      int first = target.firstSheet;
      int last = target.lastSheet;
      if(first == last) {
         return this.matchIterator(target.linkIndex & '\uffff', first & '\uffff', cursor, operand, strict);
      }

      // Sheet numbers are masked with 0xffff so they are read as unsigned 16-bit values. Sheets
      // 2..4 give 3 parts, built with `firstSheet + index`.
      int count = (last & '\uffff') - (first & '\uffff') + 1;
      CellRangeView[] parts = new CellRangeView[count];

      for(int index = 0; index < count; ++index) {
         CellRangeView part = this.matchIterator(target.linkIndex & '\uffff', (target.firstSheet & '\uffff') + index, cursor, operand, strict);
         // A single sheet that yields no iterator makes the whole multi-sheet view null.
         if(part == null) {
            return null;
         }

         parts[index] = part;
      }

      // The chain's fill value records whether a blank cell matches the operand.
      return new SpanChain(parts, operand.matches(BlankValue.INSTANCE)?BooleanNode.TRUE:BooleanNode.FALSE, 13);
   }

   /**
    * Returns an iterator over the range's values. When not asked for a reference, a `Series` held
    * in `cache.leftCache` is reused first. After that, the order is: an unresolvable sheet gives
    * REF; `asReference` gives a `RangeCursor`; a single cell gives its value; a larger range gives
    * one `sheetIterator` per sheet.
    */
   @Override
   public final CellRangeView getNumFormat(ScriptCursor cursor, boolean asReference) {
      if(!asReference && this.cache != null) {
         Series pending = (Series)this.cache.leftCache;
         if(pending != null) {
            CellRangeView iterator = pending.getNumFormat(cursor);
            if(iterator != null) {
               if(iterator.isBoundary() && cursor.frame.recordDependencies && cursor.type == 1) {
                  boolean otherBook = false;
                  Entry entry = this.bounds.resolveExternalSheet(cursor);
                  if(entry != null && !cursor.frame.isLocalLink(entry.linkIndex & '\uffff')) {
                     otherBook = true;
                  }

                  if(!otherBook) {
                     cursor.body.sheet.getClass();
                     int cellIndex = ((Cell2)cursor.value).sharedIndex;
                     this.bounds.getLastRowIndex();
                     this.bounds.getLastColIndex();
                     throw null;
                  }
               }

               // An empty iterator is switched to non-sparse mode as it is; a non-empty one is
               // replaced by what `resolveRange` returns. Either way it is reset, so iteration
               // starts from its beginning.
               if(iterator.isEmpty2()) {
                  iterator.setSparse(false);
               } else {
                  iterator = iterator.resolveRange(cursor);
               }

               iterator.reset(cursor);
               return iterator;
            }
         }
      }

      Entry entry = this.bounds.resolveExternalSheet(cursor);
      if(isPending(entry, cursor)) {
         if(this.cache == null) {
            this.cache = new EvalState();
         }

         // REF is stored in both cache slots, so both the value path and the `Series` path of
         // later calls return it.
         ErrorConstant.RefError error = ErrorConstant.REF;
         this.cache.value = error;
         SingleValueCursor single = new SingleValueCursor(error);
         this.cache.leftCache = single;
         return single;
      } else {
         if(asReference) {
            Reference2 ref = this.bounds;
            // The reference is rebuilt only when the resolved entry differs from the one it
            // already carries, so a reference naming no sheet is passed through unchanged.
            if(entry != ref.getExternalSheet()) {
               ref = this.bounds.withExternalSheet(entry);
            }

            return new RangeCursor(ref);
         } else if(this.bounds.isSingleCell()) {
            if(cursor.frame.recordDependencies && cursor.type == 1) {
               if(entry == null) {
                  cursor.frame.addDependency(cursor.baseIndex, this.bounds.row, this.bounds.col & 0x3fff, cursor);
               } else if(cursor.frame.isLocalLink(entry.linkIndex & '\uffff')) {
                  cursor.frame.addDependency(entry.firstSheet & '\uffff', this.bounds.row, this.bounds.col & 0x3fff, cursor);
               }
            }

            if(cursor.hasPending && cursor.mode != 0) {
               if(this.bounds.isRowAbsolute()) {
                  cursor.mode &= -2;
               }

               if(this.bounds.isColAbsolute()) {
                  cursor.mode &= -3;
               }
            }

            Formattable target = null;
            if(this.cache != null) {
               target = (Formattable)this.cache.value;
            }

            // A cached target answers directly, passing `asReference` through.
            if(target != null) {
               return target.getNumFormat(cursor, asReference);
            } else {
               if(entry != null && entry != cursor.resultSlot) {
                  if(!cursor.frame.isLocalLink(entry.linkIndex & '\uffff')) {
                     target = android.support.v4.media.e_2.externalCellValue(cursor, entry.linkIndex & '\uffff', entry.firstSheet & '\uffff', this.bounds.row, this.bounds.col & 0x3fff, true);
                  } else {
                     Worksheet sheet = cursor.frame.workbook.getSheet(entry.firstSheet & '\uffff').cells;
                     target = android.support.v4.media.e_2.cellResultAt(sheet, this.bounds.row, this.bounds.col & 0x3fff, true, cursor);
                  }
               } else {
                  Worksheet sheet = cursor.body;
                  target = android.support.v4.media.e_2.cellResultAt(sheet, this.bounds.row, this.bounds.col & 0x3fff, true, cursor);
               }

               if(this.cache == null) {
                  this.cache = new EvalState();
               }

               this.cache.value = target;
               // The cursor is tagged with 11, the same code that `getIndex2` returns for this
               // node type.
               return new SingleValueCursor(11, target);
            }
         } else {
            MatchState frame = cursor.frame;
            if(frame.recordDependencies && cursor.type == 1 && (entry == null || frame.isLocalLink(entry.linkIndex & '\uffff'))) {
               cursor.body.sheet.getClass();
               int cellIndex = ((Cell2)cursor.value).sharedIndex;
               this.bounds.getLastRowIndex();
               this.bounds.getLastColIndex();
               throw null;
            }

            // The mode is captured before `updateState` may change it, and is merged back once the
            // result is built.
            int savedMode = cursor.mode;
            if(cursor.hasPending) {
               cursor.updateState();
            }

            // As in `iterateMatching`, a reference naming no sheet takes its sheet span from the
            // cursor's result slot.
            if(entry == null) {
               entry = cursor.resultSlot;
            }

            CellRangeView result;
            if(entry.firstSheet == entry.lastSheet) {
               result = this.sheetIterator(entry.linkIndex & '\uffff', entry.firstSheet & '\uffff', cursor);
            } else {
               int count = (entry.lastSheet & '\uffff') - (entry.firstSheet & '\uffff') + 1;
               CellRangeView[] parts = new CellRangeView[count];

               // Unlike the matching loop, no null check is made here; every part is stored as
               // returned and passed to `TileComposite` with the range's height and width.
               for(int index = 0; index < count; ++index) {
                  CellRangeView part = this.sheetIterator(entry.linkIndex & '\uffff', (entry.firstSheet & '\uffff') + index, cursor);
                  parts[index] = part;
               }

               result = new TileComposite(parts, this.bounds.getHeight(), this.bounds.getWidth());
            }

            // With pending state, the result is handed to the cache through `assignValue`, but
            // only if a cache already exists; none is created here.
            if(cursor.hasPending) {
               if(this.cache != null) {
                  this.cache.assignValue(cursor, result);
               }

               cursor.mergeFlags(savedMode);
            }

            return result;
         }
      }
   }

   /**
    * Converts the bounds to a `CellArea` for one sheet and builds a matching view with
    * `WrappedRange.create`. When the cursor has pending state, each relative edge is moved by the
    * anchor's edge minus the cursor position. For example, start column 3, `anchor.startColumn` 7
    * and `cursor.column` 5 give 5. An edge that stays fixed clears its mode bit: value 1 for rows
    * and value 2 for columns.
    */
   public final CellRangeView matchIterator(int linkIndex, int sheetIndex, ScriptCursor cursor, Operand operand, boolean strict) {
      CellArea area = this.bounds.toCellRange();
      int previous;
      // A one-row range moves only its column edges; its rows stay as they are, and an absolute
      // row still clears mode bit value 1.
      if(this.bounds.getHeight() == 1) {
         if(cursor.hasPending) {
            if(this.bounds.isRowAbsolute()) {
               cursor.mode &= -2;
            }

            if(!this.bounds.isColRelative()) {
               if(this.bounds.isLastColRelative()) {
                  cursor.mode &= -3;
                  previous = area.endColumn;
                  // The area's column edges are shifted by anchor minus col, and its
                  // row edges by anchor minus row.
                  area.endColumn = previous + (cursor.anchor.endColumn - cursor.column);
               }
            } else {
               previous = area.startColumn;
               area.startColumn = previous + (cursor.anchor.startColumn - cursor.column);
               if(this.bounds.isLastColRelative()) {
                  previous = area.endColumn;
                  area.endColumn = previous + (cursor.anchor.endColumn - cursor.column);
               } else {
                  cursor.mode &= -3;
               }
            }
         }
      } else if(this.bounds.getWidth() == 1) {
         if(cursor.hasPending) {
            if(this.bounds.isColAbsolute()) {
               cursor.mode &= -3;
            }

            if(!this.bounds.isRowRelative()) {
               if(this.bounds.isLastRowRelative()) {
                  cursor.mode &= -2;
                  area.endRow = this.bounds.getLastRowIndex() + cursor.anchor.endRow - cursor.row;
               }
            } else {
               area.startRow = this.bounds.row + cursor.anchor.startRow - cursor.row;
               if(!this.bounds.isLastRowRelative()) {
                  cursor.mode &= -2;
               } else {
                  area.endRow = this.bounds.getLastRowIndex() + cursor.anchor.endRow - cursor.row;
               }
            }
         }
      } else if(cursor.hasPending) {
         if(!this.bounds.isRowRelative()) {
            if(this.bounds.isLastRowRelative()) {
               cursor.mode &= -2;
               area.endRow = this.bounds.getLastRowIndex() + cursor.anchor.endRow - cursor.row;
            }
         } else {
            area.startRow = this.bounds.row + cursor.anchor.startRow - cursor.row;
            if(!this.bounds.isLastRowRelative()) {
               cursor.mode &= -2;
            } else {
               area.endRow = this.bounds.getLastRowIndex() + cursor.anchor.endRow - cursor.row;
            }
         }

         if(!this.bounds.isColRelative()) {
            if(this.bounds.isLastColRelative()) {
               cursor.mode &= -3;
               previous = area.endColumn;
               area.endColumn = previous + (cursor.anchor.endColumn - cursor.column);
            }
         } else {
            previous = area.startColumn;
            area.startColumn = previous + (cursor.anchor.startColumn - cursor.column);
            if(this.bounds.isLastColRelative()) {
               previous = area.endColumn;
               area.endColumn = previous + (cursor.anchor.endColumn - cursor.column);
            } else {
               cursor.mode &= -3;
            }
         }
      }

      return WrappedRange.create(operand, cursor, linkIndex, sheetIndex, area, this.bounds, strict);
   }

   /**
    * Applies the same edge adjustment as `matchIterator` and changes cursor mode bits in the same
    * way. The resulting area then goes to `BufferView.acquire` with a final argument of false
    * instead of to a matcher.
    */
   public final CellRangeView sheetIterator(int linkIndex, int sheetIndex, ScriptCursor cursor) {
      CellArea area = this.bounds.toCellRange();
      int previous;
      if(this.bounds.getHeight() == 1) {
         if(cursor.hasPending) {
            if(this.bounds.isRowAbsolute()) {
               cursor.mode &= -2;
            }

            if(!this.bounds.isColRelative()) {
               if(this.bounds.isLastColRelative()) {
                  cursor.mode &= -3;
                  previous = area.endColumn;
                  area.endColumn = previous + (cursor.anchor.endColumn - cursor.column);
               }
            } else {
               previous = area.startColumn;
               area.startColumn = previous + (cursor.anchor.startColumn - cursor.column);
               if(this.bounds.isLastColRelative()) {
                  previous = area.endColumn;
                  area.endColumn = previous + (cursor.anchor.endColumn - cursor.column);
               } else {
                  cursor.mode &= -3;
               }
            }
         }
      } else if(this.bounds.getWidth() == 1) {
         if(cursor.hasPending) {
            if(this.bounds.isColAbsolute()) {
               cursor.mode &= -3;
            }

            if(!this.bounds.isRowRelative()) {
               if(this.bounds.isLastRowRelative()) {
                  cursor.mode &= -2;
                  area.endRow = this.bounds.getLastRowIndex() + cursor.anchor.endRow - cursor.row;
               }
            } else {
               area.startRow = this.bounds.row + cursor.anchor.startRow - cursor.row;
               if(!this.bounds.isLastRowRelative()) {
                  cursor.mode &= -2;
               } else {
                  area.endRow = this.bounds.getLastRowIndex() + cursor.anchor.endRow - cursor.row;
               }
            }
         }
      } else if(cursor.hasPending) {
         if(!this.bounds.isRowRelative()) {
            if(this.bounds.isLastRowRelative()) {
               cursor.mode &= -2;
               area.endRow = this.bounds.getLastRowIndex() + cursor.anchor.endRow - cursor.row;
            }
         } else {
            area.startRow = this.bounds.row + cursor.anchor.startRow - cursor.row;
            if(!this.bounds.isLastRowRelative()) {
               cursor.mode &= -2;
            } else {
               area.endRow = this.bounds.getLastRowIndex() + cursor.anchor.endRow - cursor.row;
            }
         }

         if(!this.bounds.isColRelative()) {
            if(this.bounds.isLastColRelative()) {
               cursor.mode &= -3;
               previous = area.endColumn;
               area.endColumn = previous + (cursor.anchor.endColumn - cursor.column);
            }
         } else {
            previous = area.startColumn;
            area.startColumn = previous + (cursor.anchor.startColumn - cursor.column);
            if(this.bounds.isLastColRelative()) {
               previous = area.endColumn;
               area.endColumn = previous + (cursor.anchor.endColumn - cursor.column);
            } else {
               cursor.mode &= -3;
            }
         }
      }

      return BufferView.acquire(cursor, linkIndex, sheetIndex, area, this.bounds, false);
   }

   /**
    * The copy keeps every flag bit but starts with no cache, so it resolves independently of this
    * node.
    */
   @Override
   public final Formattable getParent() {
      Reference2 ref = this.bounds.copy();
      return new BoxNode(ref, this.flags & 255);
   }

   /**
    * Returns REF when the resolved sheet cannot be found, and this same node otherwise.
    */
   @Override
   public final Formattable getChild(ScriptCursor cursor) {
      return isPending(this.bounds.resolveExternalSheet(cursor), cursor)?ErrorConstant.REF:this;
   }

   /**
    * The reference is evaluated first. When that yields null, option bit value 4 turns the result
    * into 0.0; without it, the result is null. A non-null value answers with its own `getBorder`.
    */
   @Override
   public final NumberValue getBorder(int options, ScriptCursor cursor) {
      Formattable value = this.evaluate(cursor);
      if(value == null) {
         byte mask = (byte)options;
         boolean zeroIfEmpty;
         if((mask & 4) != 0) {
            zeroIfEmpty = true;
         } else {
            zeroIfEmpty = false;
         }

         if(zeroIfEmpty) {
            return new NumberValue(0.0);
         }

         return null;
      }

      return value.getBorder(options, cursor);
   }

   /**
    * Resolves the value this reference has at the cursor's position. A cached target is
    * re-evaluated after the dependency is recorded. Otherwise, a span of more than one sheet gives
    * REF. A fixed reference (both 96 bits set) or cursor type 8 reads the first cell; type 9 also
    * reads the first cell, but unevaluated. Every other type uses `lookupCell` at the cursor's row
    * and column.
    */
   @Override
   public final Formattable getPrevious(ScriptCursor cursor) {
      // When no cache exists yet, one is created empty and resolution continues below instead of
      // reading a cached value.
      if(this.cache == null) {
         this.cache = new EvalState();
      } else if((Formattable)this.cache.value != null) {
         if(cursor.frame.recordDependencies && cursor.type == 1) {
            Entry entry = this.bounds.resolveExternalSheet(cursor);
            if(entry == null) {
               cursor.frame.addDependency(cursor.baseIndex, this.bounds.row, this.bounds.col & 0x3fff, cursor);
            } else if(cursor.frame.isLocalLink(entry.linkIndex & '\uffff')) {
               cursor.frame.addDependency(entry.firstSheet & '\uffff', this.bounds.row, this.bounds.col & 0x3fff, cursor);
            }
         }

         return ((Formattable)this.cache.value).evaluate(cursor);
      }

      Entry entry = this.bounds.resolveExternalSheet(cursor);
      Formattable result;
      if(entry == null || entry.firstSheet == entry.lastSheet) {
         int type;
         if((this.flags & 255 & 96) != 96 && (type = cursor.type) != 8) {
            if(type == 9) {
               result = resolveTarget(cursor, entry, this.bounds.row, this.bounds.col & 0x3fff, false, true);
               if(result.isBlank() && (this.flags & 255 & 1) == 0) {
                  ((ConstantsHolder)cursor.value).getClass();
               }
            } else {
               result = this.lookupCell(cursor, entry, cursor.row, cursor.column, true, true);
            }
         } else {
            result = resolveTarget(cursor, entry, this.bounds.row, this.bounds.col & 0x3fff, false, true);
         }
      } else {
         result = ErrorConstant.REF;
      }

      // The result is cached only when the frame is neither skipping the cache nor using its own
      // result cache, so a value read through the frame's cache is not stored here as well.
      MatchState frame = cursor.frame;
      if(!frame.skipCache && !frame.useResultCache) {
         this.cache.value = result;
      }

      return result;
   }

   @Override
   public final boolean isLocked() {
      return true;
   }

   /**
    * Returns the live `bounds` object, so a caller that keeps it will see later changes made by
    * `normalize`, while `applyTo` swaps in a new object.
    */
   @Override
   public final Object getValue() {
      return this.bounds;
   }

   /**
    * A fresh `CellReference` is made on every call from the current bounds and the cursor.
    */
   @Override
   public final Object getCellValue(ScriptCursor cursor) {
      return new CellReference(this.bounds, cursor);
   }

   @Override
   public final byte getCode() {
      return (byte)-1;
   }

   @Override
   public final int getIndex2() {
      return 11;
   }

   /**
    * The cache object itself is handed out, and `setStyle` can install another node's state, so
    * two nodes may share one `EvalState`.
    */
   @Override
   public final EvalState getStyle() {
      return this.cache;
   }

   /**
    * Empties the cache contents but keeps the object, so an `EvalState` installed through
    * `setStyle` stays attached.
    */
   @Override
   public final void recalculate() {
      EvalState state = this.cache;
      if(state != null) {
         state.clear();
      }
   }

   /**
    * The argument is ignored; the only effect is to make sure a cache exists.
    */
   @Override
   public final void setDirty(boolean unused) {
      if(this.cache == null) {
         this.cache = new EvalState();
      }
   }

   /**
    * Sets both bits of 96. From then on, `getPrevious` and `isChildOf` resolve the range's first
    * cell instead of the cell at the cursor position, and `getIndex` reports 96.
    */
   @Override
   public final void clearCache() {
      this.flags = (byte)(this.flags | 96);
   }

   /**
    * With `assumeTrue` the answer is true at once. Otherwise the target is resolved as in
    * `getPrevious`, but without evaluating it or recording a dependency, and the cursor type is
    * not consulted. The result is always cached before it is asked the same question.
    */
   @Override
   public final boolean isChildOf(ScriptCursor cursor, boolean assumeTrue) {
      if(assumeTrue) {
         return true;
      } else {
         Formattable result = null;
         if(this.cache == null) {
            this.cache = new EvalState();
         } else {
            result = (Formattable)this.cache.value;
            if(result != null) {
               return result.isChildOf(cursor, assumeTrue);
            }
         }

         Entry entry = this.bounds.resolveExternalSheet(cursor);
         if(entry == null || entry.firstSheet == entry.lastSheet) {
            int mode = this.flags & 255 & 96;
            if(mode == 96) {
               Reference2 ref = this.bounds;
               result = resolveTarget(cursor, entry, ref.row, ref.col & 0x3fff, true, false);
            } else {
               result = this.lookupCell(cursor, entry, cursor.row, cursor.column, false, false);
            }
         } else {
            result = ErrorConstant.REF;
         }

         this.cache.value = result;
         return result.isChildOf(cursor, assumeTrue);
      }
   }

   @Override
   public final boolean isSelected() {
      return false;
   }

   /**
    * Height and width are passed to `pack` in that order, so both dimensions travel in one long.
    */
   @Override
   public final long getWidth(ScriptCursor cursor) {
      return pack(this.bounds.getHeight(), this.bounds.getWidth());
   }

   /**
    * A reference that evaluates to null counts as false.
    */
   @Override
   public final BooleanNode getRange(ScriptCursor cursor) {
      Formattable value = this.evaluate(cursor);
      return value == null?BooleanNode.FALSE:value.getRange(cursor);
   }

   /**
    * `row` and `column` are the position the formula was written for, and the cursor holds its new
    * position; the bounds shift by the difference. For example, `cursor.row` 10 and `row` 7 give
    * `shiftRow(3)`. When the shift returns the same object, nothing changed. A change clears the
    * cached value and resets any pending series, then returns true.
    */
   @Override
   public final boolean applyTo(int row, int column, ScriptCursor cursor, boolean onlyMoved) {
      int currentRow = cursor.row;
      Reference2 moved;
      boolean changed;
      if(currentRow != row) {
         short currentColumn = cursor.column;
         if(currentColumn != column) {
            moved = this.bounds.shift(currentRow - row, currentColumn - column);
         } else {
            moved = this.bounds.shiftRow(currentRow - row);
         }

         if(this.bounds == moved) {
            changed = false;
         } else {
            this.bounds = moved;
            changed = true;
         }
      } else {
         short currentColumn = cursor.column;
         if(currentColumn == column) {
            changed = false;
         } else {
            moved = this.bounds.shiftCol(currentColumn - column);
            if(this.bounds == moved) {
               changed = false;
            } else {
               this.bounds = moved;
               changed = true;
            }
         }
      }

      if(changed) {
         EvalState state = this.cache;
         if(state != null) {
            state.value = null;
            Series pending = (Series)state.leftCache;
            if(pending != null) {
               pending.reset(cursor);
            }
         }

         return true;
      }

      // With `onlyMoved`, an unchanged reference reports false even if its value depends on the
      // position.
      if(onlyMoved) {
         return false;
      }

      // A relative range spanning several rows or columns must be re-evaluated at a new position
      if(cursor.row != row && this.bounds.getHeight() > 1 || cursor.column != column && this.bounds.getWidth() > 1) {
         EvalState state = this.cache;
         if(state != null) {
            state.value = null;
         }

         return true;
      }

      return false;
   }

   /**
    * A reference that evaluates to null yields a node holding an empty string.
    */
   @Override
   public final Value getBorderStyle(ScriptCursor cursor) {
      Formattable value = this.evaluate(cursor);
      return value == null?new MutableNode(""):value.getBorderStyle(cursor);
   }

   @Override
   public final void setStyle(EvalState state) {
      this.cache = state;
   }

   /**
    * True exactly when the range is one row high, whatever the cursor.
    */
   @Override
   public final boolean isReferenced(ScriptCursor cursor) {
      boolean single;
      if(this.bounds.getHeight() == 1) {
         single = true;
      } else {
         single = false;
      }

      return single;
   }

   /**
    * Without a formatter the plain reference text is appended; with one, the formatter controls
    * the output.
    */
   @Override
   public final void appendTo(StringBuilder builder, FormulaTextBuilder formatter) {
      if(formatter == null) {
         this.bounds.appendRef(builder);
      } else {
         this.bounds.appendTo(builder, formatter);
      }
   }

   /**
    * True exactly when the range is one column wide.
    */
   @Override
   public final boolean hasValue(ScriptCursor cursor) {
      boolean single;
      if(this.bounds.getWidth() == 1) {
         single = true;
      } else {
         single = false;
      }

      return single;
   }

   /**
    * Checks are made in order: a deleted reference gives 4; a reference with no sheet entry gives
    * 2; a sheet entry that resolves to null gives 4. Otherwise, a mode of 96 or a single cell
    * gives 0, and anything else gives 2.
    */
   @Override
   public final int getLengthAt(int mode, ScriptCursor cursor) {
      return this.bounds.isDeleted()?4:(this.bounds.getExternalSheet() == null?2:(this.bounds.resolveExternalSheet(cursor) == null?4:(mode != 96 && !this.bounds.isSingleCell()?2:0)));
   }

   @Override
   public final boolean isErrored(ScriptCursor cursor) {
      return this.bounds.isSingleCell();
   }

   /**
    * With both row and column absolute the result is 0. Otherwise the result is 2 for an absolute
    * row only, 1 for an absolute column only, and 3 for neither. Those non-zero codes are returned
    * only when `force` is set or the range is a single cell; in every other case the result is 0.
    */
   @Override
   public final int indexOfChild(ScriptCursor cursor, boolean force) {
      return this.bounds.isRowAbsolute()?(this.bounds.isColAbsolute()?0:(!force && !this.bounds.isSingleCell()?0:2)):(this.bounds.isColAbsolute()?(!force && !this.bounds.isSingleCell()?0:1):(!force && !this.bounds.isSingleCell()?0:3));
   }

   /**
    * Reports only the fixed-reference bits, which is 96 when both are set and otherwise 0, 32 or
    * 64.
    */
   @Override
   public final int getIndex() {
      return this.flags & 255 & 96;
   }

   @Override
   public final int indexOf(ScriptCursor cursor) {
      return 32;
   }

   /**
    * Reads one cell without any range checks. A null entry reads the cursor's own sheet. An entry
    * in this workbook gives REF when its first sheet number is not below the sheet count;
    * otherwise it reads that sheet. Any other entry is fetched as an external value. Dependencies
    * are recorded only on the two local paths, and only when `recordDependency` is set, the frame
    * is recording and the cursor type is 1.
    */
   public static Formattable resolveTarget(ScriptCursor cursor, Entry entry, int row, int column, boolean evaluateNow, boolean recordDependency) {
      if(entry == null) {
         if(recordDependency && cursor.frame.recordDependencies && cursor.type == 1) {
            cursor.frame.addDependency(cursor.baseIndex, row, column, cursor);
         }

         return android.support.v4.media.e_2.cellResultAt(cursor.body, row, column, evaluateNow, cursor);
      } else if(cursor.frame.isLocalLink(entry.linkIndex & '\uffff')) {
         if((entry.firstSheet & '\uffff') >= cursor.frame.workbook.getSheetCount()) {
            return ErrorConstant.REF;
         } else {
            if(recordDependency && cursor.frame.recordDependencies && cursor.type == 1) {
               cursor.frame.addDependency(entry.firstSheet & '\uffff', row, column, cursor);
            }

            Worksheet sheet = cursor.frame.workbook.getSheet(entry.firstSheet & '\uffff').cells;
            return android.support.v4.media.e_2.cellResultAt(sheet, row, column, evaluateNow, cursor);
         }
      } else {
         return android.support.v4.media.e_2.externalCellValue(cursor, entry.linkIndex & '\uffff', entry.firstSheet & '\uffff', row, column, true);
      }
   }

   /**
    * Picks the cell of the range that lies on the given row or column. A single cell is used as
    * is. A one-row range uses its own row and requires `column` to fall inside the range,
    * otherwise VALUE. A taller range requires `row` to fall inside; it then uses its own column if
    * it is one column wide, and otherwise requires `column` inside too. For example, rows 3..8 in
    * one column give that column at row 5, while row 10 gives VALUE.
    */
   public final Formattable lookupCell(ScriptCursor cursor, Entry entry, int row, int column, boolean evaluateNow, boolean recordDependency) {
      if(this.bounds.isSingleRow()) {
         if(this.bounds.isSingleCol()) {
            row = this.bounds.row;
            column = this.bounds.col & 0x3fff;
         } else {
            if(!this.bounds.containsCol(column)) {
               return ErrorConstant.VALUE;
            }

            row = this.bounds.row;
         }
      } else if(!this.bounds.containsRow(row)) {
         return ErrorConstant.VALUE;
      } else if(!this.bounds.isSingleCol()) {
         if(!this.bounds.containsCol(column)) {
            return ErrorConstant.VALUE;
         }
      } else {
         column = this.bounds.col & 0x3fff;
      }

      if(entry == null) {
         if(recordDependency && cursor.frame.recordDependencies && cursor.type == 1) {
            cursor.frame.addDependency(cursor.baseIndex, row, column, cursor);
         }

         // When the frame's result cache is on, a cached result for this sheet, row and column is
         // returned before any cell is read. On a hit, the frame's generation is written to `hits`
         // if the key is `lastUsed`, or to `misses` if it is `lastUpdated`.
         if(cursor.frame.useResultCache) {
            long key = CellFormat.cellKey(cursor.body.sheet.index, row, column);
            Object cached = cursor.frame.resultCache.entries.get(key);
            if(cached != null) {
               MatchState frame = cursor.frame;
               MatchState.Cache resultCache = frame.resultCache;
               if(resultCache != null) {
                  int generation = frame.generation;
                  if(key == resultCache.lastUsed) {
                     resultCache.hits = generation;
                  } else if(key == resultCache.lastUpdated) {
                     resultCache.misses = generation;
                  }
               }

               return (Formattable)cached;
            }
         }

         // A missing cell reads as blank rather than as zero.
         CellValue3 slot = cursor.body.readCell(row, 4, new CellValue3(column));
         if(slot == null) {
            return BlankValue.INSTANCE;
         }

         int type = slot.type;
         // Type 5 means the slot holds a formula cell. Under iterative calculation, a
         // non-evaluating call returns a `SheetRefToken` for a settled cell, while an evaluating
         // call first recalculates the cell, if it needs it, on a copy of the cursor. Without
         // iterative calculation, a value type of 0 reads as zero.
         if(type == 5) {
            Cell2 cell = (Cell2)slot.value;
            FormulaSettings settings = cursor.frame.settings;
            if(settings.iterative) {
               int index = cursor.body.sheet.index;
               if(!evaluateNow) {
                  if(cell.isSettled(index, cursor)) {
                     return new SheetRefToken(index, cell);
                  }
               } else if(cell.needsRecalc(index, cursor)) {
                  cell.recalculate(new ScriptCursor(cursor));
               }

               return cell.getValue();
            }

            if(cell.valueType == 0) {
               settings.calcChain.getClass();
               return NumberValue.ZERO;
            }
         }

         return android.support.v4.media.e_2.valueOf(type, slot.value);
      } else if(cursor.frame.isLocalLink(entry.linkIndex & '\uffff')) {
         if((entry.firstSheet & '\uffff') >= cursor.frame.workbook.getSheetCount()) {
            return ErrorConstant.REF;
         } else {
            if(recordDependency && cursor.frame.recordDependencies && cursor.type == 1) {
               cursor.frame.addDependency(entry.firstSheet & '\uffff', row, column, cursor);
            }

            // Apart from the sheet it reads, this path mirrors the cursor-sheet path above, and
            // its cache key uses that sheet's index.
            Worksheet sheet = cursor.frame.workbook.getSheet(entry.firstSheet & '\uffff').cells;
            if(cursor.frame.useResultCache) {
               long key = CellFormat.cellKey(sheet.sheet.index, row, column);
               Object cached = cursor.frame.resultCache.entries.get(key);
               if(cached != null) {
                  MatchState frame = cursor.frame;
                  MatchState.Cache resultCache = frame.resultCache;
                  if(resultCache != null) {
                     int generation = frame.generation;
                     if(key == resultCache.lastUsed) {
                        resultCache.hits = generation;
                     } else if(key == resultCache.lastUpdated) {
                        resultCache.misses = generation;
                     }
                  }

                  return (Formattable)cached;
               }
            }

            CellValue3 slot = sheet.readCell(row, 4, new CellValue3(column));
            if(slot == null) {
               return BlankValue.INSTANCE;
            }

            int type = slot.type;
            if(type == 5) {
               Cell2 cell = (Cell2)slot.value;
               FormulaSettings settings = cursor.frame.settings;
               if(settings.iterative) {
                  int index = sheet.sheet.index;
                  if(!evaluateNow) {
                     if(cell.isSettled(index, cursor)) {
                        return new SheetRefToken(index, cell);
                     }
                  } else if(cell.needsRecalc(index, cursor)) {
                     // The copied cursor is moved to the sheet that owns the cell, so the
                     // recalculation runs against that sheet while the caller's cursor keeps its
                     // own.
                     ScriptCursor copy = new ScriptCursor(cursor);
                     Worksheet2 current = copy.sheetRef;
                     Worksheet2 owner = sheet.sheet;
                     if(current != owner) {
                        copy.setSheet(owner);
                     }

                     cell.recalculate(copy);
                  }

                  return cell.getValue();
               }

               if(cell.valueType == 0) {
                  settings.calcChain.getClass();
                  return NumberValue.ZERO;
               }
            }

            return android.support.v4.media.e_2.valueOf(type, slot.value);
         }
      } else {
         return android.support.v4.media.e_2.externalCellValue(cursor, entry.linkIndex & '\uffff', entry.firstSheet & '\uffff', row, column, true);
      }
   }

   // Returns true when the entry's sheets cannot be resolved (out of range or missing in the linked book).
   public static boolean isPending(Entry entry, ScriptCursor cursor) {
      // A null entry means the reference names no sheet, which is never treated as pending.
      if(entry == null) {
         return false;
      } else if(cursor.frame.isLocalLink(entry.linkIndex & '\uffff')) {
         return (Math.max(entry.firstSheet, entry.lastSheet) & '\uffff') >= cursor.frame.workbook.getSheetCount();
      } else if(cursor.type == 8) {
         return true;
      } else {
         RowCell link = cursor.frame.workbook.bookLinks.getEntry(entry.linkIndex & '\uffff');
         // The link must list sheet names and cover the higher sheet number. Then every sheet from
         // `lastSheet` down to `firstSheet` must exist; the first missing one makes the entry
         // pending.
         if(link.sheetNames != null && (Math.max(entry.firstSheet, entry.lastSheet) & '\uffff') < link.sheetNames.length) {
            int first = entry.firstSheet & '\uffff';
            if(link.sheetAt(first) == null) {
               return true;
            } else {
               for(int index = entry.lastSheet & '\uffff'; index > first; --index) {
                  if(link.sheetAt(index) == null) {
                     return true;
                  }
               }

               return false;
            }
         } else {
            return true;
         }
      }
   }
}
