/*
 * Implements Transform2 from an outer and an inner ShapeMath plus a TextMeasurer, each kept as an
 * Object and cast on every call, so storing another type in these public fields fails with
 * ClassCastException at use. Index lookups use only the inner mapping; value evaluation runs the
 * outer mapping and then scales the result.
 */
package app.render;

public final class ComposedTransform implements Transform2 {

    public Object primary;
    public Object secondary;
    public final Object context;
    public Object mapping;

    public ComposedTransform(TextMeasurer callback, ShapeMath outer,
            ScaleConverter context, ShapeMath inner) {
        mapping = callback;
        primary = outer;
        this.context = context;
        secondary = inner;
    }

    @Override
    public final void applyTo(int[] tokens) {
        ((ShapeMath) secondary).mapIndices(tokens);
    }

    @Override
    public final void transformRange(int[] range) {
        // Only elements 1 and 2 are converted by charWidth before the outer mapping and converted
        // back by descent after it; element 0 reaches mapIndices unchanged.
        range[1] = ((TextMeasurer) mapping).charWidth(range[1]);
        range[2] = ((TextMeasurer) mapping).charWidth(range[2]);
        ((ShapeMath) primary).mapIndices(range);
        range[1] = ((TextMeasurer) mapping).descent(range[1]);
        range[2] = ((TextMeasurer) mapping).descent(range[2]);
    }

    @Override
    public final double evaluateAt(int x) {
        return ((TextMeasurer) mapping).scale(
                ((ShapeMath) primary).lookup(x));
    }

    @Override
    public final double evaluateRange(int start, int end) {
        return ((TextMeasurer) mapping).scale(
                ((ShapeMath) primary).combine(start, end));
    }

    @Override
    public final int lookup(int index) {
        return ((ShapeMath) secondary).lookup(index);
    }

    @Override
    public final int lookupRange(int start, int end) {
        return ((ShapeMath) secondary).combine(start, end);
    }
}
