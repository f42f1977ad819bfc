package locale;

import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * A culture: its locale and the symbols its numbers are written with. current is the device's
 * culture, defaults and ISO_LOCALE the invariant one.
 */
public final class LocaleTag {
    public static final LocaleTag current = new LocaleTag(Locale.getDefault());
    public static final LocaleTag defaults = new LocaleTag(Locale.ROOT);
    public static final LocaleTag ISO_LOCALE = defaults;

    public final Locale locale;
    public final NumberSymbols numberSymbols;
    /** The same number symbols, under the other names callers read them by. */
    public final NumberSymbols symbols;
    public final NumberSymbols format;
    public final NumberSymbols settings;
    public final NumberSymbols separators;

    public LocaleTag(Locale locale) {
        this.locale = locale;
        this.numberSymbols = new NumberSymbols(DecimalFormatSymbols.getInstance(locale));
        this.symbols = numberSymbols;
        this.format = numberSymbols;
        this.settings = numberSymbols;
        this.separators = numberSymbols;
    }

    /** The decimal separator (also under the names decimal and separator) and the grouping separator. */
    public static final class NumberSymbols {
        public final String decimalSeparator;
        public final String decimal;
        public final String separator;
        public final String groupingSeparator;

        public NumberSymbols(DecimalFormatSymbols symbols) {
            this.decimalSeparator = String.valueOf(symbols.getDecimalSeparator());
            this.decimal = decimalSeparator;
            this.separator = decimalSeparator;
            this.groupingSeparator = String.valueOf(symbols.getGroupingSeparator());
        }
    }
}
