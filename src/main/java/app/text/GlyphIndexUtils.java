package app.text;

import app.render.CellNode;
import java.util.ArrayList;

/** Keeps the font runs of a rich text (CellNode: row = first character, column = length) within its text. */
public final class GlyphIndexUtils {
    private GlyphIndexUtils() {
    }

    /**
     * Drops the runs that start at or past the end (the text's length, or limit when that is
     * smaller and positive) and trims the run that crosses it, in place.
     */
    public static void adjust(ArrayList runs, int textLength, int limit) {
        int end = limit > 0 && limit < textLength ? limit : textLength;
        for (int i = runs.size() - 1; i >= 0; i--) {
            CellNode run = (CellNode) runs.get(i);
            if (run.row >= end) {
                runs.remove(i);
            } else if (run.row + run.column > end) {
                run.column = end - run.row;
            }
        }
    }
}
