/*
 * Builds structured table-reference nodes for the formula parser in three concrete variants: an
 * invalid reference, one qualified by a name and target token, and one whose columns resolve
 * through a Column. Text comes from appendTo or render, which call appendSpecifier to write the
 * #All, #Headers, #Data, #Totals or @ part chosen by childRelOrFlags, built up through mergeFlags.
 * parseWithOptions only advances offsets by the space a node takes. parseNext writes a fixed
 * header at into.offset, and QualifiedRef adds its text data at into.size. Operands arrive one at
 * a time through addOperand.
 */
package app.render;

import app.util.TextUtil;
import pdf.EncodedBlock;

public abstract class TableRefNode implements SegmentNode {
	public byte childRelOrFlags;

	@Override
	public final byte getCode() {
		return -9;
	}

	@Override
	public final int getIndex() {
		return 32;
	}

	@Override
	public final SegmentNode next(char[] formula, final FormulaParser state) {
		return this;
	}

	/**
	 * Advances past 14 header bytes without writing; parseNext's header is 12 bytes plus the body,
	 * which makes 14 for InvalidRef's two-byte body.
	 */
	@Override
	public SegmentNode parseWithOptions(char[] formula, final FormulaParser state, final EncodedBlock into) {
		int ptr = into.offset + 14;
		into.offset = ptr;
		return this;
	}

	/**
	 * Writes two fixed lead bytes, the subclass body, a byte packing flags over the child count, a
	 * type byte, a 4-byte data length, then 4 bytes of column indexes.
	 */
	@Override
	public SegmentNode parseNext(char[] formula, FormulaParser state, EncodedBlock into) {
		byte[] buf = (byte[])into.data;
		int ptr = into.offset;
		buf[ptr++] = 24;

		buf[ptr++] = 25;
		into.offset = ptr;

		// into.data is read again after the body in case writeBody replaced the array.
		writeBody(state, into);
		ptr = into.offset;
		buf = (byte[])into.data;

		// Flags take the high bits and the child count (0 to 2) the low two, e.g. Data (4) with
		// two columns gives 4<<2|2 = 18.
		buf[ptr++] = (byte)((this.childRelOrFlags & 0xFF) << 2 | this.getChildCount() & 0xFF);

		// 0x20 marks a qualified reference and 0x10 an invalid one; state.flags 64 or 96 add 4 or
		// 8, and other values add nothing.
		byte extraType = 0;
		if (this instanceof QualifiedRef) extraType |= 0x20;
		if (this instanceof InvalidRef) extraType |= 0x10;
		switch (state.flags) {
			case 64:
				extraType |= 4;
				break;
			case 96:
				extraType |= 8;
				break;
		}

		buf[ptr++] = extraType;

		int length = getDataLength();
		app.util.MathUtil.writeInt(buf, ptr, length);
		ptr += 4;

		// Only a node that is neither InvalidRef nor QualifiedRef and has columns writes their
		// indexes, repeating the first as last when there is one column; otherwise the 4 bytes are
		// skipped unwritten.
		if (!(this instanceof InvalidRef) && !(this instanceof QualifiedRef) && getChildCount() != (byte)0) {
			app.util.MathUtil.writeShort(ptr, getFirstColumn(), buf);
			app.util.MathUtil.writeShort(ptr + 2, getChildCount() == (byte)2 ? getLastColumn() : getFirstColumn(), buf);
		}

		ptr += 4;
		into.offset = ptr;
		return this;
	}

	/**
	 * Table references take no child nodes, so any match attempt is reported as an error through
	 * the parser state.
	 */
	@Override
	public final boolean matches(SegmentNode nodeToMatch, FormulaParser state) {
		state.throwWith("Table reference should not have child.");
		return false;
	}

	@Override
	public final boolean isComplete() {
		return false;
	}

	public abstract boolean addOperand(char[] formulaText, OperandToken child);

	public byte getChildCount() {
		return 0;
	}

	public short getFirstColumn() {
		return 0;
	}

	public short getLastColumn() {
		return 0;
	}

	public abstract void writeBody(FormulaParser state, EncodedBlock into);

	public int getDataLength() {
		return -1;
	}

