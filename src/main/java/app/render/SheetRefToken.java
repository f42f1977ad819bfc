/*
 * Formula token for one cell on another sheet, identified by sheet index. Every value query goes
 * through getPrevious, which returns the cell's value. When automatic recalculation is on and the
 * cell needs it, getPrevious recalculates the cell first.
 */
package app.render;

public final class SheetRefToken extends Value {
	public Cell2 sheetRef;
	public int sheetIndex;

	@Override
	public final void appendTo(StringBuilder builder, FormulaTextBuilder formatter) {
		// With a formatter the sheet name comes from its context. Without one the text falls back
		// to the sheet index, e.g. "Sheet[2]!" followed by the cell text from
		// StreamCopier.appendCell.
		String suffix;
		if (formatter != null) {
			builder.append(formatter.context.getSheet(this.sheetIndex).name);
			suffix = "!";
		} else {
			builder.append("Sheet[");
			builder.append(Integer.toString(this.sheetIndex));
			suffix = "]!";
		}

		builder.append(suffix);
		Cell2 ref = this.sheetRef;
		StreamCopier.appendCell(ref.row, ref.col, builder);
	}

	public SheetRefToken(int sheetIndex, Cell2 sheetRef) {
		this.sheetRef = sheetRef;
		this.sheetIndex = sheetIndex;
	}

	@Override
	public final int getIndex() {
		return 32;
	}

	@Override
	public final NumberValue getBorder(int index, ScriptCursor cursor) {
		return this.getPrevious(cursor).getBorder(index, cursor);
	}

	@Override
	public final Object getValue() {
		return this.sheetRef;
	}

	@Override
	public final Object getCellValue(ScriptCursor cursor) {
		return this.getPrevious(cursor).getCellValue(cursor);
	}

	@Override
	public final Formattable getChild(ScriptCursor cursor) {
		return this.getPrevious(cursor);
	}

	@Override
	public final int getIndex2() {
		return 22;
	}

	@Override
	public final byte getCode() {
		return -1;
	}

	@Override
	public final Formattable getPrevious(ScriptCursor cursor) {
		if (cursor.frame.calcSettings.autoRecalc && this.sheetRef.needsRecalc(this.sheetIndex, cursor)) {
			// Recalculation uses a copy of the cursor, switched to the referenced sheet only when
			// that sheet differs from the cursor's baseIndex, so the caller's cursor keeps its
			// sheet.
			ScriptCursor copy = new ScriptCursor(cursor);
			int currentIndex = copy.baseIndex;
			int sheetIndex = this.sheetIndex;
			if (currentIndex != sheetIndex) {
				copy.setSheet(cursor.frame.workbook.getSheet(sheetIndex));
			}

			this.sheetRef.recalculate(copy);
		}

		return this.sheetRef.getValue();
	}

	@Override
	public final boolean isChildOf(ScriptCursor cursor, boolean flag) {
		// True when the referenced cell's status is 0.
		return this.sheetRef.getStatus() == 0;
	}

	@Override
	public final BooleanNode getRange(ScriptCursor cursor) {
		return this.getPrevious(cursor).getRange(cursor);
	}

	@Override
	public final Formattable getRelative(int[] size, ScriptCursor cursor, boolean flag) {
		// A single cell is reported as a 1 by 1 block.
		size[0] = 1;
		size[1] = 1;
		return this.getPrevious(cursor);
	}

	@Override
	public final CellRangeView getNumFormat(ScriptCursor cursor, boolean flag) {
		return new SingleValueCursor(this.getPrevious(cursor));
	}

	@Override
	public final Value getBorderStyle(ScriptCursor cursor) {
		return this.getPrevious(cursor).getBorderStyle(cursor);
	}
}
