/*
 * Uppercases a range text and, when the check on its end finds ']', keeps only the text between
 * the last '[' and that bracket.
 */
package app.render;

public final class RangeParser {
    public static void parseRange(final String s) {
        final String upperCase = s.toUpperCase();
        String string = upperCase;
        if (androidx.fragment.app.b1_2.charFromEnd(upperCase, 1) == ']') {
            final int lastIndex = upperCase.lastIndexOf(91);
            string = upperCase;
            if (lastIndex != -1) {
                // The end index works out to length minus 1: for A[B1], lastIndex 1 gives
                // substring(2, 4), which is B1.
                string = upperCase.substring(lastIndex + 1, upperCase.length() - 2 - lastIndex + (lastIndex + 1));
            }
        }
        if (string.charAt(0) == '\'') {
            string.substring(1, string.length() - 2 + 1);
        }
        throw null;
    }
}
