package media;

import java.util.Locale;

/**
 * Text formatting that does not depend on the device's culture.
 */
public final class Build2 {

    public static String formatInvariant(String format, Object... args) {
        // Locale.ROOT keeps '.' as the decimal point, whatever the device's locale.
        return String.format(Locale.ROOT, format, args);
    }
}
