package app.render;

import java.text.Bidi;
import java.util.ArrayList;

/**
 * Splits text runs into directional runs (java.text.Bidi over each run's text) for right-to-left
 * output: the list is left so that, reversed, it reads in visual order (pdf.PathCanvas.showText
 * reverses it and joins the texts).
 */
public final class BidiReorderer {

    /**
     * Replaces the runs of the list by their directional pieces, each keeping its source run's
     * style. rtl gives the base direction; reverseRtl puts the characters of right-to-left pieces
     * in display order.
     */
    public void reorder(ArrayList runs, boolean rtl, boolean reverseRtl) {
        // A copy, because runs is cleared and refilled from the pieces.
        ArrayList source = new ArrayList(runs);
        ArrayList logical = new ArrayList();
        ArrayList levels = new ArrayList();
        for (int i = 0; i < source.size(); i++) {
            TextRun run = (TextRun) source.get(i);
            String text = run.text;
            // Null or empty runs are dropped from the result.
            if (text == null || text.length() == 0) {
                continue;
            }
            // Each run is analysed alone, so levels do not carry across run boundaries.
            Bidi bidi = new Bidi(text, rtl ? Bidi.DIRECTION_RIGHT_TO_LEFT : Bidi.DIRECTION_LEFT_TO_RIGHT);
            int count = bidi.getRunCount();
            for (int r = 0; r < count; r++) {
                int level = bidi.getRunLevel(r);
                String piece = text.substring(bidi.getRunStart(r), bidi.getRunLimit(r));
                if (reverseRtl && (level & 1) != 0) {
                    piece = new StringBuilder(piece).reverse().toString();
                }
                logical.add(copyOf(run, piece));
                levels.add(Integer.valueOf(level));
            }
        }
        int n = logical.size();
        Object[] visual = logical.toArray();
        byte[] runLevels = new byte[n];
        for (int i = 0; i < n; i++) {
            runLevels[i] = (byte) ((Integer) levels.get(i)).intValue();
        }
        if (n > 0) {
            // Reorders the pieces by level. Example: levels 0 1 1 for A B C give A C B, stored
            // below as B C A.
            Bidi.reorderVisually(runLevels, 0, visual, 0, n);
        }
        runs.clear();
        // Visual order reversed: the caller reverses the list back.
        for (int i = n - 1; i >= 0; i--) {
            runs.add(visual[i]);
        }
    }

    private static TextRun copyOf(TextRun run, String text) {
        TextRun piece = new TextRun();
        piece.text = text;
        piece.bold = run.bold;
        piece.italic = run.italic;
        piece.size = run.size;
        piece.style = run.style;
        return piece;
    }
}
