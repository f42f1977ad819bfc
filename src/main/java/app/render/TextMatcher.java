package app.render;

import app.text.StringUtil;

/**
 * An upper-cased wildcard criterion: '*' matches any run of characters, '?' any one character, and
 * '~' makes the next character literal. Texts are matched without regard to case.
 */
public final class TextMatcher implements TextSource {

    public final char[] pattern;

    public TextMatcher(char[] pattern) {
        this.pattern = pattern;
    }

    @Override
    public final int indexOf(String s) {
        return StringUtil.indexOf(this.getText(), s, true);
    }

    @Override
    public final String getText() {
        return new String(this.pattern);
    }

    @Override
    public final boolean contains(String s) {
        char[] p = this.pattern;
        // Only the text is upper-cased. The pattern is compared as given, so a lower-case pattern
        // letter never matches.
        String text = s.toUpperCase();
        int pi = 0;
        int ti = 0;
        int starP = -1;
        int starT = 0;
        while (ti < text.length()) {
            if (pi < p.length && p[pi] == '*') {
                // Records where to resume after the star and the text position it started from.
                // The star first matches nothing.
                starP = ++pi;
                starT = ti;
                continue;
            }
            if (pi < p.length) {
                char c = p[pi];
                int next = pi + 1;
                boolean literal = false;
                // A trailing '~' with nothing after it is matched as a literal '~'.
                if (c == '~' && next < p.length) {
                    c = p[next++];
                    literal = true;
                }
                // An escaped '?' or '*' matches only that same character in the text.
                if ((!literal && c == '?') || c == text.charAt(ti)) {
                    pi = next;
                    ti++;
                    continue;
                }
            }
            // No match here: let the last '*' take one more character, or fail without one.
            if (starP < 0) {
                return false;
            }
            pi = starP;
            // For "A*C" against "ABXC", the star grows one character at a time until the C lines
            // up.
            ti = ++starT;
        }
        // Trailing stars match an empty rest, so "AB*" matches "AB". Empty text matches only an
        // empty or all-star pattern.
        while (pi < p.length && p[pi] == '*') {
            pi++;
        }
        return pi == p.length;
    }

    @Override
    public final boolean accepts(MutableNode entry) {
        return this.contains(entry.text);
    }
}
