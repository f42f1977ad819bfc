package android.support.v4.media;

import android.os.Bundle;
import java.util.ArrayList;

/**
 * Small shared helpers: a formula's name inserted in front of its arguments, and a linear formula.
 */
public final class c_2 {

    /** Inserts the text at the position and returns the index of the n-th entry from the stack's top. */
    public static int c(StringBuilder buffer, int position, String text, ArrayList stack, int n) {
        buffer.insert(position, text);
        // The index is counted after the insertion, which does not touch the stack. An n of 1
        // gives the top entry's index, size - 1.
        return stack.size() - n;
    }

    /** (a - b) * c + d. */
    public static double b(double a, double b, double c, double d) {
        return (a - b) * c + d;
    }

    /** As the track group's Bundle creator (a7.u0_2.C): the group written in the bundle. */
    public Object e(Bundle bundle) {
        return a7.u0_2.fromBundle(bundle);
    }
}
