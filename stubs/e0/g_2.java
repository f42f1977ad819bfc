// Stand-in for androidx ResourcesCompat.getFont: the font resource as a Typeface.
package e0;

import android.content.Context;
import android.graphics.Typeface;

public class g_2 {
    public static Typeface a(Context context, int fontRes) {
        return context.getResources().getFont(fontRes);
    }
}
