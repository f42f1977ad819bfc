package compat;

import java.util.Locale;

/**
 * A list of locales.
 */
public interface LocaleListInterface {
    /**
     * Out-of-range behaviour is up to the implementation; the array wrapper returns null.
     */
    Locale get(int index);
}
