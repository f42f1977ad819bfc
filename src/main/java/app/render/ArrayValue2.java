/*
 * Exposes a slice of a ValueSequence as one row or column inside a grid of stride lines, so
 * grid-shaped callers can read it cell by cell. entryAt and getRelative map a cell on line index
 * to source position offset plus its place along the line, and return empty for any other cell.
 * The row and column counts, getWidth and subRange swap count and stride by orientation. visit
 * replays the same layout through a RowOperations visitor, while isSameAs and mergeWith look only
 * at source elements the window covers.
 */
package app.render;

/**
 * A window of count elements of a ValueSequence starting at offset, laid out as one line (row-wise when
 * horizontal is false, column-wise when true) at position index across stride lines; cells outside
 * the window or off the line read as empty.
 */
public final class ArrayValue2 extends BaseSequence {
	public final ValueSequence source;
	public final boolean horizontal;
	public final int offset;
	public final int count;
	public final int index;
	public final int stride;
	public final Value empty;

	/**
	 * Covers the whole block from offset 0 as the only line, with BlankValue filling any gap.
	 */
	public ArrayValue2(ValueSequence block, boolean horizontal) {
		this.source = block;
		this.horizontal = horizontal;
		this.offset = 0;
		this.count = block.size();
		this.index = 0;
		this.stride = 1;
		this.empty = BlankValue.INSTANCE;
	}

	/**
	 * Arguments are not checked: a negative offset puts empty cells before the first element, and
	 * offset plus length may run past the source.
	 */
	public ArrayValue2(ValueSequence block,  boolean horizontal, int offset, int length, int index, int stride, Value empty) {
		this.source = block;
		this.horizontal = horizontal;
		this.offset = offset;
		this.count = length;
		this.index = index;
		this.stride = stride;
		this.empty = empty;
	}

	@Override
	public final Object visit(RowOperations visitor) {
		if(horizontal) {
			visitor.removeElement(count);			
		    int left = 0;
			// A negative offset makes the first -offset positions precede the source, so offset -2
			// starts the copy loop at left 2.
			if(offset < 0) {
				left = -offset;
				visitor.insertElements(0, left, stride);
			}
			// Positions at or past right lie beyond the source, e.g. size 5, offset 3 and count 4
			// give right 2, leaving positions 2 and 3 to the insertElements call below.
			int right = Math.min(source.size() - offset, count);
 			// With several lines, swapElements calls wrap each splice, skipped when index is 0 or
 			// is the last line.
 			if(stride > 1) {
				int index1 = index + 1;
				while (left < right) {
					visitor.moveElement(left, stride);
					if(index > 0) {
 						visitor.swapElements(0, index);
					}
					// The post-increment splices source position offset plus left, then moves to
					// the next position.
					visitor.spliceElements(index, offset + left++, 0);
					if(index1 < stride) {
						visitor.swapElements(index1, stride);
					}
				}
			} else {
				while (left < right) {
 					visitor.moveElement(left, stride);
					visitor.spliceElements(index, offset + left++, 0);
				}
			}
			if(right < count) {
				visitor.insertElements(right, count, stride);
			}
		} else {
			// The vertical layout repeats the same steps with count and stride trading roles.
			visitor.removeElement(stride);
			if(index > 0) {
				visitor.insertElements(0, index, count);
			}
			visitor.moveElement(index, count);
			int left = 0;
			if(offset < 0) {
				left = -offset;
				visitor.swapElements(0, left);
			}
 			int right = Math.min(source.size() - offset, count);
			while (left < right) {
				visitor.spliceElements(left, 0, offset + left++);
			}
			if(right < count) {
				visitor.swapElements(right, count);
			}
			if(index + 1 < stride) {
				visitor.insertElements(index + 1, stride, count);
			}
		}
		return visitor.getBacking();
	}

	@Override
	public final void appendTo(int row, int column, StringBuilder builder, FormulaTextBuilder formatter) {
		source.appendTo(horizontal ? row : column, builder, formatter);
	}

	@Override
	public final Formattable entryAt(int row, int column) {
		if(horizontal) {
			if(column != index) {
  				return empty;
			}
			// The local offset hides the field; e.g. window offset -1 and row 0 give -1, which
			// reads as empty.
			int offset = row + this.offset;
			return (offset >= 0 && offset < source.size()) ? source.getElement(offset) : empty;
		} else {
			if(row != index) {
				return empty;
 			}
			int offset = column + this.offset;
			return (offset >= 0 && offset < source.size()) ? source.getElement(offset) : empty;
		}
	}

	@Override
	public final int getRowCount() {
 		return horizontal ? count : stride;
	}

	@Override
	public final int getColumnCount() {
		return horizontal ? stride : count;
	}

	@Override
	public final Formattable getRoot() {
		return empty;
	}

	@Override
	public final Formattable mergeWith(Formattable value) {
		if(isSameAs(value)) {
 			return this;
		}

		Formattable tmp;
		// Only source indices inside both the window and the source are tried, e.g. offset -2,
		// count 5, size 10 scan 0 to 2; the first non-null merge wins.
		int i = Math.min(offset + count, source.size());
		int s = Math.max(0, offset);
		while(s < i) {
			if((tmp = source.getElement(s++).mergeWith(value)) != null) {
				return tmp;
			}
		}

		return null;
	}

	@Override
	public final Object getValue() {
		return source.getData();
	}

