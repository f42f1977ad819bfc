/*
 * Turns formula text into a tree of operand and operator nodes, then encodes that tree as a byte
 * array with a length header. parseFormula scans the characters once, collecting operand text in a
 * buffer and handing each operator with its code to a FormulaStack, while FormulaParser helpers
 * consume quoted names, strings, brackets, arrays, groups and error literals. compileFormula runs
 * the parse, sets up the token compiler held by the encoder, sizes the output from computeSize,
 * and writes the header, the tokens and any child blocks. That compiler's fields are overwritten
 * on every call.
 */
package app.render;

import app.util.ByteUtil;
import java.util.ArrayList;

public final class FormulaCompiler {
	public FormulaParser parser;
	public Workbook2 context;
	public CallbackHolder encoder;
	
	/**
	 * A leading '=' is skipped. An empty string throws at charAt(0), and compileFormula reports
	 * that as a WorkbookException.
	 */
	public final TreeNode parseFormula(final String s) {
		int i = 0;
		if (s.charAt(0) == '=') {
			i = 1;
		}
		final FormulaParser parser = this.parser;
		final FormulaStack list = new FormulaStack(2);
		final char[] charArray = s.toCharArray();
		final StringBuilder sb = new StringBuilder();
		while (i < charArray.length) {
			char c = charArray[i];
			switch (c) {
				case 10:
				case 13: {
					break;
				}
				case 58: {
					// A colon becomes the range operator when no operand text is pending or the
					// parser sees a range continuation; otherwise it stays part of the operand
					// text.
					if (sb.length() == 0 || parser.isRangeContinuation(charArray, i, sb)) {
						list.appendName(sb, ":", 17, null);
						break;
					}
					c = charArray[i];
					sb.append(c);
					break;
				}
				case 47: {
					list.appendName(sb, "/", 4, androidx.lifecycle.l0_2.DIVIDE);
					break;
				}
				case 32: {
					// A run of spaces is handled as a single unit. It is dropped at the start or
					// end of the text, after an operator or an opening bracket, and before an
					// operator or a closing bracket. In "A1:B2 C3" it becomes the intersection
					// operator; in "A1 + B1" it is dropped.
					int end = i + 1;
					while (end < charArray.length && charArray[end] == ' ') {
						++end;
					}
					// spaces between two operands form the intersection operator
					boolean skip = i == 0;
					if (!skip) {
						final char c2 = charArray[i - 1];
						skip = c2 == '\n' || c2 == '\r' || c2 == ' ' || c2 == '/' || c2 == ':' || c2 == '^' || c2 == '%' || c2 == '&' || c2 == '(' || c2 == ')' || c2 == '*' || c2 == '+' || c2 == ',' || c2 == '-' || c2 == '<' || c2 == '=' || c2 == '>';
					}
					if (!skip) {
						skip = end == charArray.length;
					}
					if (!skip) {
						final char c3 = charArray[end];
						skip = c3 == ' ' || c3 == '/' || c3 == ':' || c3 == '^' || c3 == '%' || c3 == '&' || c3 == ')' || c3 == '*' || c3 == '+' || c3 == ',' || c3 == '-' || c3 == '<' || c3 == '=' || c3 == '>';
					}
					if (!skip) {
						list.appendName(sb, " ", 15, null);
					}
					// Setting i to the last space lets the ++i at the end of the loop land on the
					// next non-space character.
					i = end - 1;
					break;
				}
				case 37: {
					list.appendPercent(sb);
					break;
				}
				case 45: {
					// In sign context a minus joins the operand text, while a plus in sign context
					// is dropped entirely.
					if (!FormulaParser.isSignContext(sb, charArray, i)) {
						list.appendOperator(sb, "-", false);
						break;
					}
					c = charArray[i];
					sb.append(c);
					break;
				}
				case 43: {
					if (!FormulaParser.isSignContext(sb, charArray, i)) {
						list.appendOperator(sb, "+", true);
						break;
					}
					break;
				}
				case 42: {
					list.appendName(sb, "*", 4, androidx.lifecycle.l0_2.MULTIPLY);
					break;
				}
				case 94: {
					list.appendName(sb, "^", 5, androidx.lifecycle.l0_2.POWER);
					break;
				}
				case 123: {
					// An array constant has to begin an operand, so any pending text before '{' is
					// rejected.
					if (sb.length() != 0) {
						throw new WorkbookException("Invalid formula:", 5);
					}
					final TreeNode treeNode = new TreeNode();
					i = FormulaParser.parseArray(treeNode, charArray, i);
					list.pushOperand(treeNode);
					break;
				}
				case 40: {
					final TreeNode treeNode2 = new TreeNode();
					i = parser.parseGroup(treeNode2, sb, charArray, i);
					list.pushOperand(treeNode2);
					break;
				}
				case 39: {
					i = FormulaParser.parseQuotedName(sb, charArray, i);
					break;
				}
				case 34: {
					i = FormulaParser.parseStringLiteral(charArray, sb, i);
					break;
				}
				case 62: {
					// ">=", "<=" and "<>" consume two characters. A '<' that is the last character
					// adds nothing.
					if (i + 1 == charArray.length || charArray[i + 1] != '=') {
						list.appendName(sb, ">", 1, androidx.lifecycle.l0_2.GREATER);
						break;
					}
					++i;
					list.appendName(sb, ">=", 1, androidx.lifecycle.l0_2.GREATER_EQUAL);
					break;
				}
				case 61: {
					list.appendName(sb, "=", 1, androidx.lifecycle.l0_2.EQUAL);
					break;
				}
				case 60: {
					if (i + 1 != charArray.length) {
						final char c4 = charArray[i + 1];
						if (c4 == '=') {
							list.appendName(sb, "<=", 1, androidx.lifecycle.l0_2.LESS_EQUAL);
							++i;
						}
						else if (c4 == '>') {
							list.appendName(sb, "<>", 1, androidx.lifecycle.l0_2.NOT_EQUAL);
							++i;
						}
						else {
							list.appendName(sb, "<", 1, androidx.lifecycle.l0_2.LESS);
						}
						break;
					}
					break;
				}
				case 38: {
					list.appendName(sb, "&", 2, androidx.lifecycle.l0_2.CONCAT);
					break;
				}
				case 44: {
					list.appendName(sb, ",", 9, null);
					break;
				}
				case 91: {
					i = FormulaParser.parseBracket(sb, charArray, i);
					break;
				}
				case 35: {
					// '#' starts an error literal only at the start of an operand; inside a name
					// it is ordinary text.
					if (sb.length() == 0) {
						i = FormulaParser.parseErrorLiteral(sb, charArray, i);
					}
					else {
						c = charArray[i];
						sb.append(c);
					}
					break;
				}
				default: {
					sb.append(c);
					break;
				}
			}
			++i;
		}
		if (sb.length() != 0) {
			list.flushText(sb);
		}
		// With no items the result is null, a single item is returned as it is, and several items
		// are combined by buildTree over the whole range.
		if (list.size() != 0) {
			if (list.size() != 1) {
				final int count = list.size();
				final TreeNode[] array = new TreeNode[count];
				for (int j = 0; j < count; ++j) {
					array[j] = (TreeNode)list.items.get(j);
				}
				return FormulaParser.buildTree(array, 0, count - 1, 1);
			}
			return (TreeNode)list.items.get(0);
		}
		else {
			return null;
		}
	}
	
