package app.render;

import app.geometry.FloatPoint;
import app.geometry.IntRect;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * Number helpers of the chart axis scaling (log scale, rounding to decimal places, step arithmetic)
 * and point array set-up of the chart painters.
 */
public final class ArrayUtils {

    // A shared static int that callers read (into locals they do not use) before their work.
    public static int value;
    /** More of the same shared static ints, read by the chart painters (AxisLayout, ChartUtils, GlyphIndexUtils) into unused locals. */
    public static int defaultSize;
    public static int scale;
    public static int flags;
    public static int defaultFlags;
    public static int baseIndex;

    /** A copy of a chart font (same face, style and point size), so the copy's owner may change it alone. */
    public static app.geometry.SizedFont toSize(app.geometry.SizedFont font) {
        return font == null ? null : new app.geometry.SizedFont(font.fontInfo, font.getFontSize(), font.style, 3);
    }

    private ArrayUtils() {
    }

    // The serial day number of a date (the inverse of StreamCopier.toDateTime), on the 1904 base when asked.
    public static double toSerial(ControlPoint date, boolean date1904) {
        return StreamCopier.toSerial(date) - (date1904 ? 1462 : 0);
    }

    public static double log10(double value) {
        return Math.log10(value);
    }

    public static double toLog(double value) {
        return Math.log10(value);
    }

    public static double toLogScale(double value) {
        return Math.log10(value);
    }

    public static double toLogValue(double value) {
        return Math.log10(value);
    }

    public static double logValue(double value) {
        return Math.log10(value);
    }

    public static double pow10(double exponent) {
        return Math.pow(10.0, exponent);
    }

    public static double fromLog(double value) {
        return Math.pow(10.0, value);
    }

    public static double fromLogValue(double value) {
        return Math.pow(10.0, value);
    }

    /** The difference a - b (axis span, gap, step back). */
    public static double ratio(double a, double b) {
        return a - b;
    }

    /** The distance between two axis values. */
    public static double remainder(double a, double b) {
        return Math.abs(a - b);
    }

    public static double nextStep(double value, double step) {
        return value + step;
    }

    /** Rounds to the given number of decimal places (negative: to tens, hundreds ...). */
    public static double roundTo(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    public static double round(double value, int places) {
        return roundTo(value, places);
    }

    public static int round(double value) {
        return (int) Math.round(value);
    }

    public static int roundToInt(double value) {
        return (int) Math.round(value);
    }

    /** Drops the floating point noise of a computed bound (15 significant digits). */
    public static double roundValue(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return value;
        }
        return new BigDecimal(value).round(new MathContext(15)).doubleValue();
    }

    /** The decimal places that keep the first significant digit of the value. */
    public static int magnitudeOf(double value) {
        if (value == 0.0 || Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        return -(int) Math.floor(Math.log10(Math.abs(value)));
    }

    /** The number of decimals the step is written with. */
    public static int decimalPlaces(double value) {
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            return 0;
        }
        return Math.max(0, BigDecimal.valueOf(value).stripTrailingZeros().scale());
    }

    public static float pointsToPixels(float points) {
        return points * 96.0f / 72.0f;
    }

    /** Points (1/72 inch) to pixels at 96 DPI: 0.75 pt gives 1 px. */
    public static float toPixels(double points) {
        return pointsToPixels((float) points);
    }

    public static float pixelsToPoints(float pixels) {
        return pixels * 72.0f / 96.0f;
    }

    public static float sizeToPixels(double points) {
        return (float) (points * 96.0 / 72.0);
    }

    /**
     * Where an extent of size starts within bound: (bound - size) / divisor + offset, so divisor 2
     * centres it (DiagramNode's fitted text: 100 wide in a bound of 300 starts at 100).
     */
    public static float interpolate(float bound, float size, float divisor, float offset) {
        return (bound - size) / divisor + offset;
    }

    /** Fills every slot of a new point array with an origin point. */
    public static void initAll(FloatPoint[] points) {
        for (int i = 0; i < points.length; i++) {
            points[i] = new FloatPoint();
        }
    }

    /** Fills every slot of a new PointF array with an origin point (initAll for PointF arrays). */
    public static void populate(app.geometry.FloatPoint[] points) {
        for (int i = 0; i < points.length; i++) {
            points[i] = app.geometry.FloatPoint.origin();
        }
    }

    public static void prepare(FloatPoint[] points) {
        initAll(points);
    }

    public static void fillNew(FloatPoint[] points) {
        initAll(points);
    }

    public static void fill(FloatPoint[] points) {
        initAll(points);
    }

    public static void clearArray(FloatPoint[] points) {
        initAll(points);
    }

    public static void initArray(FloatPoint[] points) {
        initAll(points);
    }

    public static void initElements(FloatPoint[] points) {
        initAll(points);
    }

    public static void initPoints(FloatPoint[] points) {
        initAll(points);
    }

    public static double abs(double value) {
        return Math.abs(value);
    }

    /**
     * Clamps the first rectangle's width and height to zero when earlier subtractions made them
     * negative (the last step of the chart layouts, as AxisLayout's label box does inline).
     */
    public static void normalizeRects(IntRect[] rects) {
        IntRect box = rects[0];
        if (box.width < 0) {
            box.width = 0;
        }
        if (box.height < 0) {
            box.height = 0;
        }
    }

    /**
     * The number a formatted text reads as in the context's locale (thousands separators dropped,
     * its decimal separator read as the point); NaN for text that is no number.
     */
    public static double parse(String text, Attributes context) {
        if (text == null) {
            return Double.NaN;
        }
        String plain = text.trim();
        if (context != null) {
            Attributes.Symbols symbols = context.getSymbols();
            plain = plain.replace(String.valueOf(symbols.getThousandsSeparator()), "");
            if (symbols.getDecimalSeparator() != '.') {
                plain = plain.replace(symbols.getDecimalSeparator(), '.');
            }
        }
        try {
            return Double.parseDouble(plain);
        } catch (NumberFormatException e) {
            return Double.NaN;
        }
    }

    /** The same as parse: a formatted number read back. */
    public static double parseNumber(String text, Attributes context) {
        return parse(text, context);
    }

    /**
     * Reads a value of another type (text) as a whole number into out[0]; false, out untouched,
     * when it is no number.
     */
    public static boolean tryParse(Object value, int[] out) {
        if (value instanceof Number) {
            out[0] = ((Number) value).intValue();
            return true;
        }
        if (value instanceof String) {
            double number = parse((String) value, null);
            if (!Double.isNaN(number)) {
                out[0] = (int) number;
                return true;
            }
        }
        return false;
    }
}
