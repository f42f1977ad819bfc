package app.codec;

import app.render.LanguageTable;

/**
 * Angle conversion, and the code of a named locale in a [$text-code] format tag.
 */
public final class ByteOps extends app.util.MathUtil {
    private static LanguageTable languages;

    /** The LCID of a language tag such as "en-US"; the system date and time tags give 0xF800 and 0xF400. */
    public static short parseCode(String name) {
        // Lower-cased so the system tags and table names match in any case; a null name throws
        // NullPointerException.
        String key = name.toLowerCase();
        if (key.equals("x-sysdate")) {
            return (short) 0xF800;
        }
        if (key.equals("x-systime")) {
            return (short) 0xF400;
        }
        // The table is built on the first lookup that needs it, then reused.
        if (languages == null) {
            languages = new LanguageTable();
        }
        Integer lcid = languages.lcidByName.get(key);
        // Unknown names give 0.
        return lcid == null ? 0 : lcid.shortValue();
    }
}
