// String and geometry helpers: a builder started with two strings, a separator put before an operand on a formula's operand stack, and a / b + c + d
// (half an extent plus an origin and an offset, as the pie and label layouts centre a box), and the x of a
// point at an angle and a distance from a centre.
package androidx.recyclerview.widget;

public class n_2 {
    public static StringBuilder f(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }

    /** Puts separator at pos and gives the start of the operand n places from the stack's top. */
    public static Object d(StringBuilder builder, int pos, char separator, java.util.ArrayList stack, int n) {
        builder.insert(pos, separator);
        return stack.get(stack.size() - n);
    }

    public static float c(float a, float b, float c, float d) {
        return a / b + c + d;
    }

    /** coord moved by distance along the cosine of angle (radians): coord + distance * cos(angle). */
    public static double polarX(double angle, double distance, double coord) {
        return coord + distance * Math.cos(angle);
    }
}
