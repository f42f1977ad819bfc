package app.util;

import app.geometry.Bounds;
import java.util.ArrayList;
import java.util.Objects;

/**
 * Null-safe string tests and replacements, and the normalized copy of a box.
 */
public class StringUtil {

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
}
