package app.render;

/**
 * Text alignment settings of a laid-out label: horizontal and vertical alignment codes, with the
 * bounds they were computed from.
 */
public final class MinMaxPair {
    /**
     * The bounds the alignment codes were computed from.
     */
    public int min;
    public int max;
    public int a;
    public int b;
    public int horizontalAlign;
    public int verticalAlign;
}
