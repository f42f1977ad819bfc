/*
 * Turns a comparison operator and a text operand into a matcher-backed criterion. The MutableNode
 * constructor runs options(), which packs an Integer flag word and a matcher into an Object[]. The
 * other constructor unpacks it, passing bit 1 to Operand and deriving strict from bit 2 and invert
 * from bit 4. parsePattern rewrites '~' escapes and '*'/'?' wildcards into either a
 * CaseInsensitiveMatcher over plain text or a TextMatcher over an uppercased pattern. matches,
 * matchesString and isNullable then test values through that matcher, taking their path from the
 * inherited isNullLiteral and isBooleanLiteral flags.
 */
package app.render;

import app.util.StringUtil;
import app.util.StringUtils;

public final class CriteriaString extends Operand {
	/** Pattern text as given. */
	public final String pattern;
	/** Set when the matcher uses wildcards. */
	public final boolean strict;
	/** Set when the pattern is the empty value. */
	public final boolean invert;
	/** Pattern to be applied to the value. */
	public final TextSource matcher;
	public CriteriaString(ComparisonOperator parent, MutableNode value, int patternFlags) {
		this(parent, value.text, options(parent, value, patternFlags));
	}
	// Element 0 holds the option bits, element 1 the matcher.
	private static Object[] options(ComparisonOperator parent, MutableNode value, int patternFlags) {
		if (value.isEmpty()) {
			return new Object[] {(patternFlags & 4) != 0 ? 5 : 4, new CaseInsensitiveMatcher(MutableNode.EMPTY), value};
		}
		int patternType = patternFlags & 3;
		if (patternType != 0 && parent.isEquality()) {
			TextSource matcher = parsePattern(patternType, value.text);
			return new Object[] {!(matcher instanceof TextMatcher) ? ((patternFlags & 4) != 0 ? 1 : 0) : 3, matcher};
		}
		return new Object[] {(patternFlags & 4) != 0 ? 1 : 0, new CaseInsensitiveMatcher(value)};
	}
	/**
	 * options[0] must be an Integer and options[1] a TextSource; pattern keeps the text as passed,
	 * not the parsed form, and indexOf, toString and getResult read it.
	 */
	public CriteriaString(ComparisonOperator parent, String pattern, Object[] options) {
		super(parent, (((Integer) options[0]).intValue() & 1) != 0);
		this.pattern = pattern;
		int flags = (Integer) options[0];
		this.strict = (flags & 2) != 0;
		this.invert = (flags & 4) != 0;
		this.matcher = (TextSource) options[1];
	}
	/** Builds the matcher for a pattern; '~' escapes the next character, '*' and '?' are wildcards. */
	public static TextSource parsePattern(int option, String patternstring) {
		// 126, 42 and 63 are the codes of '~', '*' and '?'. The three branches handle tildes
		// without wildcards, tildes with wildcards, and wildcards without tildes. Each allocates a
		// second buffer only once the output must differ from the input; otherwise it returns the
		// original string or the uppercased chars.
		int tildeIndex = patternstring.indexOf(126);
		if (tildeIndex > -1) {
			if (patternstring.indexOf(42) < 0 && patternstring.indexOf(63) < 0) {
				// escapes only, no wildcards
				if (option == 1) {
					return new CaseInsensitiveMatcher(patternstring, 0);
				}
				int pos = tildeIndex + 1;
				// When the only tilde is the last character, option 2 passes the text to n_2.e and
				// the other options keep it unchanged.
				if (pos == patternstring.length()) {
					if (option == 2) {
						return new CaseInsensitiveMatcher(androidx.activity.n_2.e(patternstring, 1, 0, 0), 0);
					}
					return new CaseInsensitiveMatcher(patternstring, 0);
				}
				// escaped means the previous character was a '~' not yet consumed. "~~" collapses
				// to one '~'. Option 2 drops a '~' before any other character, while other options
				// copy "~x" as is. pattern is allocated, one slot shorter than the input, at the
				// first such change, and pnext is its write position. Example, option 2, "A~B": at
				// 'B' the buffer receives "A" and then 'B', giving "AB".
				char[] chars = patternstring.toUpperCase().toCharArray();
				char[] pattern = null;
				boolean escaped = true;
				int pnext = 0;
				for (; pos < chars.length; pos++) {
					char c = chars[pos];
					if (c == '~') {
						if (!escaped) {
							escaped = true;
							continue;
						}
						if (pnext < 1) {
							pattern = new char[chars.length - 1];
							System.arraycopy(chars, 0, pattern, 0, pos);
							pnext = pos;
						} else {
							pattern[pnext++] = '~';
						}
					} else {
						if (!escaped) {
							if (pnext > 0) {
								pattern[pnext++] = c;
							}
							continue;
						}
						if (option != 2) {
							if (pnext > 0) {
								pattern[pnext++] = '~';
								pattern[pnext++] = chars[pos];
							}
						} else {
							if (pnext < 1) {
								pattern = new char[chars.length - 1];
								pnext = pos - 1;
								System.arraycopy(chars, 0, pattern, 0, pnext);
							}
							pattern[pnext++] = chars[pos];
						}
					}
					escaped = false;
				}
				// The text ends in an unconsumed '~'. Option 2 drops it, and the others write it
				// back after the buffered text. Example, option 3, "A~~B~": the buffer holds "A~B"
				// after the loop, and the trailing tilde makes "A~B~".
				if (escaped) {
					if (option == 2) {
						if (pnext < 1) {
							return new CaseInsensitiveMatcher(androidx.activity.n_2.e(patternstring, 1, 0, 0), 0);
						}
						return new CaseInsensitiveMatcher(new String(pattern, 0, pnext), 0);
					}
					if (pnext < 1) {
						return new CaseInsensitiveMatcher(patternstring, 0);
					}
					pattern[pnext] = '~';
					return new CaseInsensitiveMatcher(new String(pattern, 0, pnext + 1), 0);
				}
				if (pnext > 0) {
					return new CaseInsensitiveMatcher(new String(pattern, 0, pnext), 0);
				}
				return new CaseInsensitiveMatcher(patternstring, 0);
			}
			// escapes and wildcards
			char[] chars = patternstring.toUpperCase().toCharArray();
			boolean pendingEscape = false;
			boolean hasWildcard = false;
			boolean hasEscape = false;
			int flushstart = 0;
			boolean afterStar = false;
			char[] pattern = null;
			int pnext = 0;
			for (int i = 0; i < chars.length; i++) {
				char c = chars[i];
				if (c != '*' && c != '?') {
					if (c != '~') {
						// For an escaped ordinary character, option 2 copies up to the tilde and
						// resumes at this character, which drops the '~'. Other options write an
						// extra '~' after the copied one, so "~x" reaches the buffer as "~~x".
						if (pendingEscape) {
							if (option == 2) {
								if (pnext < 1) {
									pattern = new char[chars.length - 1];
									pnext = i - 1;
									System.arraycopy(chars, 0, pattern, 0, pnext);
								} else {
									int end = i - 1;
									if (end > flushstart) {
										int l = end - flushstart;
										System.arraycopy(chars, flushstart, pattern, pnext, l);
										pnext += l;
									}
								}
							} else {
								int at;
								if (pnext < 1) {
									int extra = chars.length - i;
									if (option != 1) {
										extra = (extra >> 1) + 1;
									}
									pattern = new char[chars.length + extra];
									System.arraycopy(chars, 0, pattern, 0, i);
									at = i;
								} else {
									int l = i - flushstart;
									System.arraycopy(chars, flushstart, pattern, pnext, l);
									at = l + pnext;
								}
								pnext = at + 1;
								pattern[at] = '~';
								hasEscape = true;
							}
							flushstart = i;
							pendingEscape = false;
							continue;
						}
						if (!afterStar) {
							continue;
						}
						if (flushstart < 0) {
							flushstart = i;
						}
					} else {
						// For "~~", option 1 appends two more tildes so the pair becomes "~~~~".
						// Other options leave the pair in place.
						if (pendingEscape) {
							if (option == 1) {
								int at;
								if (pnext < 1) {
									pattern = new char[(chars.length << 1) - i + 1];
									at = i + 1;
									System.arraycopy(chars, 0, pattern, 0, at);
								} else {
									int l = i + 1 - flushstart;
									System.arraycopy(chars, flushstart, pattern, pnext, l);
									at = l + pnext;
								}
								pattern[at] = '~';
								pattern[at + 1] = '~';
								pnext = at + 2;
								flushstart = i + 1;
							}
							hasEscape = true;
							pendingEscape = false;
							continue;
						}
						// A '~' directly after a '*' opens no escape; like an ordinary character,
						// it only restarts copying after a skipped run of stars.
						if (!afterStar) {
							pendingEscape = true;
							continue;
						}
						if (flushstart < 0) {
							flushstart = i;
						}
					}
				} else {
					// An escaped '*' or '?' stays in place with its tilde and counts as an escape,
					// not a wildcard. If every wildcard is escaped, hasWildcard stays false and
					// the result is unescaped plain text.
					if (pendingEscape) {
						hasEscape = true;
						pendingEscape = false;
						continue;
					}
					if (c == '*') {
						if (!afterStar) {
							hasWildcard = true;
							afterStar = true;
							continue;
						}
						// collapse repeated '*'
						if (flushstart > 0) {
							int l = i - flushstart;
							System.arraycopy(chars, flushstart, pattern, pnext, l);
							pnext += l;
						} else if (flushstart > -1) {
							pattern = new char[(chars.length << 1) - i];
							System.arraycopy(chars, 0, pattern, 0, i);
							pnext = i;
						}
						flushstart = -1;
						hasWildcard = true;
						continue;
					}
					if (!afterStar) {
						hasWildcard = true;
						continue;
					}
					hasWildcard = true;
					if (flushstart < 0) {
						flushstart = i;
					}
				}
				afterStar = false;
			}
			if (pendingEscape) {
				// pattern ends with an escape character
				if (option == 2) {
					// Option 2 drops the trailing tilde. With wildcards the remaining text goes to
					// a TextMatcher, with escapes the '~' markers are removed in place, and
					// otherwise n_2.e receives the original text.
					if (pnext < 1) {
						if (hasWildcard) {
							int l = chars.length - 1;
							char[] trimmed = new char[l];
							System.arraycopy(chars, 0, trimmed, 0, l);
							return new TextMatcher(trimmed);
						}
						if (hasEscape) {
							for (int i = 0; i < chars.length - 1; i++) {
								char c = chars[i];
								if (c == '~') {
									int at = i - pnext;
									i++;
									chars[at] = chars[i];
									pnext++;
								} else if (pnext > 0) {
									chars[i - pnext] = c;
								}
							}
							int l = chars.length - 1 - pnext;
							return new CaseInsensitiveMatcher(new String(chars, 0, l), 0);
						}
						return new CaseInsensitiveMatcher(androidx.activity.n_2.e(patternstring, 1, 0, 0), 0);
					}
					if (flushstart > 0) {
						System.arraycopy(chars, flushstart, pattern, pnext, chars.length - 1 - flushstart);
						pnext += chars.length - 1 - flushstart;
					}
					if (hasWildcard) {
						if (pnext != pattern.length) {
							char[] trimmed = new char[pnext];
							System.arraycopy(pattern, 0, trimmed, 0, pnext);
							pattern = trimmed;
						}
						return new TextMatcher(pattern);
					}
					if (hasEscape) {
						int removed = 0;
						for (int i = 0; i < pnext; i++) {
							char c = pattern[i];
							if (c == '~') {
								int at = i - removed;
								i++;
								pattern[at] = pattern[i];
								removed++;
							} else if (removed > 0) {
								pattern[i - removed] = c;
							}
						}
						return new CaseInsensitiveMatcher(new String(pattern, 0, pnext - removed), 0);
					}
					return new CaseInsensitiveMatcher(new String(pattern, 0, pnext), 0);
				}
				// Other options keep the trailing tilde: it is doubled to "~~" in a wildcard
				// pattern and appended singly after unescaping.
				if (pnext < 1) {
					if (hasWildcard) {
						char[] extended = new char[chars.length + 1];
						System.arraycopy(chars, 0, extended, 0, chars.length);
						extended[chars.length] = '~';
						return new TextMatcher(extended);
					}
					if (hasEscape) {
						for (int i = 0; i < chars.length - 1; i++) {
							char c = chars[i];
							if (c == '~') {
								int at = i - pnext;
								i++;
								chars[at] = chars[i];
								pnext++;
							} else if (pnext > 0) {
								chars[i - pnext] = c;
							}
						}
						chars[chars.length - 1 - pnext] = '~';
						int l = chars.length - pnext;
						return new CaseInsensitiveMatcher(new String(chars, 0, l), 0);
					}
					return new CaseInsensitiveMatcher(patternstring, 0);
				}
				if (flushstart > 0) {
					System.arraycopy(chars, flushstart, pattern, pnext, chars.length - 1 - flushstart);
					pnext += chars.length - 1 - flushstart;
				}
				if (hasWildcard) {
					int l = pnext + 2;
					if (pattern.length != l) {
						char[] resized = new char[l];
						System.arraycopy(pattern, 0, resized, 0, pnext);
						pattern = resized;
					}
					pattern[pnext] = '~';
					pattern[pnext + 1] = '~';
					return new TextMatcher(pattern);
				}
				if (hasEscape) {
					int removed = 0;
					for (int i = 0; i < pnext; i++) {
						char c = pattern[i];
						if (c == '~') {
							int at = i - removed;
							i++;
							pattern[at] = pattern[i];
							removed++;
						} else if (removed > 0) {
							pattern[i - removed] = c;
						}
					}
					int end = pnext - removed;
					pattern[end] = '~';
					return new CaseInsensitiveMatcher(new String(pattern, 0, end + 1), 0);
				}
				pattern[pnext] = '~';
				return new CaseInsensitiveMatcher(new String(pattern, 0, pnext + 1), 0);
			}
			// Unescaping removes each '~' and keeps the character after it. Example, option 3,
			// "A~*B": the '*' is escaped, nothing is buffered and hasWildcard is false, so the
			// chars shift to "A*B" in a CaseInsensitiveMatcher.
			if (pnext < 1) {
				if (hasWildcard) {
					return new TextMatcher(chars);
				}
				if (hasEscape) {
					for (int i = 0; i < chars.length; i++) {
						char c = chars[i];
						if (c == '~') {
							int at = i - pnext;
							i++;
							chars[at] = chars[i];
							pnext++;
						} else if (pnext > 0) {
							chars[i - pnext] = c;
						}
					}
					int l = chars.length - pnext;
					return new CaseInsensitiveMatcher(new String(chars, 0, l), 0);
				}
				return new CaseInsensitiveMatcher(patternstring, 0);
			}
			// Example, option 3, "A**B~?": the second '*' allocates the buffer with "A*" and sets
			// flushstart to -1. 'B' restarts it at 3, and this copy adds "B~?", giving
			// TextMatcher("A*B~?").
			if (flushstart > 0) {
				System.arraycopy(chars, flushstart, pattern, pnext, chars.length - flushstart);
				pnext += chars.length - flushstart;
			}
			if (hasWildcard) {
				if (pattern.length != pnext) {
					char[] trimmed = new char[pnext];
					System.arraycopy(pattern, 0, trimmed, 0, pnext);
					pattern = trimmed;
				}
				return new TextMatcher(pattern);
			}
			if (hasEscape) {
				int removed = 0;
				for (int i = 0; i < pnext; i++) {
					char c = pattern[i];
					if (c == '~') {
						int at = i - removed;
						i++;
						pattern[at] = pattern[i];
						removed++;
					} else if (removed > 0) {
						pattern[i - removed] = c;
					}
				}
				return new CaseInsensitiveMatcher(new String(pattern, 0, pnext - removed), 0);
			}
			return new CaseInsensitiveMatcher(new String(pattern, 0, pnext), 0);
		}
		// Without tildes, text with no '*' becomes a TextMatcher only if it has a '?'; otherwise
		// the original string is matched as plain text.
		int p1 = patternstring.indexOf(42);
		if (p1 < 0) {
			if (patternstring.indexOf(63) < 0) {
				return new CaseInsensitiveMatcher(patternstring, 0);
			}
			char[] pattern = patternstring.toUpperCase().toCharArray();
			return new TextMatcher(pattern);
		}
		// wildcards only: collapse repeated '*'
		int i = p1 + 1;
		char[] chars = patternstring.toUpperCase().toCharArray();
		// When the first '*' is the last character there is nothing to collapse. insert is true
		// while the previous character is a '*'. Each further star flushes pending text and stops
		// copying until a non-star restarts it. Example: "A**B*" buffers "A*" and then "B*",
		// giving TextMatcher("A*B*").
		if (i < chars.length) {
			char[] pattern = null;
			int flushstart = 0;
			int pnext = 0;
			boolean insert = true;
			for (; i < chars.length; i++) {
				if (chars[i] == '*') {
					if (insert) {
						if (flushstart > 0) {
							int l = i - flushstart;
							System.arraycopy(chars, flushstart, pattern, pnext, l);
							pnext += l;
							flushstart = -1;
						} else {
							if (flushstart > -1) {
								pattern = new char[chars.length - 1];
								System.arraycopy(chars, 0, pattern, 0, i);
								pnext = i;
							}
							flushstart = -1;
						}
					} else {
						insert = true;
					}
				} else if (insert) {
					if (flushstart < 0) {
						flushstart = i;
					}
					insert = false;
				}
			}
			if (pnext > 0) {
				if (flushstart > 0) {
					System.arraycopy(chars, flushstart, pattern, pnext, chars.length - flushstart);
					pnext += chars.length - flushstart;
				}
				if (pattern.length == pnext) {
					chars = pattern;
				} else {
					chars = new char[pnext];
					System.arraycopy(pattern, 0, chars, 0, pnext);
				}
			}
		}
		return new TextMatcher(chars);
	}

