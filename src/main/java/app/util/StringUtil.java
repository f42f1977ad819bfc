package app.util;

import app.geometry.Bounds;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Null-safe string tests and replacements, and the normalized copy of a box.
 */
public class StringUtil {

    /**
     * The density of Student's t distribution with df degrees of freedom at x (the integrand
     * RombergIntegrator sums for PValueFunction's two-tailed probability).
     */
    public static double integrand(double x, double df) {
        double lnNorm = android.support.v4.media.e_2.logGamma((df + 1) / 2) - android.support.v4.media.e_2.logGamma(df / 2);
        return Math.exp(lnNorm) / Math.sqrt(df * Math.PI) * Math.pow(1 + x * x / df, -(df + 1) / 2);
    }

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isNullOrEmpty(String text) {
        return isEmpty(text);
    }

    public static boolean hasText(String text) {
        return !isEmpty(text);
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    public static boolean isNullOrBlank(String text) {
        return isBlank(text);
    }

    public static String replace(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    public static String replaceAll(String text, String target, String replacement) {
        return text.replace(target, replacement);
    }

    /** Equal but for case; two nulls are equal. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }

    public static boolean sameText(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean sameName(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean matches(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    public static boolean areEqual(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static boolean equalsSafe(Object a, Object b) {
        return Objects.equals(a, b);
    }

    public static String trimStart(String text) {
        int i = 0;
        while (i < text.length() && Character.isWhitespace(text.charAt(i))) {
            i++;
        }
        return text.substring(i);
    }

    /** The lowest code unit of the text. */
    public static int firstCodeUnit(char[] chars) {
        int first = 0xFFFF;
        for (char c : chars) {
            first = Math.min(first, c);
        }
        return first;
    }

    /** The highest code unit of the text. */
    public static int lastCodeUnit(char[] chars) {
        int last = 0;
        for (char c : chars) {
            last = Math.max(last, c);
        }
        return last;
    }

    /** Whether the text starts in a right-to-left script: its first strong character is one. */
    public static boolean isRightToLeft(String text) {
        for (int i = 0; i < text.length(); i++) {
            byte direction = Character.getDirectionality(text.charAt(i));
            if (direction == Character.DIRECTIONALITY_LEFT_TO_RIGHT) {
                return false;
            }
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return true;
            }
        }
        return false;
    }

    /** Whether the text holds any right-to-left character. */
    public static boolean hasRightToLeft(String text) {
        for (int i = 0; i < text.length(); i++) {
            byte direction = Character.getDirectionality(text.charAt(i));
            if (direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT || direction == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC) {
                return true;
            }
        }
        return false;
    }

    /**
     * Arabic contextual shaping of count characters of src from start, written to dest from
     * destStart (the two may be the same array, dest behind src): each Arabic letter takes its
     * isolated, final, initial or medial presentation form (U+FE80..U+FEF4) by whether it joins
     * the letters beside it (harakat are skipped), and lam + alef become one ligature. Hebrew and
     * other characters are copied unchanged. Returns the number of characters written.
     */
    public static int shapeRun(char[] src, int start, int count, char[] dest, int destStart) {
        char[] in = java.util.Arrays.copyOfRange(src, start, start + count);
        int written = 0;
        for (int k = 0; k < in.length; k++) {
            char c = in[k];
            int form = arabicForms(c);
            if (form == 0) {
                dest[destStart + written++] = c;
                continue;
            }
            int prev = k - 1;
            while (prev >= 0 && isHaraka(in[prev])) {
                prev--;
            }
            int next = k + 1;
            while (next < in.length && isHaraka(in[next])) {
                next++;
            }
            boolean joinsPrev = prev >= 0 && joinsForward(in[prev]) && (form >> 16) >= 2;
            boolean joinsNext = next < in.length && joinsForward(c) && (arabicForms(in[next]) >> 16) >= 2;
            int alef = next < in.length && c == '\u0644' ? "\u0622\u0623\u0625\u0627".indexOf(in[next]) : -1;
            if (alef >= 0) {
                // lam-alef ligatures FEF5/FEF7/FEF9/FEFB, +1 when joined to the letter before
                dest[destStart + written++] = (char) (0xFEF5 + alef * 2 + (joinsPrev ? 1 : 0));
                k = next;
                continue;
            }
            if (c == '\u0640') {
                dest[destStart + written++] = c;
                continue;
            }
            int base = form & 0xFFFF;
            boolean dual = (form >> 16) == 4;
            int shaped;
            if (joinsPrev && joinsNext && dual) {
                shaped = base + 3;
            } else if (joinsNext && dual) {
                shaped = base + 2;
            } else if (joinsPrev) {
                shaped = base + 1;
            } else {
                shaped = base;
            }
            dest[destStart + written++] = (char) shaped;
        }
        return written;
    }

    // Arabic vowel signs and other marks that do not break joining.
    private static boolean isHaraka(char c) {
        return (c >= '\u064B' && c <= '\u065F') || c == '\u0670';
    }

    // The letter joins the one after it: dual-joining letters and the tatweel.
    private static boolean joinsForward(char c) {
        return c == '\u0640' || (arabicForms(c) >> 16) == 4;
    }

    /**
     * For an Arabic letter, its isolated presentation form in the low 16 bits and the number of
     * forms (1 non-joining, 2 right-joining, 4 dual-joining) above them; the tatweel joins both
     * ways with no forms of its own; 0 for any other character.
     */
    private static int arabicForms(char c) {
        if (c == '\u0640') {
            return (4 << 16) | 0x0640;
        }
        if (c < '\u0621' || c > '\u064A' || (c > '\u063A' && c < '\u0641')) {
            return 0;
        }
        // counts per letter from U+0621 (hamza) to U+063A (ghain), then U+0641 (feh) to U+064A (yeh)
        final String counts = "12222424244444222244444444" + "4444444224";
        int index = c <= '\u063A' ? c - '\u0621' : 26 + (c - '\u0641');
        int base = 0xFE80;
        for (int i = 0; i < index; i++) {
            base += counts.charAt(i) - '0';
        }
        return ((counts.charAt(index) - '0') << 16) | base;
    }

    public static double power(double base, double exponent) {
        return Math.pow(base, exponent);
    }

    public static boolean isEmptyText(String text) {
        return isEmpty(text);
    }

    public static boolean equal(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean equalsNullSafe(String a, String b) {
        return Objects.equals(a, b);
    }

    public static boolean containsNewline(String text) {
        return text.indexOf('\n') >= 0 || text.indexOf('\r') >= 0;
    }

    /** Compares the two texts, ignoring case when asked; null sorts first. */
    public static int compare(String a, String b, boolean ignoreCase) {
        if (a == null || b == null) {
            return a == b ? 0 : (a == null ? -1 : 1);
        }
        return ignoreCase ? a.compareToIgnoreCase(b) : a.compareTo(b);
    }

    public static int compareStrings(String a, String b, boolean ignoreCase) {
        return compare(a, b, ignoreCase);
    }

    /** Where the word first stands in the text, or -1. */
    public static int indexOfWord(String text, String word, boolean ignoreCase) {
        return ignoreCase ? text.toLowerCase().indexOf(word.toLowerCase()) : text.indexOf(word);
    }

    /** The parts of the text between the separators; empty parts are kept. */
    public static String[] split(char separator, String text) {
        ArrayList<String> parts = new ArrayList<>();
        int start = 0;
        for (int i = text.indexOf(separator); i >= 0; i = text.indexOf(separator, start)) {
            parts.add(text.substring(start, i));
            start = i + 1;
        }
        parts.add(text.substring(start));
        return parts.toArray(new String[0]);
    }

    public static String[] splitOnChar(char separator, String text) {
        return split(separator, text);
    }

    public static boolean isEqual(String a, String b) {
        return Objects.equals(a, b);
    }

    /** A new box over the same area whose width and height are not negative (a flipped box starts at its far edge). */
    public static Bounds normalizeBounds(Bounds bounds) {
        float x = bounds.width < 0 ? bounds.x + bounds.width : bounds.x;
        float y = bounds.height < 0 ? bounds.y + bounds.height : bounds.y;
        return new Bounds(x, y, Math.abs(bounds.width), Math.abs(bounds.height));
    }

    public static boolean equalsKey(String a, String b) {
        return Objects.equals(a, b);
    }

    public static String toText(StringBuilder builder) {
        return builder.toString();
    }

    /**
     * The 3-D pie plot of the chart (types 45 and 48, whose root layer keeps its cleared bounds):
     * the first series painted as a pie in the root layer's frame.
     */
    public static void drawRadial(app.render.AbstractCanvas canvas, app.render.DiagramNode node) {
        java.util.ArrayList items = node.children.getItems();
        if (items.size() == 0) {
            return;
        }
        app.chart2.PieChartRenderer.drawChart(node.rootLayer.bounds, (app.render.ChartItem) items.get(0), canvas);
    }

    public static boolean equalsNoCase(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** The Adler-32 checksum carried on over length bytes of data; no data gives the start value 1. */
    public static long updateChecksum(long checksum, byte[] data, int offset, int length) {
        return Util.adler32(checksum, data, offset, length);
    }

    public static String trim(String text) {
        return text.trim();
    }

    /** Whether the text says true, in any case; null does not. */
    public static boolean isTrue(String text) {
        return Boolean.parseBoolean(text);
    }

    /** Equal but for case; two nulls are equal. */
    public static boolean textEquals(String a, String b) {
        return equalsIgnoreCase(a, b);
    }

    /** True when there is no text: null or empty. */
    public static boolean isSupported(String text) {
        return isNullOrEmpty(text);
    }

    /** The text without the given character at either end. */
    public static String stripChar(char c, String text) {
        int start = 0;
        int end = text.length();
        while (start < end && text.charAt(start) == c) {
            start++;
        }
        while (end > start && text.charAt(end - 1) == c) {
            end--;
        }
        return text.substring(start, end);
    }

    /** The text with '0's put before it up to the width (two for a byte in hex). */
    public static String padLeft(String text, int width) {
        StringBuilder padded = new StringBuilder(width);
        for (int i = text.length(); i < width; i++) {
            padded.append('0');
        }
        return padded.append(text).toString();
    }

    /** Languages written in a script of their own, which keep the locale's font. */
    private static final String[] OWN_SCRIPT = {"ja", "zh", "ko", "th", "ar", "he", "fa", "hi"};
    /**
     * Whether drawing text in this language (a tag such as "en-US") is set in Arial when no script
     * font is named: true for a language in the Latin script, false for none and for the languages
     * with a script of their own (Japanese, Chinese, Korean, Thai, Arabic, Hebrew, Persian, Hindi).
     */
    public static boolean prefersArial(String language) {
        if (language == null || language.length() == 0) {
            return false;
        }
        int end = language.indexOf('-');
        String primary = (end < 0 ? language : language.substring(0, end)).toLowerCase(java.util.Locale.ROOT);
        for (String own : OWN_SCRIPT) {
            if (own.equals(primary)) {
                return false;
            }
        }
        return true;
    }
}
