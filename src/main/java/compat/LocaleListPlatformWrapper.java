package compat;

import android.os.LocaleList;

import java.util.Locale;

/**
 * A locale list held by the platform's {@link LocaleList}.
 */
public final class LocaleListPlatformWrapper implements LocaleListInterface {
    public final LocaleList localeList;

    public LocaleListPlatformWrapper(LocaleList localeList) {
        this.localeList = localeList;
    }

    @Override
    public final Locale get(int index) {
        // Index checks and results are LocaleList's own; no bounds check is added here.
        return localeList.get(index);
    }

    @Override
    public final boolean equals(Object other) {
        // Equal only to another platform wrapper, never to a CompatWrapper holding the same
        // locales.
        return other instanceof LocaleListPlatformWrapper && localeList.equals(((LocaleListPlatformWrapper) other).localeList);
    }

    @Override
    public final int hashCode() {
        return localeList.hashCode();
    }

    @Override
    public final String toString() {
        return localeList.toString();
    }
}
