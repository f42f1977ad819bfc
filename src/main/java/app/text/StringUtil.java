package app.text;

/**
 * The helpers of app.util.StringUtil, and cell area references in A1 form (zero-based rows and
 * columns: row 0, column 0 is "A1").
 */
public class StringUtil extends app.util.StringUtil {

    private static void appendCell(StringBuilder out, int row, int column) {
        int start = out.length();
        // Bijective base 26, with letters found from the last one back: column 0 is "A", 25 is
        // "Z", 26 is "AA" and 27 is "AB".
        for (int c = column + 1; c > 0; c = (c - 1) / 26) {
            // Inserted at the cell's start because the least significant letter is found first.
            out.insert(start, (char) ('A' + (c - 1) % 26));
        }
        // Rows are zero-based, so row 0 is written as 1.
        out.append(row + 1);
    }

    /** Appends the area as "A1:B2". */
    public static void appendArea(StringBuilder out, int startRow, int startColumn, int endRow, int endColumn) {
        // formatArea(0, 0, 1, 1) gives "A1:B2". Start and end are written as given and are not put
        // in order.
        appendCell(out, startRow, startColumn);
        out.append(':');
        appendCell(out, endRow, endColumn);
    }

    public static String formatArea(int startRow, int startColumn, int endRow, int endColumn) {
        StringBuilder out = new StringBuilder();
        appendArea(out, startRow, startColumn, endRow, endColumn);
        return out.toString();
    }

    public static void appendRange(StringBuilder out, int startRow, int startColumn, int endRow, int endColumn) {
        // Same output as appendArea.
        appendArea(out, startRow, startColumn, endRow, endColumn);
    }

    public static String rangeString(int startRow, int startColumn, int endRow, int endColumn) {
        // Same output as formatArea.
        return formatArea(startRow, startColumn, endRow, endColumn);
    }

    public static boolean isRtl(String text) {
        return isRightToLeft(text);
    }

    /** Where the word first stands in the text, matching case or not, or -1. */
    public static int indexOf(String text, String word, boolean matchCase) {
        // The flag is passed inverted: matchCase true passes false.
        return indexOfWord(text, word, !matchCase);
    }
}
