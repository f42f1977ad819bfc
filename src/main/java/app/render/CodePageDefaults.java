/*
 * Builds the 4-byte body of record type 140 from two code-page numbers. The first is taken from
 * the current locale tag's language. The second is the constructor argument, or a value derived
 * from the platform locale when that argument is 0.
 */
package app.render;

import app.util.ByteUtil;
import app.stream.PlatformInfo;
import java.util.Locale;
import locale.LocaleTag;
import pdf.lookup.StringIndex;

public final class CodePageDefaults extends SizedRecord {

	public static final StringIndex ISO3_LANGUAGES = new StringIndex("BEL", "spa", "deu", "fra", "fre", "frm", "fro");

	public CodePageDefaults(int codepage) {
		type = (short) 140;
		length = (short) 4;
		data = new byte[4];
		LocaleTag d = LocaleTag.current;
		System.arraycopy(ByteUtil.toBytes(codePageFor(d)), 0, data, 0, 2);
		// A zero argument means "derive it". If the country lookup throws, the language-based
		// value is used instead.
		if (codepage == 0) {
			final Locale loc = PlatformInfo.defaultLocale;
			try {
				// Belgium (index 0) uses 32.
				if (ISO3_LANGUAGES.indexOf(loc.getISO3Country()) != 0)
					codepage = codePageFor(d);
				else
					codepage = 32;
			} catch (Exception e) {
				codepage = codePageFor(d);
			}
		}
		System.arraycopy(ByteUtil.toBytes(codepage), 0, data, 2, 2);
	}

	/**
	 * Any index not listed, like 0, gives 1. For example, "spa" is at index 1 and gives 34, and
	 * "fre" is at index 4 and gives 33.
	 */
	public static int codePageFor(LocaleTag d) {
		switch (ISO3_LANGUAGES.indexOf(d.locale.getISO3Language())) {
		default:
		case 0:
			return 1;
		case 1:
			return 34;
		case 2:
			return 49;
		case 3:
		case 4:
		case 5:
		case 6:
			return 33;
		}
	}
}