	/**
	 * ORs new bits into childRelOrFlags and returns whether the result is 0 or a combination
	 * appendSpecifier prints: 1, 2, 4, 6, 8, 12 or 16. E.g. Headers (2) then Data (4) gives 6,
	 * which is accepted; All (1) then Headers (2) gives 3, which is rejected although the bits
	 * stay merged.
	 */
	public final boolean mergeFlags(byte flags) {
		this.childRelOrFlags = (byte)((this.childRelOrFlags & 0xFF) | flags & 0xFF);

		return this.childRelOrFlags == 0 || this.childRelOrFlags == 1 || this.childRelOrFlags == 2 || this.childRelOrFlags == 4 || this.childRelOrFlags == 6 || this.childRelOrFlags == 8 || this.childRelOrFlags == 12 || this.childRelOrFlags == 16;
	}

	/**
	 * Encodes the header into a fresh 14-byte array and wraps the resulting data as an external
	 * reference token.
	 */
	@Override
	public final Formattable lookup(char[] formulaText, FormulaParser state) {
		byte[] dummy = new byte[14];
		EncodedBlock eb = new EncodedBlock(dummy);
		parseNext(formulaText, state, eb);
		return new ExternalRefPtg(0, (byte[])eb.data);
	}

	@Override
	public final boolean isEmpty() {
		return true;
	}

	@Override
	public final String toString() {
		StringBuilder writeTarget = new StringBuilder();
		appendTo(writeTarget);
		return TextUtil.asString(writeTarget);
	}

	@Override
	public abstract void appendTo(StringBuilder writeTarget);

	/**
	 * Without columns the specifier is closed, e.g. [#Data]; with columns it is left open, e.g.
	 * [[#Data],[, so the caller appends the columns and closing brackets. With state.inBuffer set,
	 * the same text is appended piece by piece. 16 writes [@] or [@[ in either mode, and any other
	 * value writes nothing.
	 */
	public final void appendSpecifier(FormulaParser state, StringBuilder writeTarget) {
		String str;
		switch (this.childRelOrFlags) {
			case 12:
				if (state != null && state.inBuffer) {
					writeTarget.append("[[#");
					writeTarget.append("Data");
					writeTarget.append("],[#");
					writeTarget.append("Totals");
					if ((this.getChildCount() & 0xFF) >= 1) {
						str = "],[";
					} else {
						str = "]]";
					}
				} else {
					str = (this.getChildCount() & 0xFF) < 1 ? "[[#Data],[#Totals]]" : "[[#Data],[#Totals],[";
				}
				break;
			case 8:
				if ((this.getChildCount() & 0xFF) < 1) {
					if (state != null && state.inBuffer) {
						writeTarget.append("[#");
						writeTarget.append("Totals");
						writeTarget.append(']');
						return;
					}
					str = "[#Totals]";
				} else if (state != null && state.inBuffer) {
					writeTarget.append("[[#");
					writeTarget.append("Totals");
					str = "],[";
				} else {
					str = "[[#Totals],[";
				}
				break;
			case 6:
				if (state != null && state.inBuffer) {
					writeTarget.append("[[#");
					writeTarget.append("Headers");
					writeTarget.append("],[#");
					writeTarget.append("Data");
					if ((this.getChildCount() & 0xFF) >= 1) {
						str = "],[";
					} else {
						str = "]]";
					}
				} else {
					str = (this.getChildCount() & 0xFF) < 1 ? "[[#Headers],[#Data]]" : "[[#Headers],[#Data],[";
				}
				break;
			case 4:
				if ((this.getChildCount() & 0xFF) < 1) {
					if (state != null && state.inBuffer) {
						writeTarget.append("[#");
						writeTarget.append("Data");
						writeTarget.append(']');
						return;
					}
					str = "[#Data]";
				} else if (state != null && state.inBuffer) {
					writeTarget.append("[[#");
					writeTarget.append("Data");
					str = "],[";
				} else {
					str = "[[#Data],[";
				}
				break;
			case 2:
				if ((this.getChildCount() & 0xFF) < 1) {
					if (state != null && state.inBuffer) {
						writeTarget.append("[#");
						writeTarget.append("Headers");
						writeTarget.append(']');
						return;
					}
					str = "[#Headers]";
				} else if (state != null && state.inBuffer) {
					writeTarget.append("[[#");
					writeTarget.append("Headers");
					str = "],[";
				} else {
					str = "[[#Headers],[";
				}
				break;
			case 1:
				if ((this.getChildCount() & 0xFF) >= 1) {
					if (state != null && state.inBuffer) {
						writeTarget.append("[[#");
						writeTarget.append("All");
						str = "],[";
					} else {
						str = "[[#All],[";
					}
				} else if (state != null && state.inBuffer) {
					writeTarget.append("[#");
					writeTarget.append("All");
					writeTarget.append(']');
					return;
				} else {
					str = "[#All]";
				}
				break;
			case 16:
				str = (this.getChildCount() & 0xFF) < 1 ? "[@]" : "[@[";
				break;
			default:
				return;
		}

		writeTarget.append(str);
	}

