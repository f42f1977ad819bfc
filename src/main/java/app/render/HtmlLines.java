package app.render;

/**
 * Writes runs of fixed lines of an HTML export page (the tab strip's script and style blocks).
 */
public final class HtmlLines {
    private HtmlLines() {
    }

    /** Writes the four texts as four lines, in order; an empty text gives an empty line. */
    public static void writeLines(HtmlWriter writer, String line1, String line2, String line3, String line4) {
        // Always four lines: a null text writes nothing, but its line break still follows.
        writer.writeLine(line1);
        writer.writeLine(line2);
        writer.writeLine(line3);
        writer.writeLine(line4);
    }
}
