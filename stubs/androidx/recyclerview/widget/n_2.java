// Stand-in for a string helper of the recyclerview library: a builder started with two strings.
package androidx.recyclerview.widget;

public class n_2 {
    public static StringBuilder f(String first, String second) {
        StringBuilder builder = new StringBuilder();
        builder.append(first);
        builder.append(second);
        return builder;
    }
}
