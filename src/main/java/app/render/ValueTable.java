package app.render;

/**
 * Sizes of a sheet's rows or columns by index: raw sizes, sums over a range, and the same scaled
 * by the dpi or zoom.
 */
public interface ValueTable {
    void loadValues(int[] indices);

    int getValue(int index);

    /**
     * getScaled and getScaledValue are getValue and getRawValue with the dpi or zoom applied.
     */
    double getScaled(int index);

    int getRawValue(int start, int end);

    double getScaledValue(int start, int end);

    double valueAt(int start, int end);
}
