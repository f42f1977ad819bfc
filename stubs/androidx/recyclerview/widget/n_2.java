// Stand-in for string helpers the shrinker outlined into the recyclerview library: a builder started
// with two strings, and a separator put before an operand on a formula's operand stack.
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
}
