/*
 * Works out platform facts once, in a static initializer, and keeps them as constants. It records
 * whether reading system properties succeeded, maps the java.version prefix to a small code (0 for
 * 1.4 up to 5 for versions 9 to 12, staying 4 when no prefix matches and 1 when the property is
 * null or a read throws) and picks a default locale.
 */
package app.stream;

import app.util.ErrorCodes;
import java.util.Locale;

public abstract class PlatformInfo
{
	public static final boolean notAndroid = !StringConstants.encodedString1.equals("Android");
	public static final boolean propertyChecked;
	public static final byte javaVersionCode;
	public static final Locale defaultLocale;
	/**
	 * Returns null without asking the system when the probe failed.
	 */
	public static final String getSystemProperty(final String s) {
		return PlatformInfo.propertyChecked ? System.getProperty(s) : null;
	}
	static {
		boolean checked = false;
		int version = 4;
		try {
			// probes whether system properties are readable at all
			checked = "DYNAMIC".equals(System.getProperty("Aspose.Cells.CheckSysProperty"));
			checked = true;
			final String property;
			if ((property = System.getProperty("java.version")) != null) {
				if (property.startsWith("9") || property.startsWith("10") || property.startsWith("11") || property.startsWith("12")) {
					version = 5;
				}
				else if (property.startsWith("1.8")) {
					version = 4;
				}
				else if (property.startsWith("1.7")) {
					version = 3;
				}
				else if (property.startsWith("1.6")) {
					version = 2;
				}
				else if (property.startsWith("1.5")) {
					version = 1;
				}
				else if (property.startsWith("1.4")) {
					version = 0;
				}
			}
			else {
				version = 1;
			}
			checked = true;
		}
		catch (Throwable t) {
			version = 1;
			final String message = t.getMessage();
			final int code = ErrorCodes.code;
		}
		propertyChecked = checked;
		javaVersionCode = (byte)version;
		// Codes 3 and up look up the FORMAT category default through reflection; if any step
		// throws, the plain default is used.
		if (version < 3) {
			defaultLocale = Locale.getDefault();
		}
		else {
			Locale locale;
			try {
				final Class<?> category = Class.forName("java.util.Locale$Category");
				locale = (Locale)Locale.class.getMethod("getDefault", category).invoke(null, category.getField("FORMAT").get(null));
			}
			catch (Exception ex) {
				locale = Locale.getDefault();
				final int code = ErrorCodes.code;
			}
			defaultLocale = locale;
		}
	}
}
