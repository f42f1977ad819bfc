// Stand-in for androidx ContextCompat's colour lookup (its nested helper d_2).
package d0;

import android.content.Context;

public class ContextCompat {
    public static class d_2 {
        public static int a(Context context, int colorRes) {
            return context.getColor(colorRes);
        }
    }
}
