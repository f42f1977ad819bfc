package text;

/** Character classes of text layout. */
public final class CharSetUtil {
    private CharSetUtil() {
    }

    /**
     * Whether the character is a bracket, dash or line-like separator, which stacked (vertical) text
     * draws turned by 90 degrees (ParagraphLayout): ASCII and full-width brackets, dashes, the
     * underscore, tilde, vertical bar and ellipsis.
     */
    public static boolean isSeparator(char c) {
        // ASCII and full-width forms are both listed, so either turns in stacked text; any
        // character not listed stays upright.
        switch (c) {
            case '(': case ')': case '[': case ']': case '{': case '}': case '<': case '>':
            case '-': case '_': case '~': case '|':
            case '\u2010': case '\u2012': case '\u2013': case '\u2014': case '\u2015': case '\u2026':
            case '\u3008': case '\u3009': case '\u300A': case '\u300B': case '\u300C': case '\u300D':
            case '\u300E': case '\u300F': case '\u3010': case '\u3011': case '\u3014': case '\u3015':
            case '\u301C': case '\u30FC':
            case '\uFF08': case '\uFF09': case '\uFF3B': case '\uFF3D': case '\uFF5B': case '\uFF5D':
            case '\uFF1C': case '\uFF1E': case '\uFF0D': case '\uFF3F': case '\uFF5E': case '\uFF5C':
                return true;
            default:
                return false;
        }
    }
}
