package util;

/**
 * Joins a name, a number and a suffix into one text.
 */
public final class StringConcat {

    public static String join(String prefix, int number, String suffix) {
        // Example: "Sheet", 3 and ".xml" give "Sheet3.xml". A null part prints as "null".
        return prefix + number + suffix;
    }
}
