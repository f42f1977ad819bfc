// Stand-in for Play services' Preconditions.
package b9;

import android.text.TextUtils;

public class o_2 {
    public static <T> T i(T reference) {
        if (reference == null) throw new NullPointerException("null reference");
        return reference;
    }

    public static String e(String string) {
        if (TextUtils.isEmpty(string)) throw new IllegalArgumentException("Given String is empty or null");
        return string;
    }

    public static void a(String message, boolean expression) {
        if (!expression) throw new IllegalArgumentException(message);
    }
}
