package locale;

import app.render.LanguageTable;
import java.text.DecimalFormatSymbols;
import java.util.HashMap;
import java.util.Locale;

/**
 * A culture: its locale and the symbols its numbers are written with. current is the device's
 * culture, defaults and ISO_LOCALE the invariant one.
 */
public final class LocaleTag {
    /**
     * Read once when the class loads, so a later change of the default locale is not seen here.
     */
    public static final LocaleTag current = new LocaleTag(Locale.getDefault());
    public static final LocaleTag defaults = new LocaleTag(Locale.ROOT);
    /**
     * The same instance as defaults, so a reference comparison treats the two names alike.
     */
    public static final LocaleTag ISO_LOCALE = defaults;

    public final Locale locale;
    public final NumberSymbols numberSymbols;
    /** The same number symbols as numberSymbols. */
    public final NumberSymbols symbols;
    public final NumberSymbols format;
    public final NumberSymbols settings;
    public final NumberSymbols separators;
    /** Whether this is the invariant culture, whose numbers are written without localising. */
    public final boolean plain;
    public final boolean plainFormat;
    /** The Windows locale id (LCID) of the culture; 127, the invariant one, when the table has none. */
    public final int code;

    public LocaleTag(Locale locale) {
        this.locale = locale;
        this.numberSymbols = new NumberSymbols(DecimalFormatSymbols.getInstance(locale));
        this.symbols = numberSymbols;
        this.format = numberSymbols;
        this.settings = numberSymbols;
        this.separators = numberSymbols;
        // Only Locale.ROOT counts as plain; no other locale does.
        this.plain = Locale.ROOT.equals(locale);
        this.plainFormat = plain;
        HashMap<String, Integer> ids = new LanguageTable().lcidByName;
        // The full tag is looked up first, lowercased (en-US as "en-us"), then the bare language
        // ("en").
        Integer id = ids.get(locale.toLanguageTag().toLowerCase(Locale.ROOT));
        if (id == null) {
            id = ids.get(locale.getLanguage());
        }
        this.code = id != null ? id : 127;
    }

    /**
     * The decimal separator (also under the names decimal and separator) and the grouping separator
     * (also group).
     */
    public static final class NumberSymbols {
        public final String decimalSeparator;
        public final String decimal;
        public final String separator;
        public final String groupingSeparator;
        public final String group;

        public NumberSymbols(DecimalFormatSymbols symbols) {
            // Each separator is a single char held as a one-character string.
            this.decimalSeparator = String.valueOf(symbols.getDecimalSeparator());
            this.decimal = decimalSeparator;
            this.separator = decimalSeparator;
            this.groupingSeparator = String.valueOf(symbols.getGroupingSeparator());
            this.group = groupingSeparator;
        }
    }
}