	@Override
	public final boolean isSameAs(Formattable value) {
		// Tag 12 is the same value getNumFormat hands to the range views it builds.
		if (value.getIndex2() == 12 && value instanceof ArrayValue2) {
			final ArrayValue2 arrayValue = (ArrayValue2) value;
			if(horizontal != arrayValue.horizontal || count != arrayValue.count || index != arrayValue.index || stride != arrayValue.stride) {
				return false;
			}
 			if(!empty.isSameAs(arrayValue.empty)) {
				return false;
			}
			final int offsetThis = offset;
			final int offsetThat = arrayValue.offset;
			// Leading empty cells must line up, so a negative offset must match exactly, and a
			// non-negative offset rejects a negative one.
			if(offsetThis < 0) {
				if(offsetThis != offsetThat) {
					return false;
				}
			} else if(offsetThat < 0) {
				return false;
			}
			int sizeThis =  source.size();
			int end = offsetThis + count;
			int end2 = arrayValue.offset + arrayValue.count;
			// The overhang past the source must be equal, e.g. offset 3, count 4, size 5 overhangs
			// by 2, so the other window must too.
			if(end > sizeThis) {
				if(end - sizeThis != end2 - (arrayValue.source.size())) {
					return false;
				}
				end = sizeThis;
			} else if(end2 > arrayValue.source.size()) {
				return false;
			}
			// translate maps each covered index of this source to the other source; the loop then
			// compares the covered elements pairwise.
			int translate = arrayValue.offset - offset;
			int size = Math.max(0, offsetThis);
			while(size < end) {
				if(!source.getElement(size).isSameAs(arrayValue.source.getElement(size + translate))) {
					return false;
				}
				++size;
			}
			return true;
		}
		return false;
	}

	@Override
	public final Formattable getPrevious(ScriptCursor context) {
		// Only a window on line 0 that starts inside the block delegates to its first element; a
		// missing element yields the empty value.
		if(offset >= 0 && index == 0) {
			final Formattable value = source.getElement(offset);
			return value == null ? BlankValue.INSTANCE : value.getPrevious(context);
		}
		return empty;
	}

	@Override
	public final long getWidth(ScriptCursor context) {
		// Packs rows then columns, with the same orientation swap as getRowCount and
		// getColumnCount.
		return Value.pack(horizontal ? count : stride, horizontal ? stride : count);
	}

	@Override
	public final Formattable getRelative(int[] coordinates, ScriptCursor context, boolean runtime) {
		int row = coordinates[0];
		int column = coordinates[1];
		int offset;
		if(horizontal) {
			// A negative coordinate counts back from the end once, so row -1 with count 4 becomes
			// 3; the array is then overwritten with the grid size.
			if(row < 0) {
				row += count;
			}
			if(column < 0) {
				column += stride;
			}
			coordinates[0] = count;
			coordinates[1] = stride;
			return column == index && ((offset = this.offset + row) >= 0 && offset < this.source.size()) ? this.source.getElement(offset) : this.empty;
		} else {
			if(row < 0) {
				row += stride;
			}
			if(column < 0) {
				column += count;
			}
			coordinates[0] = stride;
			coordinates[1] = count;
			return row == index && ((offset = this.offset + column) >= 0 && offset < this.source.size()) ? this.source.getElement(offset) : this.empty;
		}
	}

	@Override
	public final CellRangeView getNumFormat(ScriptCursor context, boolean runtime) {
		// Only windows longer than one in both count and stride get a ConvolutionWindow;
		// SpanCursor receives neither index nor stride.
		if(count != 1 && stride != 1) {
			return new ConvolutionWindow(source, horizontal, offset, count, index, stride, 12, empty, 0, 0, false, false, false);
		}
		return new SpanCursor(source, horizontal, offset, count, 12, empty, 0, false, false);
 	}

	@Override
	public final boolean isReferenced(ScriptCursor context) {
		return horizontal ? count == 1 : stride == 1;

	}

	@Override
	public final Object iterateRange(int row, int column, ScriptCursor context) {
		return source.evaluate(horizontal ? row : column, context);
	}

	@Override
	public final boolean hasValue(ScriptCursor context) {
		return horizontal ? stride == 1 : count == 1;
	}

	@Override
	public final int getLengthAt(int depth, ScriptCursor context) {
		return depth != 96 && (count > 1 || stride > 1)? 2 : 0;
 	}

	@Override
	public final boolean isErrored(ScriptCursor context) {
		return stride == 1 && count == 1;
	}

	@Override
	public final BaseSequence subRange(int row, int height, int column, int width) {
		if(horizontal) {
			if(row == 0 && column == 0 && width == stride && height == count) {
 				return this;
			}
 			// The requested columns must contain line index; the result starts at row plus offset
 			// and sits on line index minus column, e.g. index 2 and column 1 give 1. A slice
 			// missing the source entirely becomes a RangeValue.
 			if(column <= index && column + width > index) {
				int start = row + offset;
 				return start + height > 0 && start < source.size() ? new ArrayValue2(source, horizontal, start, height, index - column, width, empty) : new RangeValue(height, width, empty);
			}
			return new RangeValue(height, width, empty);
		}
		if(row == 0 && column == 0 && width == count && height == stride) {
 			return this;
		}

		// The vertical case mirrors the horizontal one, with rows selecting the line and columns
		// running along the window.
		if(row <= index && row + height > index) {
			int start = column + offset;
			return start + width > 0 && start < source.size() ? new ArrayValue2(source, horizontal, start, width, index - row, height, empty) : new RangeValue(height, width, empty);
		}
		return new RangeValue(height, width, empty);
	}
}
