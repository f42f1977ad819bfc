package app.render;

/**
 * Holder of the chart layout a cell layout is built on.
 */
public final class LayoutHost {
    public LayoutSystem layout;
}
