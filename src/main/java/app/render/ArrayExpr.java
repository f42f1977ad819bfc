/*
 * Represents an array constant as rows of SegmentNode elements and carries it through parsing,
 * evaluation, text output and binary encoding. matches builds the grid, always as a single row,
 * from a union chain or a lone expression. lookup evaluates each element and wraps the results as
 * a one-row, one-column or full two-dimensional value. parseWithOptions only advances the offset
 * and size counters of an EncodedBlock, re-parsing string elements and resolving elements with
 * code -1. parseNext writes the class byte and the element bytes into that block's byte array,
 * with one layout when ctx.inArray is set and another otherwise.
 */
package app.render;

import app.util.StringUtils;
import data.ValueList;
import java.util.ArrayList;
import pdf.EncodedBlock;

public final class ArrayExpr implements SegmentNode {

	@Override
	public final byte getCode() {
		return 32;
	}

	@Override
	public final int getIndex() {
		// Equals the class byte parseNext writes when no class is forced and the defined-name
		// condition does not select 64.
		return 96;
	}

	@Override
	public final boolean isEmpty() {
		return this.elements != null;
	}

	/**
	 * An OperatorNode.UnionNode (code 16) becomes a single row of its flattened items; any other expression
	 * becomes a 1x1 array. A null expression is reported as an error.
	 */
	@Override
	public final boolean matches(SegmentNode expr, FormulaParser ctx) {
		if (expr == null) {
			ctx.throwWith("Array cannot be empty");
			return false;
		}
		// Code 16 marks an OperatorNode.UnionNode, so the cast below relies on this check.
		if (expr.getCode()== 16) {
			final SegmentNode[] elements = flattenList((OperatorNode.UnionNode) expr);
			this.elements = new SegmentNode[][] { elements };
		} else {
			this.elements = new SegmentNode[][] { new SegmentNode[]{expr} };
		}
		return true;
	}

	/**
	 * Walks a right-leaning chain of union nodes. Each node's left operand goes to
	 * app.chart3.AxisLayout.addAndGetIndex with the shared list, and the walk follows right while
	 * it is another union. For (a,(b,c)) the calls see a, then b, then the final right operand c,
	 * and the array is built from the list, giving [a,b,c]. A union in a left position is not
	 * walked into.
	 */
	public static SegmentNode[] flattenList(OperatorNode.UnionNode listNode) {
		ArrayList<SegmentNode> elements = new ArrayList<SegmentNode>();
		OperatorNode.UnionNode current = listNode;
		while (true) {
			app.chart3.AxisLayout.addAndGetIndex(current.left, elements);
			SegmentNode right = current.right;
			if (right.getCode()== 16) {
				current = (OperatorNode.UnionNode) right;
			} else {
				app.chart3.AxisLayout.addAndGetIndex(right, elements);
				final int size = elements.size();
				final SegmentNode[] result = new SegmentNode[size];
				for (int i = 0; i < size; i++) {
					result[i] = elements.get(i);
				}
				return result;
			}
		}
	}

	@Override
	public final SegmentNode next(char[] input, FormulaParser ctx) {
		return this;
	}

	@Override
	public final boolean isComplete() {
		return false;
	}

	@Override
	public final Formattable lookup(char[] input, FormulaParser ctx) {
		// Checked first, so a 1x1 array also takes this one-row path. The evaluated row is wrapped
		// in ArrayValue2 with its boolean argument false, while the single-column case below
		// passes true.
		if (this.elements.length == 1) {
			final SegmentNode[] row = this.elements[0];
			final int cols = row.length;
			final Formattable[] page = new Formattable[cols];
			for (int i = 0; i < cols; i++) {
				page[i] = row[i].lookup(input, ctx);
			}
			final ValueSequence block = android.support.v4.media.e_2.sequenceOf(0, cols, BlankValue.INSTANCE, page);
			return new ArrayValue2(block, false, 0, cols, 0, 1, BlankValue.INSTANCE);
		}
		// Reached only with two or more rows. A first row of length one is treated as a single
		// column, and element 0 of every row is evaluated.
		if (this.elements[0].length == 1) {
			final int rows = this.elements.length;
			final Formattable[] column = new Formattable[rows];
			for (int i = 0; i < rows; i++) {
				column[i] = this.elements[i][0].lookup(input, ctx);
			}
			final ValueSequence block = android.support.v4.media.e_2.sequenceOf(0, rows, BlankValue.INSTANCE, column);
			return new ArrayValue2(block, true, 0, rows, 0, 1, BlankValue.INSTANCE);
		}
		// General case: each row becomes its own sequence, and the rows are combined into a
		// ValueList with first argument 2 for ArrayResult.
		final int rows = this.elements.length;
		final ValueSequence[] blocks = new ValueSequence[rows];
		for (int i = 0; i < rows; i++) {
			final SegmentNode[] row = this.elements[i];
			final int cols = row.length;
			final Formattable[] page = new Formattable[cols];
			for (int j = 0; j < row.length; j++) {
				page[j] = row[j].lookup(input, ctx);
			}
			final ValueSequence block = android.support.v4.media.e_2.sequenceOf(0, cols, BlankValue.INSTANCE, page);
			blocks[i] = block;
		}
		return new ArrayResult(new ValueList(2, blocks));
	}

