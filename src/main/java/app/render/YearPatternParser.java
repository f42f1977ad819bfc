/*
 * Rewrites a run of `a` or `A` in a pattern as a year field and leaves all other characters to
 * quoted-text reading.
 */
package app.render;

import fonts.FontStrategy;

public final class YearPatternParser extends FontStrategy {
	public YearPatternParser() {
		super(20);
	}

	@Override
	public final int decodeChars(char[] chars, int index, int len, int tail, StringBuilder target,
			ByteHolder state) {
		char c = chars[index];
		// a run of 'a' or 'A' is written out as "yyyy"
		if ((c | 32) == 97) {
			// Literal text pending since `tail` is written out before the replacement.
			if (tail < index) {
				target.append(chars, tail, index - tail);
			}
			target.append("yyyy");
			while (++index < len) {
				if ((chars[index] | 32) != 97) {
					break;
				}
			}
			state.value = 17;
			// The position after the run is returned negated: `aaB` from index 0 stops at 2 and
			// returns -3.
			return -index - 1;
		}
		return FormulaTokenHelper.readQuoted(chars, index, len, tail, target);
	}
}
