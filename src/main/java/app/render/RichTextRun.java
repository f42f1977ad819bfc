/*
 * Holds one span of text with the font resolved for it. addRuns cuts a substring, looks up its
 * font in the book's font table, and appends the run to the given list.
 */
package app.render;


import java.util.ArrayList;

/** A piece of text with its font: a run of a cell's rich text, or of a label being laid out. */
public final class RichTextRun {

    public String text;
    public int offset;
    public CellName font;
    public int defaultSize = 8;

    public static void addRuns
            (ArrayList parent, String text, int pos, int nextPos, int fontHandle, TextDocument doc) {
        if (pos > nextPos) {
            return;
        }

        if (pos >= text.length()) {
            return;
        }

        if (nextPos > text.length()) {
            nextPos = text.length();
        }

        RichTextRun run = new RichTextRun();
        run.text = text.substring(pos, nextPos - pos + pos);
        CellName font = null;
        if (fontHandle < 0) {
            font = null;
        } else {
            // Handles above 4 are shifted down by one, so handle 6 reads table entry 5. A handle
            // past the end of the table falls back to entry 0, and a negative handle leaves the
            // font null.
            if (fontHandle > 4) {
                fontHandle = fontHandle - 1;
            }
            if (fontHandle < doc.book.fontTable.count()) {
                font = doc.book.fontTable.get(fontHandle);
            } else {
                font = doc.book.fontTable.get(0);
            }
        }
        run.font = font;

        app.chart3.AxisLayout.add(run, parent);
    }
}