	@Override
	public final void appendTo(StringBuilder sb) {
		// Each element is followed by a comma, the comma ending a row becomes ';', and the final
		// ';' becomes '}'. For rows [1,2] and [3] the text goes "{1,2," to "{1,2;" to "{1,2;3;" to
		// "{1,2;3}". A null or zero-row grid prints "{}".
		if (this.elements != null && this.elements.length >= 1) {
			sb.append('{');
			SegmentNode[][] exprArr = this.elements;
			final int len = exprArr.length;
			for (int j = 0; j < len; j++) {
				final SegmentNode[] row = exprArr[j];
				for (final SegmentNode e : row) {
					sb.append(e);
					sb.append(',');
				}
				sb.setCharAt(sb.length() - 1, ';');
			}
			sb.setCharAt(sb.length() - 1, '}');
		} else {
			sb.append("{}");
		}
	}

	@Override
	public final void render(char[] input, FormulaParser ctx, StringBuilder sb) {
		// Same layout as appendTo, but each element renders itself against input and ctx instead
		// of being appended through its toString.
		if (this.elements != null && this.elements.length >= 1) {
			sb.append('{');
			SegmentNode[][] exprArr = this.elements;
			final int len = exprArr.length;
			for (int j = 0; j < len; j++) {
				final SegmentNode[] row = exprArr[j];
				for (final SegmentNode e : row) {
					e.render(input, ctx, sb);
					sb.append(',');
				}
				sb.setCharAt(sb.length() - 1, ';');
			}
			sb.setCharAt(sb.length() - 1, '}');
		} else {
			sb.append("{}");
		}
	}

	@Override
	public final SegmentNode parseWithOptions(final char[] input, FormulaParser ctx, EncodedBlock encoded) {
		// Only advances counters and writes no bytes; the increments match what parseNext writes
		// in the same mode. In array mode the header counts 3 bytes and every non-string element
		// 9, with no type check here.
		if (ctx.inArray) {
			encoded.offset += 8;
			encoded.size += 3;

			for (final SegmentNode[] row : this.elements) {
				SegmentNode result;
				// The update clause stores result back into row[i] before i advances, so a
				// re-parsed string replaces its original and other elements are stored unchanged.
				for (int i = 0; i < row.length; row[i] = result, i++) {
					// A string is re-parsed with encoded.offset as its cursor. Its byte count plus
					// one for the type byte is added to size, and offset is restored so the outer
					// token position is unchanged.
					if (row[i].getCode()== 23) {
						final int offset = encoded.offset;
						result = row[i].parseWithOptions(input, ctx, encoded);
						encoded.size += encoded.offset + 1 - offset;
						encoded.offset = offset;
					} else {
						encoded.size += 9;
						result = row[i];
					}
				}
			}
		} else {
			// Outside array mode the header is two 4-byte counts, 8 bytes. Per element: number 9,
			// boolean 2, error 5, matching parseNext's layouts for this mode.
			encoded.offset += 15;
			encoded.size += 8;

			for (final SegmentNode[] row : this.elements) {
				int i = 0;
				SegmentNode result;
				while ( i < row.length ) {
					switch ( row[i].getCode() ) {
					case 23:
						final int offset = encoded.offset;
						result = row[i].parseWithOptions(input, ctx, encoded);
						// Unlike array mode, no extra type byte is counted for a string here.
						encoded.size += encoded.offset - offset;
						encoded.offset = offset;
						row[i] = result;
						++i;
						continue;
					case 29:
						encoded.size += 2;
						++i;
						continue;
					case 28:
						encoded.size += 5;
						++i;
						continue;
					case 30:
					case 31:
						encoded.size += 9;
						++i;
						continue;
					case -1:
						// Code -1 elements are resolved through next. A null result aborts the
						// whole parse with null. Only a boolean or error result is accepted;
						// anything else falls through to the unsupported-token error.
						result = row[i].next(input, ctx);
						if (result == null) {
							return null;
						}
						row[i] = result;
						switch ( row[i].getCode() ) {
						case 29:
							encoded.size += 2;
							++i;
							continue;
						case 28:
							encoded.size += 5;
							++i;
							continue;
						}
						//$FALL-THROUGH$
					default:
						StringBuilder sb = new StringBuilder("Unsupported token for Array: ");
						row[i].render(input, ctx, sb);
						ctx.throwWith(sb.toString());
						return null;
					}
				}
			}
		}
		return this;
	}

