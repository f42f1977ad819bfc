package app.locale;

import app.render.LanguageTable;
import java.text.DateFormatSymbols;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/** A culture given by its Windows locale id (LCID): its locale and its am/pm markers. */
public final class LocaleTag {
    public static final LocaleTag US = new LocaleTag(1033);

    /**
     * The map is built once on first use and shared by every LocaleTag.
     */
    private static HashMap<Integer, Locale> localesById;

    public final int lcid;
    public final Locale locale;
    public final Markers markers;

    public LocaleTag(int lcid) {
        this.lcid = lcid;
        this.locale = localeOf(lcid);
        this.markers = new Markers(DateFormatSymbols.getInstance(this.locale));
    }

    /** The locale of the id, from the language table; US English for an id it does not hold. */
    private static synchronized Locale localeOf(int lcid) {
        if (localesById == null) {
            localesById = new HashMap<>();
            // When two names share an id, either one may win, depending on map order.
            for (Map.Entry<String, Integer> entry : new LanguageTable().lcidByName.entrySet()) {
                localesById.put(entry.getValue(), Locale.forLanguageTag(entry.getKey()));
            }
        }
        Locale locale = localesById.get(lcid);
        // An id missing from the table falls back to US English.
        return locale != null ? locale : Locale.US;
    }

    /** The texts that mark times before and after noon. */
    public static final class Markers {
        public final String am;
        public final String pm;

        public Markers(DateFormatSymbols symbols) {
            // Per DateFormatSymbols, index 0 is the AM text and index 1 the PM text.
            this.am = symbols.getAmPmStrings()[0];
            this.pm = symbols.getAmPmStrings()[1];
        }
    }
}
