package app.render;

/**
 * Locale settings used to read dates and numbers: the culture, the date field order and the
 * separators.
 */
public final class LocaleInfo {
    public Culture culture = new Culture();
    public int dateOrder;
    public char dateSeparator = '/';
    public char decimalSeparator = '.';
    public char listSeparator = ',';

    /**
     * The culture a locale belongs to, by its Windows locale id.
     */
    public static final class Culture {
        /**
         * Windows locale id 1033 is English (United States), the culture used until a locale sets
         * another.
         */
        public int lcid = 1033;
    }
}
