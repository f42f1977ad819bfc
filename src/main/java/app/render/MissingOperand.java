/*
 * Stands for an operand left out of a formula: an empty leaf that writes the single token byte 22
 * and renders as nothing.
 */
package app.render;

import pdf.EncodedBlock;

/**
 * 表达式中缺少的操作数，生成的记号为<code>BlankValue</code>。
 */
public final class MissingOperand implements SegmentNode {
	/**
	 * Shared instance; the class has no instance fields.
	 */
	public static final MissingOperand INSTANCE = new MissingOperand();

	@Override
	public final int getIndex() {
		return 64;
	}

	@Override
	public final boolean isComplete() {
		return false;
	}

	@Override
	public final boolean isEmpty() {
		return true;
	}

	/**
	 * Any attempt to give it a child is reported through the parser as an error.
	 */
	@Override
	public final boolean matches(SegmentNode child, FormulaParser parser) {
		parser.throwWith("Miss operand should not have child.");
		return false;
	}

	@Override
	public final SegmentNode parseNext(char[] chars, FormulaParser parser, EncodedBlock block) {
		// Only counts the one byte that parseWithOptions writes, without storing it.
		block.offset++;
		return this;
	}

	@Override
	public final byte getCode() {
		return 22;
	}

	@Override
	public final Formattable lookup(char[] chars, FormulaParser parser) {
		return BlankValue.INSTANCE;
	}

	@Override
	public final void appendTo(StringBuilder builder) {
	}

	@Override
	public final SegmentNode next(char[] chars, FormulaParser parser) {
		return this;
	}

	/**
	 * Stores the code byte at the block offset and moves the offset past it.
	 */
	@Override
	public final SegmentNode parseWithOptions(char[] chars, FormulaParser parser, EncodedBlock block) {
		((byte[]) block.data)[block.offset++] = 22;
		return this;
	}

	@Override
	public final void render(char[] chars, FormulaParser parser, StringBuilder builder) {
	}

	@Override
	public final String toString() {
		return "";
	}
}