	@Override
	public final boolean matches(Value value) {
		CriteriaString that = this;
		// With isNullLiteral, invert lets only an empty value match; otherwise matcher.accepts
		// decides. isBooleanLiteral negates both tests. Any other operand negates matcher.indexOf
		// on the value's text and lets the operator judge the sign. The value must be a
		// MutableNode.
		if (that.isNullLiteral) {
			if (that.invert)
				return ((MutableNode)value).isEmpty();
			return that.matcher.accepts((MutableNode)value);
		}
		else if (that.isBooleanLiteral) {
			if (that.invert)
				return !((MutableNode)value).isEmpty();
			return !that.matcher.accepts((MutableNode)value);
		}
		else
			return that.parent.matches(-that.matcher.indexOf(((MutableNode)value).text));
	}

	@Override
	public final int indexOf(Value value) {
		// Compares the value's text with the raw pattern, not with the parsed matcher.
		return StringUtil.compare(((MutableNode)value).text, pattern, true);
	}

	@Override
	public final String toString() {
		StringBuilder stringBuilder = android.support.v4.media.b_2.i("CriteriaString: ");
		stringBuilder.append(this.parent.getSymbol());
		stringBuilder.append(this.pattern);
		return StringUtils.build(stringBuilder);
	}

	@Override
	public final int getKind() {
		return 2;
	}

