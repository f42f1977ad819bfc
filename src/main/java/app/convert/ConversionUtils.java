package app.convert;

import app.ads.di.AdFactory;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.Base64;

/**
 * Conversions between values: numbers, texts (read and written the culture-independent way),
 * characters and booleans. Fractions convert to whole numbers by rounding half to even.
 */
public class ConversionUtils {
    public static final AdFactory sharedCounter = new AdFactory();

    public static double toDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        if (value instanceof Character) {
            return (Character) value;
        }
        return value == null ? 0 : Double.parseDouble(value.toString().trim());
    }

    public static float toFloat(Object value) {
        return (float) toDouble(value);
    }

    public static long toLong(Object value) {
        if (value instanceof Long || value instanceof Integer || value instanceof Short || value instanceof Byte) {
            return ((Number) value).longValue();
        }
        if (value instanceof String) {
            try {
                return Long.parseLong(((String) value).trim());
            } catch (NumberFormatException e) {
                // a fraction: rounded below
            }
        }
        return (long) Math.rint(toDouble(value));
    }

    public static int toInt(Object value) {
        return (int) toLong(value);
    }

    public static char toChar(Object value) {
        if (value instanceof Character) {
            return (Character) value;
        }
        if (value instanceof String) {
            return ((String) value).charAt(0);
        }
        return (char) toInt(value);
    }

    public static String toStringValue(Object value) {
        return String.valueOf(value);
    }

    /** The byte in hex digits, without sign. */
    public static String toHexString(byte value) {
        return Integer.toHexString(value & 0xFF);
    }

    /** The number as text, with no fraction when it is whole. */
    public static String format(double value) {
        return value == (long) value ? Long.toString((long) value) : Double.toString(value);
    }

    /** The value rounded to the given decimals; mode 0 rounds a half to even, others away from zero. */
    public static double roundToPrecision(double value, int decimals, byte mode) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(decimals, mode == 0 ? RoundingMode.HALF_EVEN : RoundingMode.HALF_UP).doubleValue();
    }

    public static String encodeBase64(byte[] data, int length) {
        return Base64.getEncoder().encodeToString(Arrays.copyOf(data, length));
    }

    /** A metafile image (EMF or WMF) played into a node tree drawn at the image's place and size. */
    public static pdf.ShapeNode renderPage(pdf.ImageStream image, app.render.FontFamilyFallback fallback) {
        return pdf.MetafileRenderer.render(image, fallback);
    }

    /** The date in the W3CDTF form of package properties, e.g. 2024-05-01T10:20:30Z. */
    public static String formatDate(app.render.ControlPoint date) {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'").format(date.toLocal());
    }
}
