// Stand-in for AndroidX's ICUCompat: the script of a locale with its likely subtags added.
package l0;

import android.icu.util.ULocale;

import java.util.Locale;

public final class b_2 {
    public static String a(Locale locale) {
        return ULocale.addLikelySubtags(ULocale.forLocale(locale)).getScript();
    }
}