	@Override
	public final boolean canApply(ScriptCursor cursor, Value value) {
		// The cursor is not read; applicability is the same test as isNullable.
		return this.isNullable(value);
	}

	@Override
	public final boolean isNullable(Value value) {
		// With allowEmpty set, index 5 and index 3 both return false at once. At index 5 a null
		// literal passes only when inverted, and a boolean literal only when not. Index 3 values
		// are BooleanNode and are matched as MutableNode.TRUE or FALSE. Index 2 goes through
		// matches, and every other index yields isBooleanLiteral.
		switch (value.getIndex2()) {
			case 5:
				if (this.allowEmpty)
					return false;
				if (this.isNullLiteral) {
					return this.invert;
				}
				if (this.isBooleanLiteral) {
					return !this.invert;
				}
				return false;
			case 2:
				return this.matches(value);
			case 3:
				if (this.allowEmpty)
					return false;
				return this.matches(((BooleanNode)value).getValue3() ? MutableNode.TRUE : MutableNode.FALSE);
			default:
				return this.isBooleanLiteral;
		}
	}

	@Override
	public final Value getResult() {
		// An inverted criterion yields the shared empty node; any other yields a new node holding
		// the raw pattern.
		if (this.invert) {
			return MutableNode.EMPTY;
		}
		return new MutableNode(this.pattern);
	}

	public final boolean matchesString(String value) {
		CriteriaString that = this;
		// String form of matches: emptiness is tested by length, and matcher.contains stands in
		// for accepts.
		if (that.isNullLiteral) {
			if (that.invert)
				return (value.length() < 1);
			return that.matcher.contains(value);
		}
		else if (that.isBooleanLiteral) {
			if (that.invert)
				return (value.length() > 0);
			return !that.matcher.contains(value);
		}
		else
			return that.parent.matches(-that.matcher.indexOf(value));
	}
}