	/**
	 * Prints a fixed placeholder, writes two bytes of -1 as its body, and accepts operands without
	 * keeping them.
	 */
	public static final class InvalidRef extends TableRefNode {
		@Override
		public void appendTo(StringBuilder writeTarget) {
			writeTarget.append("InvalidTableRef");
		}

		@Override
		public void render(char[] formulaText, FormulaParser state, StringBuilder writeTarget) {
			writeTarget.append("InvalidTableRef");
		}

		@Override
		public boolean addOperand(char[] formulaText, OperandToken child) {
			return true;
		}

		@Override
		public void writeBody(FormulaParser state, EncodedBlock into) {
			byte[] target = (byte[])into.data;
			target[into.offset++] = -1;
			target[into.offset++] = -1;
		}
	}

	/**
	 * A reference given by name and target; first and second hold up to two column operands, which
	 * follow the specifier as col or col1]:[col2 before the closing brackets.
	 */
	public static final class QualifiedRef extends TableRefNode {
		public Reference name;

		public final OperandToken target;

		public OperandToken first;

		public OperandToken second;

		public QualifiedRef(Reference name, OperandToken target) {
			this.name = name;
			this.target = target;
		}

		@Override
		public void appendTo(StringBuilder writeTarget) {
			render(null, null, writeTarget);
		}

		/**
		 * E.g. name, target and Data flags with columns A and B render as
		 * name!target[[#Data],[A]:[B]].
		 */
		@Override
		public void render(char[] formulaText, FormulaParser state, StringBuilder writeTarget) {
			writeTarget.append(this.name);
			writeTarget.append('!');
			this.target.render(formulaText, state, writeTarget);
			appendSpecifier(state, writeTarget);
			if (this.first != null) {
				this.first.render(formulaText, state, writeTarget);
				if (this.second != null) {
					writeTarget.append("]:[");
					this.second.render(formulaText, state, writeTarget);
				}
				writeTarget.append("]]");
			}
		}

		/**
		 * After the shared header, appends at into.size a has-column byte, the flags and a skipped
		 * byte, the target length and characters, then for each column some marker bytes, a length
		 * and its characters.
		 */
		@Override
		public SegmentNode parseNext(char[] formula, FormulaParser state, EncodedBlock into) {
			super.parseNext(formula, state, into);

			byte[] buf = (byte[])into.data;
			int ptr = into.size;
			buf[ptr++] = (byte)((this.first == null) ? 0 : 1);
			into.size = ptr;

			buf[ptr] = this.childRelOrFlags;
			ptr += 2;
			into.size = ptr;

			app.util.MathUtil.writeShort(ptr, (short)this.target.getLength(), buf);
			ptr += 2;
			into.size = ptr;
			ptr += this.target.writeSpan(formula, ByteCodec.charset(), 0, this.target.getLength(), (byte[])into.data, into.size);
			into.size = ptr;
			if (this.first != null) {
				ptr += 2;
				into.size = ptr;
				buf = (byte[])into.data;
				if (this.second == null) {
					buf[ptr] = 1;
					ptr += 2;
					into.size = ptr;
				} else {
					buf[ptr++] = 2;
					buf[ptr++] = 1;
					into.size = ptr;
				}

				buf = (byte[])into.data;
				buf[ptr] = 2;
				ptr += 2;
				into.size = ptr;
				int written;
				// Under the @ flag a column written as @Name is stored without the @, so its
				// length is one less and the copy starts at character 1.
				if ((this.childRelOrFlags & 0xFF & 0x10) != 0 && formula[this.first.start] == '@') {
					app.util.MathUtil.writeShort(ptr, (short)(this.first.getLength() - 1), buf);
					ptr += 2;
					into.size = ptr;
					written = this.first.writeSpan(formula, ByteCodec.charset(), 1, this.first.getLength() - 1, (byte[])into.data, into.size);
				} else {
					app.util.MathUtil.writeShort(ptr, (short)this.first.getLength(), buf);
					ptr += 2;
					into.size = ptr;
					written = this.first.writeSpan(formula, ByteCodec.charset(), 0, this.first.getLength(), (byte[])into.data, into.size);
				}

				ptr += written;
				into.size = ptr;
				if (this.second != null) {
					ptr++;
					buf = (byte[])into.data;
					buf[ptr] = 2;
					ptr += 2;
					into.size = ptr;
					app.util.MathUtil.writeShort(ptr, (short)this.second.getLength(), buf);
					ptr += 2;
					into.size = ptr;
					ptr += this.second.writeSpan(formula, ByteCodec.charset(), 0, this.second.getLength(), (byte[])into.data, into.size);
					into.size = ptr;
				}
			}

			return this;
		}

