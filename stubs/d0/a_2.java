// Stand-in for androidx ContextCompat's permission check under its obfuscated name.
package d0;

import android.content.Context;

public class a_2 {
    public static int a(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }
}
