package legend;

/**
 * Makes a fresh builder on request (ChartUtils.createBuilder).
 */
public interface LegendItem {
    /**
     * Each call returns a new builder, not a shared one.
     */
    Object createBuilder();
}
