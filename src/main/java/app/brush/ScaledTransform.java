package app.brush;

import app.render.ShapeMath;
import app.render.TextMeasurer;
import app.render.Transform2;

/**
 * A width filter over one table of stored widths, which the measurer converts: scale gives points,
 * ascent gives pixels, leading takes pixels back to stored units, and charWidth/descent carry a
 * twips range into the table's units and back (the single-table form of ComposedTransform).
 */
public final class ScaledTransform implements Transform2 {
    public final TextMeasurer measurer;
    public final int mode;
    public final ShapeMath table;

    public ScaledTransform(TextMeasurer measurer, int mode, ShapeMath table) {
        this.measurer = measurer;
        this.mode = mode;
        this.table = table;
    }

    @Override
    public final void applyTo(int[] tokens) {
        // Only tokens 1 and 2 are converted: pixels go to stored units, the table maps them, then
        // they go back to pixels.
        tokens[1] = measurer.leading(tokens[1]);
        tokens[2] = measurer.leading(tokens[2]);
        table.mapIndices(tokens);
        tokens[1] = measurer.ascent(tokens[1]);
        tokens[2] = measurer.ascent(tokens[2]);
    }

    @Override
    public final void transformRange(int[] range) {
        // The same round trip for a twips range: into table units, mapped, then back to twips.
        range[1] = measurer.charWidth(range[1]);
        range[2] = measurer.charWidth(range[2]);
        table.mapIndices(range);
        range[1] = measurer.descent(range[1]);
        range[2] = measurer.descent(range[2]);
    }

    @Override
    public final double evaluateAt(int x) {
        // Table widths are scaled to points for the double results and to pixels for the int ones.
        return measurer.scale(table.lookup(x));
    }

    @Override
    public final double evaluateRange(int start, int end) {
        return measurer.scale(table.combine(start, end));
    }

    @Override
    public final int lookup(int index) {
        return measurer.ascent(table.lookup(index));
    }

    @Override
    public final int lookupRange(int start, int end) {
        return measurer.ascent(table.combine(start, end));
    }
}
