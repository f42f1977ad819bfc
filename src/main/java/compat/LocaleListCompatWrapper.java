package compat;

import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Locale;

/**
 * A locale list held in an array, without repeats.
 */
public final class LocaleListCompatWrapper implements LocaleListInterface {
    public final Locale[] list;

    public LocaleListCompatWrapper(Locale... locales) {
        // LinkedHashSet drops repeats but keeps first-seen order, so (en, fr, en) gives (en, fr).
        LinkedHashSet<Locale> unique = new LinkedHashSet<>();
        for (Locale locale : locales) {
            if (locale == null) {
                // The index counts distinct locales so far, not the array position, when repeats
                // came before.
                throw new NullPointerException("list[" + unique.size() + "] is null");
            }
            unique.add(locale);
        }
        this.list = unique.toArray(new Locale[0]);
    }

    @Override
    public final Locale get(int index) {
        // An index out of range gives null rather than throwing.
        return index >= 0 && index < list.length ? list[index] : null;
    }

    @Override
    public final boolean equals(Object other) {
        return other instanceof LocaleListCompatWrapper && Arrays.equals(list, ((LocaleListCompatWrapper) other).list);
    }

    @Override
    public final int hashCode() {
        return Arrays.hashCode(list);
    }

    @Override
    public final String toString() {
        return Arrays.toString(list);
    }
}
