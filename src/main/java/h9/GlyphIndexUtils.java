// The rich-text run helpers: they take the engine's run and font types.
package h9;

import app.render.CellName;
import app.render.CellNode;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Fits a cell's formatting runs (CellNode: start at row, length in column) to its text.
 */
public final class GlyphIndexUtils {
    private GlyphIndexUtils() {
    }

    /**
     * Drops the runs that start at or past the end of the text or are empty, and shortens the ones
     * that reach past it, so that the runs cover no more than textLength characters. A run without
     * a font of its own is given baseFont.
     */
    public static void clipRuns(ArrayList runs, int textLength, CellName baseFont) {
        for (int i = runs.size() - 1; i >= 0; i--) {
            CellNode run = (CellNode) runs.get(i);
            if (run.row >= textLength || run.column <= 0) {
                runs.remove(i);
                continue;
            }
            if (run.row + run.column > textLength) {
                run.column = textLength - run.row;
            }
            if (run.style == null && baseFont != null) {
                run.getOrCreateStyle().copyFrom(baseFont, null);
            }
        }
    }

    /** Orders the runs by their start, then clips them to the text as clipRuns does. */
    public static void normalizeRuns(ArrayList runs, int textLength, CellName baseFont) {
        Collections.sort(runs, (a, b) -> Integer.compare(((CellNode) a).row, ((CellNode) b).row));
        clipRuns(runs, textLength, baseFont);
    }
}