	@Override
	public final SegmentNode parseNext(final char[] input, FormulaParser ctx, EncodedBlock encoded) {
		// The class byte goes at encoded.offset. A forced class keeps only bits 0x20 and 0x40, so
		// 0x41 becomes 0x40. Otherwise the byte is 64 when no defined name was seen and flags
		// equal 64, else 96.
		int reference = ctx.forcedClass;
		if ( reference != -1 ) {
			reference = reference & 0x60;
			((byte[])encoded.data)[ encoded.offset ] = (byte) reference;
		} else {
			if ( !ctx.sawDefinedName && ctx.flags == 64 ) {
				((byte[])encoded.data)[ encoded.offset ] = 64;
			} else {
				((byte[])encoded.data)[ encoded.offset ] = 96;
			}
		}
		if (ctx.inArray) {
			encoded.offset += 8;
			// header: last column index (byte), last row index (short)
			int byteIndex = encoded.size;
			((byte[])encoded.data)[ byteIndex++ ] = (byte) ( this.elements[0].length - 1);
			// The column count comes from the first row only, so every row is expected to share
			// its length. A grid of 2 rows and 3 columns writes 2, then 1.
			app.util.MathUtil.writeShort( byteIndex, (short) (this.elements.length -1), (byte[])encoded.data );
			byteIndex += 2;
			encoded.size = byteIndex;

			for (final SegmentNode[] row : this.elements) {
				SegmentNode result;
				for (int i = 0; i < row.length; ++i) {
					switch ( row[i].getCode() ) {
					// Writes type byte 2, then the string node writes from a cursor set to size.
					// The string length goes as a short at encoded.size, and the element cursor
					// resumes where the string node left encoded.offset before the outer offset is
					// restored.
					case 23: {
						final byte[] buf = (byte[])encoded.data;
						buf[ encoded.size++ ] = 2;
						int offset = encoded.offset;
						encoded.offset = encoded.size;
						result = row[i].parseNext(input, ctx, encoded);
						row[i] = result;
						app.util.MathUtil.writeShort( encoded.size, (short) ((StringNode) result).getLength(), (byte[])encoded.data );
						encoded.size = encoded.offset;
						encoded.offset = offset;
						break;
					}
					// Every non-string entry in array mode is 9 bytes: a type byte (1 number, 4
					// boolean, 16 error) plus 8 more. The unused bytes are skipped by the += 7
					// steps, not written.
					case 30:
					case 31:
						byte[] buf = (byte[])encoded.data;
						buf[ encoded.size++ ] = 1;
						app.util.MathUtil.writeDouble( buf, encoded.size, ((NumericConstant) row[i]).doubleValue() );
						encoded.size += 8;
						break;
					case 29:
						buf = (byte[])encoded.data;
						buf[ encoded.size++ ] = 4;
						// Identity check: only the BooleanNode.TRUE instance encodes as 1.
						if( row[i] == BooleanNode.TRUE ) {
							buf[ encoded.size++ ] = 1;
						} else {
							buf[ encoded.size++ ] = 0;
						}
						encoded.size += 7;
						break;
					case 28:
						buf = (byte[])encoded.data;
						buf[ encoded.size++ ] = 16;
						buf[ encoded.size++ ] = ((ErrorConstant) row[i]).errorCode();
						encoded.size  += 7;
						break;
					// Resolved as in parseWithOptions. The continue statements resume the inner
					// for loop, whose ++i then moves to the next element.
					case -1:
						result = row[i].next(input, ctx);
						if (result == null) {
							return null;
						}
						row[i] = result;
						switch ( row[i].getCode() ) {
						case 29:
							buf = (byte[])encoded.data;
							buf[ encoded.size++ ] = 4;
							if( row[i] == BooleanNode.TRUE ) {
								buf[ encoded.size++ ] = 1;
							} else {
								buf[ encoded.size++ ] = 0;
							}
							encoded.size += 7;
							continue;
						case 28:
							buf = (byte[])encoded.data;
							buf[ encoded.size++ ] = 16;
							buf[ encoded.size++ ] = ((ErrorConstant) row[i]).errorCode();
							encoded.size += 7;
							continue;
						}
						//$FALL-THROUGH$
					default:
						StringBuilder sb = new StringBuilder("Unsupported token for Array: ");
						row[i].render(input, ctx, sb);
						ctx.throwWith(sb.toString());
						return null;
					}
				}
			}
		} else {
			// Outside array mode the row count and column count are written as 4-byte ints, the
			// column count again taken from the first row.
			encoded.offset += 15;
			//prefix row count
			app.util.MathUtil.writeInt((byte[])encoded.data, encoded.size, this.elements.length );
			encoded.size += 4;
			// prefix col count
			app.util.MathUtil.writeInt((byte[])encoded.data, encoded.size, this.elements[0].length );
			encoded.size += 4;

			for (final SegmentNode[] row : this.elements) {
				SegmentNode result;
				for (int i = 0; i < row.length; ++i) {
					switch ( row[i].getCode() ) {
					// The string node writes from a cursor set to size. Then 1 is stored at
					// encoded.size, and the element cursor resumes where the string node left
					// encoded.offset.
					case 23: {
						final int offset = encoded.offset;
						encoded.offset = encoded.size;
						result = row[i].parseNext(input, ctx, encoded);
						row[i] = result;
						((byte[])encoded.data)[ encoded.size ] = 1;
						encoded.size = encoded.offset;
						encoded.offset = offset;
						break;
					}
					// Type 0 plus an 8-byte double, 9 bytes.
					case 31:
					case 30: {
						byte[] buf = (byte[])encoded.data;
						buf[ encoded.size++ ] = 0;
						app.util.MathUtil.writeDouble( buf, encoded.size, ((NumericConstant) row[i]).doubleValue() );
						encoded.size += 8;
						break;
					}
					// Type 2 plus one value byte, 2 bytes, with no padding in this layout.
					case 29: {
						byte[] buf = ((byte[])encoded.data);
						buf[ encoded.size++ ] = 2;
						if( row[i] == BooleanNode.TRUE ) {
							buf[ encoded.size++ ] = 1;
						} else {
							buf[ encoded.size++ ] = 0;
						}
						break;
					}
					// Type 4, the error code, then 3 skipped bytes, 5 in all.
					case 28: {
						byte[] buf = ((byte[])encoded.data);
						buf[ encoded.size++ ] = 4;
						buf[ encoded.size++ ] = ((ErrorConstant) row[i]).errorCode();
						encoded.size += 3;
						break;
					}
					case -1:
						result = row[i].next(input, ctx);
						if (result == null) {
							return null;
						}
						row[i] = result;
						switch ( row[i].getCode() ) {
						case 29: {
							byte[] buf = ((byte[])encoded.data);
							buf[ encoded.size++ ] = 2;
							if( row[i] == BooleanNode.TRUE ) {
								buf[ encoded.size++ ] = 1;
							} else {
								buf[ encoded.size++ ] = 0;
							}
							continue;
						}
						case 28: {
							byte[] buf = ((byte[])encoded.data);
							buf[ encoded.size++ ] = 4;
							buf[ encoded.size++ ] = ((ErrorConstant) row[i]).errorCode();
							encoded.size += 3;
							continue;
						}
						}
						//$FALL-THROUGH$
					default:
						StringBuilder sb = new StringBuilder("Unsupported token for Array: ");
						row[i].render(input, ctx, sb);
						ctx.throwWith(sb.toString());
						return null;
					}
				}
			}
		}
		return this;
	}

	/**
	 * Leaves elements null until matches or direct assignment fills it; appendTo and render print
	 * "{}" in that state.
	 */
	public ArrayExpr() {}

	public ArrayExpr(SegmentNode[][] elements) {
		this.elements = elements;
	}

	public final SegmentNode[][] getElements() {
		return this.elements;
	}

	@Override
	public final String toString() {
		final StringBuilder sb = new StringBuilder();
		this.appendTo(sb);
		return StringUtils.fromBuilder(sb);
	}

	/**
	 * Rows of elements, replaced in place as parsing re-parses strings and resolves code -1 nodes.
	 * matches always stores a single row.
	 */
	public SegmentNode[][] elements;
}
