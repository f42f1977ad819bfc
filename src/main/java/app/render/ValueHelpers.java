package app.render;

/**
 * Small value helpers: a label body's font, a fill pattern's number, and invariant number text.
 */
public final class ValueHelpers {

    private ValueHelpers() {
    }

    /** A font holding the size and font name the text body sets (a chart label's body font, TextLabelSettings). */
    public static CellName toBodyFormat(TextBody body, Workbook2 workbook) {
        CellName font = new CellName(workbook, null, true);
        body.applyTo(font);
        return font;
    }

    /** The number of a cell fill pattern by its xlsx name (0 none, 1 solid, ... 18 gray0625); -1 for an unknown name. */
    public static int patternIndex(String patternType) {
        return FillPatterns.NAMES.indexOf(patternType);
    }

    /** The value as invariant decimal text. */
    public static String formatInt(long value) {
        return Long.toString(value);
    }

    /** The invariant decimal text as a number. */
    public static int parseNumber(String text) {
        return Integer.parseInt(text.trim());
    }
}
