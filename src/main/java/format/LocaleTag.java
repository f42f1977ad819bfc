package format;

import java.util.Locale;

/** A locale numbers are read in, and whether only whole numbers are read. */
public final class LocaleTag {
    public final Locale locale;
    public final boolean integerOnly;

    /**
     * Keeps the locale as given; null is not replaced by a default.
     */
    public LocaleTag(Locale locale, boolean integerOnly) {
        this.locale = locale;
        this.integerOnly = integerOnly;
    }
}