	public final byte[] compileFormula(final int n, final String s, final int n2, final int n3, final int n4, final int n5, final boolean b) {
		try {
			final TreeNode parseFormula = this.parseFormula(s);
			final CallbackHolder encoder = this.encoder;
			// Flags start as 2, or 3 when b is set.
			byte b2 = 0x2;
			if (b) {
				b2 = 0x2;
				b2 |= 0x1;
			}
			FormulaTokenCompiler formulaTokenCompiler;
			if (((TextDocument)encoder.target).isSpecialMode()) {
				formulaTokenCompiler = (ExtendedTokenCompiler)encoder.callback;
			}
			else {
				formulaTokenCompiler = (BasicTokenCompiler)encoder.listener;
			}
			formulaTokenCompiler.rank = n;
			formulaTokenCompiler.rowCount = n2;
			formulaTokenCompiler.colCount = n3;
			formulaTokenCompiler.flags = b2;
			formulaTokenCompiler.nesting = 0;
			formulaTokenCompiler.children = new ArrayList<byte[]>();
			final int computeSize = formulaTokenCompiler.computeSize(parseFormula, n5, n4, false, false);
			int n6 = 0;
			// Flag 0x20 can only come from computeSize, since the flags set before it are 2 or 3.
			// It adds 4 bytes: a two-byte marker (25, 1) and two skipped bytes ahead of the
			// tokens.
			if ((formulaTokenCompiler.flags & 0xFF & 0x20) != 0) {
				n6 = 4;
			}
			final int n7 = computeSize + n6;
			int pos;
			int n9;
			// The header is 4 bytes with the volatile flag and 2 bytes otherwise; the volatile
			// form also reserves 4 bytes for the nesting count. For example, with computeSize 10,
			// no 0x20 flag, no nesting and no volatile flag, the array is 12 bytes: a two-byte
			// length, then the tokens.
			if (formulaTokenCompiler.isVolatileFlag()) {
				pos = formulaTokenCompiler.nesting + 8 + n7;
				n9 = 4;
			}
			else {
				pos = formulaTokenCompiler.nesting + 2 + n7;
				n9 = 2;
			}
			final byte[] array = new byte[pos];
			// The header is the first n9 bytes of ByteUtil.toBytes(n7).
			System.arraycopy(ByteUtil.toBytes(n7), 0, array, 0, n9);
			int n10 = n9 + n7;
			if ((formulaTokenCompiler.flags & 0xFF & 0x20) != 0) {
				final int n11 = n9 + 1;
				array[n9] = 25;
				array[n11] = 1;
				final int n12 = n11 + 1 + 2;
				formulaTokenCompiler.setClassFlag(false);
				n9 = n12;
			}
			FormulaTokenCompiler.writeTokens(parseFormula, array, n9);
			// Child blocks follow the token area at n10, in the nesting bytes reserved when sizing
			// the array, after the four-byte count in volatile mode.
			if (formulaTokenCompiler.nesting != 0) {
				if (formulaTokenCompiler.isVolatileFlag()) {
					System.arraycopy(ByteUtil.toBytes(formulaTokenCompiler.nesting), 0, array, n10, 4);
					n10 += 4;
				}
				for (int i = 0; i < formulaTokenCompiler.children.size(); ++i) {
					final byte[] b3 = formulaTokenCompiler.children.get(i);
					System.arraycopy(b3, 0, array, n10, b3.length);
					n10 += b3.length;
				}
				formulaTokenCompiler.children = null;
				formulaTokenCompiler.nesting = 0;
			}
			return array;
		}
		catch (Exception ex) {
			// Any failure is rethrown with the formula text quoted at the end and code 5.
			throw new WorkbookException(ex.getMessage() + "\"" + s + "\".", 5);
		}
	}
	
	public FormulaCompiler(final Workbook2 context) {
		this.context = context;
		this.parser = new FormulaParser(context.host, 0);
		this.encoder = new CallbackHolder(context);
	}
}
