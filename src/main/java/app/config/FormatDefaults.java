package app.config;

import java.text.DecimalFormatSymbols;

/**
 * Number format defaults: the device's number symbols, and the 15 significant digits a
 * spreadsheet number keeps.
 */
public final class FormatDefaults {
    /**
     * Read once, at class load, from the default locale; later locale changes are not seen.
     */
    public static final Symbols symbols = new Symbols(DecimalFormatSymbols.getInstance());
    /**
     * Fifteen digits, as many as a double holds reliably.
     */
    public static final int maxDigits = 15;

    /** The decimal separator. */
    public static final class Symbols {
        public final char decimalSeparator;

        public Symbols(DecimalFormatSymbols symbols) {
            this.decimalSeparator = symbols.getDecimalSeparator();
        }
    }
}
