package arrays;

/** Char array helpers. */
public final class CharArrays {

    /** Reverses the array in place. */
    public static void reverse(char[] chars) {
        // Empty or one-char arrays skip the loop; in an odd-length array the middle char stays
        // put.
        for (int i = 0, j = chars.length - 1; i < j; i++, j--) {
            char c = chars[i];
            chars[i] = chars[j];
            chars[j] = c;
        }
    }
}
