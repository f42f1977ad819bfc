package app.render;

import java.util.ArrayList;

/**
 * Small helpers: list access counted from the end, angle from a slope, and keys and messages
 * built from a text and a number.
 */
public final class ListAccess {

    /**
     * The n-th item from the end of the list: 1 is the last.
     */
    public static Object fromEnd(ArrayList list, int n) {
        // n of 0 or above the size throws IndexOutOfBoundsException; with 3 items, only n from 1
        // to 3 is valid.
        return list.get(list.size() - n);
    }

    /**
     * fromTop, getFromEnd, elementAt and itemAt all count from the end, as fromEnd does.
     */
    public static Object fromTop(ArrayList list, int n) {
        return fromEnd(list, n);
    }

    public static Object getFromEnd(ArrayList list, int n) {
        return fromEnd(list, n);
    }

    public static Object elementAt(ArrayList list, int n) {
        return fromEnd(list, n);
    }

    public static Object itemAt(ArrayList list, int n) {
        return fromEnd(list, n);
    }

    /**
     * The angle of the given slope, converted with halfTurn / pi (180 / pi gives degrees).
     */
    public static double atanDegrees(float ratio, double halfTurn, double pi) {
        // Math.atan gives -pi/2 to pi/2 radians, so a slope of 1 with halfTurn 180 gives 45
        // degrees.
        return Math.atan(ratio) * halfTurn / pi;
    }

    public static double ratioToAngle(float ratio, int halfTurn, double pi) {
        // halfTurn is widened from int to double for the call.
        return atanDegrees(ratio, halfTurn, pi);
    }

    public static String concat(String prefix, int value) {
        return prefix + value;
    }

    public static String concatIndexed(String prefix, int value, String separator, int part) {
        return prefix + value + separator + part;
    }

    public static String keyOf(String name, int flags) {
        return name + flags;
    }

    public static String message(String text, int value) {
        return text + value;
    }
}