		/**
		 * Advances into.size to match parseNext's data when each character takes two bytes: 5 plus
		 * the target, 8 plus the first column (6 when its @ is dropped), and 5 plus the second.
		 * E.g. target Sales with the single column Qty gives 5+10+8+6 = 29.
		 */
		@Override
		public SegmentNode parseWithOptions(char[] formula, FormulaParser state, EncodedBlock into) {
			into.offset += 14;
			int ptr = into.size + 5 + (this.target.getLength() << 1);
			into.size = ptr;
			if (this.first != null) {
				if ((this.childRelOrFlags & 0xFF & 0x10) != 0 && formula[this.first.start] == '@') {
					ptr += 6 + (this.first.getLength() << 1);
				} else {
					ptr += 8 + (this.first.getLength() << 1);
				}
				into.size = ptr;
				if (this.second != null) {
					ptr += 5 + (this.second.getLength() << 1);
					into.size = ptr;
				}
			}

			return this;
		}

		@Override
		public void writeBody(FormulaParser state, EncodedBlock into) {
			this.name = this.name.writeTo(state, into);
		}

		/**
		 * The first operand becomes first and any later one becomes second, so a third replaces
		 * the second.
		 */
		@Override
		public boolean addOperand(char[] formulaText, OperandToken child) {
			if (this.first == null) {
				this.first = child;
			} else {
				this.second = child;
			}

			return true;
		}

		@Override
		public byte getChildCount() {
			return (byte)((this.first == null) ? 0 : ((this.second == null) ? 1 : 2));
		}
	}

	/**
	 * Holds columns as indexes that target resolves from operand text; -1 marks an unset first or
	 * last column.
	 */
	public static final class UnresolvedRef extends TableRefNode {
		public Column target;

		public short lastColumn = -1;

		public short firstColumn = -1;

		public UnresolvedRef(Column target) {
			this.target = target;
		}

		@Override
		public void appendTo(StringBuilder writeTarget) {
			render(null, null, writeTarget);
		}

		@Override
		public void render(char[] formulaText, FormulaParser state, StringBuilder writeTarget) {
			// Column indexes are printed through target only once at least one has been added.
			writeTarget.append(this.target.getName());
			appendSpecifier(state, writeTarget);
			if (this.firstColumn >= 0) this.target.render(writeTarget, this.firstColumn, this.lastColumn);
		}

		/**
		 * Under the @ flag a leading @ is dropped before the name is resolved to an index.
		 */
		@Override
		public boolean addOperand(char[] formulaText, OperandToken child) {
			if ((this.childRelOrFlags & 0xFF & 0x10) != 0 && formulaText[child.start] == '@') {
				addColumn(this.target.render(child.substringFrom(1, formulaText)));
			} else {
				addColumn(this.target.render(child.getText(formulaText)));
			}
			return true;
		}

		/** The first column named fills firstColumn, a later one lastColumn. */
		private void addColumn(short column) {
			if (this.firstColumn < 0) {
				this.firstColumn = column;
			} else {
				this.lastColumn = column;
			}
		}

		@Override
		public void writeBody(FormulaParser state, EncodedBlock into) {
			this.target.write(state, into);
		}

		@Override
		public byte getChildCount() {
			return (byte)((this.firstColumn < 0) ? 0 : ((this.lastColumn < 0) ? 1 : 2));
		}

		@Override
		public short getFirstColumn() {
			return this.firstColumn;
		}

		@Override
		public short getLastColumn() {
			return this.lastColumn;
		}

		/**
		 * Supplies the header's 4-byte data length from target.
		 */
		@Override
		public int getDataLength() {
			return this.target.getLength1();
		}
	}
}
