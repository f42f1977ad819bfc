package app.format;

/**
 * Text building.
 */
public final class ArcMath {

    public static String concat(String start, int number, String end) {
        // "Page ", 3 and " of" give "Page 3 of"; a null part becomes "null".
        return start + number + end;
    }
}
