/*
 * Holds an ordered list of locales behind a LocaleListInterface wrapper chosen by SDK level. On
 * API 24 and above, create builds a platform LocaleList and wraps it; below that, the raw array
 * goes to LocaleListCompatWrapper. Index lookup, equals, hashCode and toString all delegate to the
 * wrapper, so two instances are equal only when their wrappers are. forLanguageTags parses each
 * tag with LocaleMatcher.forTag and returns the shared EMPTY instance for null or empty input.
 * LocaleMatcher also decides whether two locales count as the same, giving the en-XA and ar-XB
 * pseudo-locales special handling.
 */
package compat;

import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleListCompat {
   /**
    * Created once at class load with no locales; forLanguageTags returns this same instance for
    * null or empty strings instead of building a new one.
    */
   public static final LocaleListCompat EMPTY = create();
   public final LocaleListInterface wrapper;

   public static LocaleListCompat create(Locale... locales) {
      if (Build.VERSION.SDK_INT >= 24) {
         LocaleList list = Api24Impl.create(locales);
         return new LocaleListCompat(new LocaleListPlatformWrapper(list));
      }
      return new LocaleListCompat(new LocaleListCompatWrapper(locales));
   }

   public LocaleListCompat(LocaleListInterface wrapper) {
      this.wrapper = wrapper;
   }

   // Builds the list from comma-separated language tags
   public static LocaleListCompat forLanguageTags(String list) {
      if (list != null && !list.isEmpty()) {
         // The -1 limit keeps trailing empty strings, so "en,fr," yields three tags, the last one
         // empty, and that empty tag is still turned into a Locale like the others.
         String[] tags = list.split(",", -1);
         int length = tags.length;
         Locale[] locales = new Locale[length];
         for (int i = 0; i < length; i++) {
            locales[i] = LocaleMatcher.forTag(tags[i]);
         }
         return create(locales);
      }
      return EMPTY;
   }

   public final Locale get(int index) {
      return this.wrapper.get(index);
   }

   @Override
   public final boolean equals(Object other) {
      return other instanceof LocaleListCompat && this.wrapper.equals(((LocaleListCompat) other).wrapper);
   }

   @Override
   public final int hashCode() {
      return this.wrapper.hashCode();
   }

   @Override
   public final String toString() {
      return this.wrapper.toString();
   }

   public static final class Api24Impl {
      public static LocaleList create(Locale... localeList) {
         return new LocaleList(localeList);
      }

      public static LocaleList getAdjustedDefault() {
         return LocaleList.getAdjustedDefault();
      }

      public static LocaleList getDefault() {
         return LocaleList.getDefault();
      }
   }

   public static final class LocaleMatcher {
      public static final Locale[] pseudoLocales = {new Locale("en", "XA"), new Locale("ar", "XB")};

      public static boolean isSameLocale(Locale locale, Locale other) {
         if (locale.equals(other)) {
            return true;
         }
         if (!locale.getLanguage().equals(other.getLanguage())) {
            return false;
         }
         // Pseudo-locales only match themselves
         boolean firstIsPseudo = false;
         for (Locale pseudoLocale : pseudoLocales) {
            if (pseudoLocale.equals(locale)) {
               firstIsPseudo = true;
               break;
            }
         }
         if (firstIsPseudo) {
            return false;
         }
         // The second locale is tested separately, so a plain locale compared against a
         // pseudo-locale of the same language, such as en against en-XA, also returns false.
         boolean secondIsPseudo = false;
         for (Locale pseudoLocale : pseudoLocales) {
            if (pseudoLocale.equals(other)) {
               secondIsPseudo = true;
               break;
            }
         }
         if (secondIsPseudo) {
            return false;
         }
         String script = l0.b_2.a(locale);
         // When l0.b_2.a gives an empty string for the first locale, a first locale without a
         // country matches any second locale of the same language, and one with a country needs
         // the same country; only the first locale's values decide this, so swapping the arguments
         // can change the answer.
         if (script.isEmpty()) {
            String country = locale.getCountry();
            return country.isEmpty() || country.equals(other.getCountry());
         }
         return script.equals(l0.b_2.a(other));
      }

      public static Locale forTag(String languageTag) {
         return Locale.forLanguageTag(languageTag);
      }
   }
}
