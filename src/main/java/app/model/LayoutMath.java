package app.model;

/** Plot-area margin arithmetic of the chart layout. */
public final class LayoutMath {

    private LayoutMath() {
    }

    /**
     * The margin extent of a plot side: its extent (no less than 0) with the 5 units that the
     * margin reaches out beyond the plot on each end.
     */
    public static int clampExtent(int extent) {
        // A negative extent counts as 0: -3 gives 10, and 20 gives 30.
        return Math.max(extent, 0) + 2 * 5;
    }
}
