package app.render;

/**
 * Maps row or column indexes of a sheet to positions and sizes: single indexes, ranges, and the
 * same scaled to the output units.
 */
public interface Transform2 {
    void applyTo(int[] tokens);

    void transformRange(int[] range);

    /**
     * The double forms give positions or sizes scaled to output units.
     */
    double evaluateAt(int x);

    double evaluateRange(int start, int end);

    int lookup(int index);

    int lookupRange(int start, int end);
}
