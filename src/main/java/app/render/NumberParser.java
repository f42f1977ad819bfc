package app.render;

/**
 * Reads a text as a plain decimal number (WorkbookUtils.parseScaled scales the result).
 */
public final class NumberParser {

    public static double parse(String text) {
        // Surrounding whitespace is trimmed. Text that is not a number throws
        // NumberFormatException.
        return Double.parseDouble(text.trim());
    }
}
