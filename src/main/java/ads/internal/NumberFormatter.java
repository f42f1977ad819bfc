package ads.internal;

import app.locale.LocaleTag;
import app.render.ControlPoint;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Number and date text in the forms the workbook, chart, drawing and PDF writers put out.
 */
public final class NumberFormatter {
    /** Read only to have this class set up; holds no formats of its own. */
    public static final String[] formats = new String[0];

    /**
     * 15 significant digits, ties to even, for the general and scientific forms.
     */
    private static final MathContext SIGNIFICANT = new MathContext(15, RoundingMode.HALF_EVEN);

    private NumberFormatter() {
    }

    /** A date format of the given pattern in the tag's locale. */
    public static DateFormat dateFormat(LocaleTag tag, String pattern) {
        // A new instance on each call; SimpleDateFormat instances are not thread-safe, so none is
        // shared.
        return new SimpleDateFormat(pattern, tag.locale);
    }

    /** The value of a BIFF RK number: a 30-bit integer or the high bits of a double, over 100 when bit 0 is set. */
    public static double toDouble(int rk) {
        // With bit 1 set, bits 2 to 31 are a signed integer, so 402 gives 100. Otherwise those 30
        // bits form the double's high word and the low word is zero.
        double value = (rk & 2) != 0 ? (double) (rk >> 2) : Double.longBitsToDouble(((long) (rk & 0xfffffffc)) << 32);
        // Bit 0 divides by 100, so 403 gives 1.0.
        return (rk & 1) != 0 ? value / 100 : value;
    }

    /** The text of an RK number. */
    public static String format(int rk) {
        return toGeneral(toDouble(rk));
    }

    /** Up to 15 significant digits, plain, without trailing zeros. */
    public static String toGeneral(double value) {
        // Zero, including -0.0, prints as "0". NaN and infinities are handled here because
        // BigDecimal cannot take them.
        if (value == 0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return value == 0 ? "0" : Double.toString(value);
        }
        // Rounds the exact binary value to 15 digits, so 0.1 gives "0.1". The plain form means
        // 1e21 prints all 22 digits.
        return new BigDecimal(value).round(SIGNIFICANT).stripTrailingZeros().toPlainString();
    }

    public static String formatNumber(Double value) {
        return toGeneral(value);
    }

    public static String formatDouble(double value) {
        return toGeneral(value);
    }

    /** Rounded to at most the given decimals, plain, without trailing zeros. */
    public static String formatDouble(double value, int decimals) {
        // Rounds the exact binary value, so 2.675 at 2 decimals gives "2.67". NaN or an infinity
        // throws NumberFormatException.
        BigDecimal rounded = new BigDecimal(value).setScale(decimals, RoundingMode.HALF_UP).stripTrailingZeros();
        // A zero result prints as "0" whatever its scale.
        return rounded.signum() == 0 ? "0" : rounded.toPlainString();
    }

    public static String format(double value, int decimals) {
        return formatDouble(value, decimals);
    }

    public static String formatFloat(float value) {
        // Goes through Float.toString, so 0.1f gives "0.1", not its exact binary digits.
        return new BigDecimal(Float.toString(value)).stripTrailingZeros().toPlainString();
    }

    /** A mantissa between 1 and 10 as one digit, the point and the rest, e.g. "1.2345". */
    public static String toDigits(double value) {
        return Double.toString(value);
    }

    public static String format(double value) {
        return toDigits(value);
    }

    /** Scientific notation with up to 15 significant digits, e.g. "1.5E+21". */
    public static String formatScientific(double value) {
        // Zero gives a plain "0", not 0E+0.
        if (value == 0) {
            return "0";
        }
        BigDecimal number = new BigDecimal(value).round(SIGNIFICANT).stripTrailingZeros();
        String digits = number.unscaledValue().abs().toString();
        // 1.5e21 rounds to unscaled 15 at scale -20, so the exponent is 2 - 1 + 20 = 21, giving
        // "1.5E+21".
        int exponent = digits.length() - 1 - number.scale();
        StringBuilder text = new StringBuilder();
        if (number.signum() < 0) {
            text.append('-');
        }
        text.append(digits.charAt(0));
        if (digits.length() > 1) {
            text.append('.').append(digits, 1, digits.length());
        }
        return text.append(exponent < 0 ? "E-" : "E+").append(Math.abs(exponent)).toString();
    }

    /** A number in a spreadsheet pattern such as "0.00E+00". */
    public static String format(double value, String pattern) {
        boolean signed = pattern.contains("E+");
        // DecimalFormat writes no '+' in exponents. US symbols keep '.' as the decimal point in
        // any default locale.
        DecimalFormat format = new DecimalFormat(pattern.replace("E+", "E"), DecimalFormatSymbols.getInstance(Locale.US));
        String text = format.format(value);
        int e = text.indexOf('E');
        // Puts '+' back after E unless the exponent is negative: 12345 with "0.00E+00" gives
        // "1.23E+04".
        return signed && e >= 0 && text.charAt(e + 1) != '-' ? text.substring(0, e + 1) + '+' + text.substring(e + 1) : text;
    }

    public static String formatPattern(double value, String pattern) {
        return format(value, pattern);
    }

    /** Total editing time, a count of minutes. */
    public static String formatDuration(double minutes) {
        // Rounds half up, so 2.5 gives 3; NaN gives 0.
        return Long.toString(Math.round(minutes));
    }

    /** An RGB colour as six hex digits. */
    public static String toHex(int argb) {
        // Alpha is dropped: 0xFF336699 gives "336699".
        return String.format(Locale.US, "%06X", argb & 0xffffff);
    }

    /** A byte as two hex digits. */
    public static String toHexDigits(int value) {
        // Only 0 to 255 give two digits; -1 gives "FFFFFFFF".
        return String.format(Locale.US, "%02X", value);
    }

    /** The value, zero-padded to width digits. */
    public static void appendNumber(int value, int width, StringBuilder builder) {
        String digits = Integer.toString(value);
        // Only pads: 7 at width 3 gives "007", and 12345 at width 3 stays whole.
        for (int i = digits.length(); i < width; i++) {
            builder.append('0');
        }
        builder.append(digits);
    }

    /** A PDF date: year, month, day, hours, minutes and seconds, as yyyyMMddHHmmss. */
    public static void appendDate(ControlPoint date, StringBuilder builder) {
        // Uses the default time zone here, unlike DateFormats.format, which uses UTC.
        builder.append(new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(date.toDate()));
    }
}
