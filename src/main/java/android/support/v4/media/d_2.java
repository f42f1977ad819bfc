package android.support.v4.media;

import java.util.ArrayList;

/**
 * Small shared helpers: a formula's name inserted in front of its arguments, a copy into a record,
 * and a linear formula.
 */
public final class d_2 {

    /** Inserts the text at the position, removes the n-th entry from the stack's top, and returns the size left. */
    public static int f(StringBuilder buffer, int position, String text, ArrayList stack, int n) {
        buffer.insert(position, text);
        // An n of 1 removes the top entry, so the size returned is one less than before. An n
        // above the size throws.
        stack.remove(stack.size() - n);
        return stack.size();
    }

    /** Copies length bytes of the source to the target at offset + shift, and returns next + step. */
    public static int e(int offset, int shift, byte[] source, int sourceOffset, byte[] target, int length, int next, int step) {
        // Out-of-range positions throw before anything is written. The sum returned does not
        // depend on the copy.
        System.arraycopy(source, sourceOffset, target, offset + shift, length);
        return next + step;
    }

    /** d - a * b / c. */
    public static double d(double a, double b, double c, double d) {
        return d - a * b / c;
    }
}
