// Small arithmetic helpers: a scaled offset,
// a centred start, an operand start.
package androidx.appcompat.widget;

public class a_2 {
    /** value / count * size + start: the position of a share of a length. */
    public static float g(float value, float count, float size, float start) {
        // Value 1, count 4, size 200 and start 10 give 60.
        return value / count * size + start;
    }

    /** (outer - inner) / divisor + start: where an inner length starts when centred (divisor 2) in an outer one. */
    public static int h(int outer, int inner, int divisor, int start) {
        // Integer division truncates: outer 10, inner 3 and divisor 2 give start + 3.
        return (outer - inner) / divisor + start;
    }

    /** Records where the next operand's text starts: the builder's current length. */
    public static void i(StringBuilder buffer, java.util.ArrayList starts) {
        starts.add(buffer.length());
    }
}
