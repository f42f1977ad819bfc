package app.render;

/**
 * ROMAN: a whole number from 1 to 3999 as a roman numeral. Form 0 is the classic form (499 is
 * CDXCIX); forms 1 to 4 allow ever longer subtractive steps, so they are shorter (form 4 gives ID).
 */
public final class RomanNumerals {
    private static final char[] CHARS = {'M', 'D', 'C', 'L', 'X', 'V', 'I'};
    private static final int[] VALUES = {1000, 500, 100, 50, 10, 5, 1};

    private RomanNumerals() {
    }

    /**
     * A value of 0 gives an empty string, because no digit is ever written.
     */
    public static String format(int value, int form) {
        StringBuilder roman = new StringBuilder();
        int last = VALUES.length - 1;
        // Even indexes are the powers of ten (M, C, X, I); the odd ones between them are the
        // fives.
        for (int i = 0; i <= last / 2; i++) {
            int index = 2 * i;
            int digit = value / VALUES[index];
            if (digit % 5 == 4) {
                // 4 or 9 of this power: written as a subtraction, which higher forms stretch
                // over smaller symbols while the value allows.
                int index2 = digit == 4 ? index - 1 : index - 2;
                int steps = 0;
                while (steps < form && index < last) {
                    steps++;
                    // A smaller symbol is taken only while the numeral it forms still fits value.
                    // For 499 in form 4 this steps C, L, X, V, I, and so gives ID.
                    if (VALUES[index2] - VALUES[index + 1] <= value) {
                        index++;
                    } else {
                        steps = form;
                    }
                }
                roman.append(CHARS[index]).append(CHARS[index2]);
                // This removes what was written. For ID, value drops by 500 - 1, so 499 becomes 0.
                value += VALUES[index];
                value -= VALUES[index2];
            } else {
                if (digit > 4) {
                    roman.append(CHARS[index - 1]);
                }
                for (int n = digit % 5; n > 0; n--) {
                    roman.append(CHARS[index]);
                }
                // Keeps only the lower powers for the next round.
                value %= VALUES[index];
            }
        }
        return roman.toString();
    }
}
